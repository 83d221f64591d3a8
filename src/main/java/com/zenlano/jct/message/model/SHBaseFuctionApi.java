/*
 * Two static parsers, one for message pages and one for notice lists. Each copies JSON fields into
 * an inner bean created through its mode object. Absent keys become "" or 0, and an absent array
 * leaves the mode's list empty.
 */
package com.zenlano.jct.message.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机场消息与通知接口数据解析.
 */
public class SHBaseFuctionApi {

	/** {"totalPage":N,"messageList":[{"id","addTime":"yyyy-MM-dd HH:mm","title","type"}]} */
	public static SHFMessageMode messageListParse(JSONObject body) {
		SHFMessageMode mode = new SHFMessageMode();
		// optInt yields 0 when totalPage is absent.
		mode.totalPage = body.optInt("totalPage");
		JSONArray array = body.optJSONArray("messageList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				SHFMessageMode.MsgBean bean = mode.new MsgBean();
				bean.id = item.optString("id");
				bean.addTime = item.optString("addTime");
				bean.title = item.optString("title");
				// type is copied as plain text, and this parser gives it no meaning.
				bean.type = item.optString("type");
				mode.messagList.add(bean);
			}
		}
		return mode;
	}

	/** {"noticeAirportList":[{"noticeName","noticeUrl","addTime":"yyyy-MM-dd HH:mm:ss"}]} */
	public static SHImportanceNoticeMode importancenotice(JSONObject body) {
		SHImportanceNoticeMode mode = new SHImportanceNoticeMode();
		JSONArray array = body.optJSONArray("noticeAirportList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				SHImportanceNoticeMode.NoticeListBean bean = mode.new NoticeListBean();
				bean.noticeName = item.optString("noticeName");
				bean.noticeUrl = item.optString("noticeUrl");
				// addTime here carries seconds, unlike the minute format of the message list.
				bean.addTime = item.optString("addTime");
				mode.noticeAirportList.add(bean);
			}
		}
		return mode;
	}
}
