/*
 * Answer to a cancel request, read by Gson and carried in a Bundle, so it is Serializable.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * 取消关注结果 (service 200305): result 0 cancelled.
 */
public class S2cCancelSubFs implements Serializable {
	private static final long serialVersionUID = 1L;
	private long result;

	public long getResult() {
		return result;
	}
}
