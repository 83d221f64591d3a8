/*
 * Request body for a route search, with field names as the keys sent. page is a primitive int, so
 * an unset page is sent as 0, the first page.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

/**
 * 按航线查航班 (service 301028): departure and arrival airport codes, day (yyyy-MM-dd), page (from 0).
 */
public class C2sSearchFlyByArea {
	private String rstartcity;
	private String rendcity;
	private String rdate;
	private int page;

	public void setRstartcity(String rstartcity) {
		this.rstartcity = rstartcity;
	}

	public void setRendcity(String rendcity) {
		this.rendcity = rendcity;
	}

	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
