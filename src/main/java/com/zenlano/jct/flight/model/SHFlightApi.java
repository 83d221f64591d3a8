/*
 * Static parsers that turn flight service JSON bodies into model objects. They use the org.json
 * opt methods, so absent keys give defaults instead of exceptions.
 */
package com.zenlano.jct.flight.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 航班接口数据解析.
 */
public class SHFlightApi {

	/** Answer of addAttention / delAttention: {"code":"0"} on success. */
	public static class AttentionResult {
		public String code;
	}

	/**
	 * Reads only "code". optString gives "" when the key is absent, so callers always get a
	 * non-null code.
	 */
	public static AttentionResult delAttention(JSONObject body) {
		AttentionResult result = new AttentionResult();
		result.code = body.optString("code");
		return result;
	}

	/** Answer of flightMsgList: {"flightMessagList":[{"message":"..."}]} */
	public static SHFlightMessageMode flightMsgList(JSONObject body) {
		SHFlightMessageMode mode = new SHFlightMessageMode();
		// A missing list leaves flightMessagList empty rather than null.
		JSONArray array = body.optJSONArray("flightMessagList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				SHFlightMessageMode.MessageBean bean = mode.new MessageBean();
				bean.message = array.optJSONObject(i).optString("message");
				mode.flightMessagList.add(bean);
			}
		}
		return mode;
	}
}
