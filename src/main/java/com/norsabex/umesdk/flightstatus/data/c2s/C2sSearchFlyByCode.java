/*
 * Request body for a flight-number search, with field names as the keys sent. Airport codes left
 * null are dropped from the JSON by Gson's default handling of nulls.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

/**
 * 按航班号查航班 (service 300027): flight number and day (yyyy-MM-dd); the airport codes narrow it when given.
 */
public class C2sSearchFlyByCode {
	private String rflycode;
	private String rdate;
	private String rendcity;
	private String rstartcity;

	public void setRflycode(String rflycode) {
		this.rflycode = rflycode;
	}

	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public void setRendcity(String rendcity) {
		this.rendcity = rendcity;
	}

	public void setRstartcity(String rstartcity) {
		this.rstartcity = rstartcity;
	}
}
