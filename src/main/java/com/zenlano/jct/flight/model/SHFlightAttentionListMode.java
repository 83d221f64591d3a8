/*
 * Outer shell that only defines the followed-flight row bean. It holds no list itself, so rows are
 * created through an instance of it.
 */
package com.zenlano.jct.flight.model;

/**
 * 关注航班列表 (older form).
 */
public class SHFlightAttentionListMode {

	/**
	 * Non-static inner class, so building one needs an SHFlightAttentionListMode instance, as in
	 * outer.new SHFlightAttentionListBean().
	 */
	public class SHFlightAttentionListBean {
		/** date header row marker (client side) */
		public String sortTime;
		public String flightID;
		public String airCom;
		public String airComLogo;
		public String flightNumber;
		public String startDrome;
		public String startTeam;
		public String arriveDrome;
		public String arriveTeam;
		/** "yyyy-MM-dd HH:mm" */
		public String planStartTime;
		public String planArriveTime;
		/** "0".."10" */
		public String status;
		/** "1" active, "0" not */
		public String active;
		/** "yyyy-MM-dd HH:mm" */
		public String updateTime;
	}
}
