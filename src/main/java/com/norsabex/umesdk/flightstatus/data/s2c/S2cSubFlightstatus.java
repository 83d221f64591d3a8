/*
 * Answer to a follow request as read by Gson; both fields are primitives, so a missing key reads
 * as 0.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * 关注结果 (service 100074): result 0 followed (psubid the subscription), -1 failed, -2 already followed.
 */
public class S2cSubFlightstatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private long result;
	private long psubid;

	public long getResult() {
		return result;
	}

	public long getPsubid() {
		return psubid;
	}
}
