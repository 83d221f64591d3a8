/*
 * A single static parser turns one page of the message body into an SHFMessageMode.
 */
package com.zenlano.jct.legacy.message.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机场消息接口数据解析.
 */
public class SHBaseFuctionApi {

	/** {"totalPage":N,"messageList":[{"addTime":"yyyy-MM-dd HH:mm","title":"..."}]} */
	public static SHFMessageMode messageListParse(JSONObject body) {
		SHFMessageMode mode = new SHFMessageMode();
		// optInt gives 0 when totalPage is absent or not a number.
		mode.totalPage = body.optInt("totalPage");
		JSONArray array = body.optJSONArray("messageList");
		// Without messageList, the mode keeps its empty list.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				SHFMessageMode.MsgBean bean = mode.new MsgBean();
				bean.addTime = item.optString("addTime");
				bean.title = item.optString("title");
				mode.messagList.add(bean);
			}
		}
		return mode;
	}
}
