/*
 * Answer to a flight-number search as Gson reads it: ptype plus two arrays of the same flight
 * type, each null when the answer leaves it out. It is Serializable so it can travel in the
 * handler's Bundle. pflystatus is the only field with a setter, so it can be replaced after
 * decoding.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * 按航班号查航班 (service 300027): the flights the platform gives (ptype "1": the list may hold several);
 * pflystatus is what the detail page shows.
 */
public class S2cFlyStatusOrFlyList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ptype;
	private S2cSearchFlyByCode[] pflystatus;
	private S2cSearchFlyByCode[] s2cFlightStatusReturnForSDKList;

	public String getPtype() {
		return ptype;
	}

	public S2cSearchFlyByCode[] getPflystatus() {
		return pflystatus;
	}

	public void setPflystatus(S2cSearchFlyByCode[] pflystatus) {
		this.pflystatus = pflystatus;
	}

	public S2cSearchFlyByCode[] getS2cFlightStatusReturnForSDKList() {
		return s2cFlightStatusReturnForSDKList;
	}
}
