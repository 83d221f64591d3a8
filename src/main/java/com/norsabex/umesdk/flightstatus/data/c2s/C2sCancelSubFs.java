/*
 * Request body for cancelling follows; Gson writes subidList as a JSON array of strings.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

import java.util.List;

/**
 * 取消关注 (service 200305): the subscription ids to cancel.
 */
public class C2sCancelSubFs {
	private List<String> subidList;

	public void setSubidList(List<String> subidList) {
		this.subidList = subidList;
	}
}
