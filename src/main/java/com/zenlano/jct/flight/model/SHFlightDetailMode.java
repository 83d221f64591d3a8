/*
 * Only defines EventListBean, an inner class, so event entries are created through an
 * SHFlightDetailMode instance.
 */
package com.zenlano.jct.flight.model;

/**
 * 航班详情 (older form): only its event list entries are used.
 */
public class SHFlightDetailMode {

	public class EventListBean {
		/** "yyyy-MM-dd HH:mm" or "" */
		public String time;
		public String data;
		public String type;
	}
}
