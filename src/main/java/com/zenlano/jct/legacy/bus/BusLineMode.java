/*
 * Public-field bus line answer holding a prompt and lines, each with a direction flag and two
 * station lists. Its inner classes are created through a BusLineMode instance.
 */
package com.zenlano.jct.legacy.bus;

import java.util.ArrayList;

/**
 * 机场巴士线路 (BusLine answer, filled by BusSearchActivity.busLineCall).
 */
public class BusLineMode {
	public String prompt;
	public ArrayList<LineMode> lineArray;

	public class LineMode {
		public String lineID;
		public String lineName;
		/** "0" / "1": direction */
		public String updown;
		public ArrayList<StationMode> stationArray;
		public ArrayList<StationMode> stationArray1;
	}

	public class StationMode {
		public String stationID;
		public String stationName;
	}
}
