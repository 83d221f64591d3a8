/*
 * Public-field bus position answer. It holds the line data and its stations and, when a bus is
 * coming, the counts and times to the start and target stations.
 */
package com.zenlano.jct.legacy.bus;

import java.util.ArrayList;

/**
 * 巴士实时位置 (BusDynamic answer, filled by BusDynamicActivity.busDynamicCall).
 */
public class BusDynamicMode {
	public String startStationID;
	public String targetStationID;
	public String price;
	public String lineName;
	public String lineTime;
	public ArrayList<StationMode> stationArray;
	/** null when no bus is on the way */
	public CarInfo carInfo;

	/**
	 * StationMode and CarInfo are inner classes, so they are created through a BusDynamicMode
	 * instance.
	 */
	public class StationMode {
		public String stationID;
		public String stationName;
	}

	public class CarInfo {
		/** stations before the start station, may be fractional */
		public String arriveStartStationNum;
		/** minutes, an integer */
		public String arriveStartStationTime;
		public String arrivetargetStationNum;
		public String arrivetargetStationTime;
	}
}
