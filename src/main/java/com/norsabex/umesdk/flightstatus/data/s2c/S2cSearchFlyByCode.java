/*
 * State of one flight as Gson reads it from the platform. Both search answers use it, and it is
 * Serializable so it can travel inside them in a Bundle. Every value is a string, so times keep
 * the server's text form and callers parse them when needed. The city names and pstate have no
 * getters and are reached only through Gson.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * 一个航班的状态. Times are "yyyy-MM-dd HH:mm", pdate1 is the flight's day (yyyy-MM-dd).
 */
public class S2cSearchFlyByCode implements Serializable {
	private static final long serialVersionUID = 1L;
	/** flight number */
	private String pflycode;
	/** airline */
	private String pname;
	/** departure / arrival airport codes */
	private String pairport1;
	private String pairport2;
	/** departure / arrival city names (shown by the pages) */
	private String pcity1;
	private String pcity2;
	private String pdate1;
	/** planned departure / arrival */
	private String pplantime1;
	private String pplantime2;
	/** the flight's state (shown by the pages) */
	private String pstate;

	public String getPairport1() {
		return pairport1;
	}

	public String getPairport2() {
		return pairport2;
	}

	public String getPflycode() {
		return pflycode;
	}

	public String getPname() {
		return pname;
	}

	public String getPdate1() {
		return pdate1;
	}

	public String getPplantime1() {
		return pplantime1;
	}

	public String getPplantime2() {
		return pplantime2;
	}
}
