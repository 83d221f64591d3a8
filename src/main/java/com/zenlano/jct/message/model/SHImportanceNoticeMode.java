/*
 * Holds notices in a list that starts empty. NoticeListBean is an inner class, created through the
 * mode as importancenotice does.
 */
package com.zenlano.jct.message.model;

import java.util.ArrayList;

/**
 * 机场重要通知列表.
 */
public class SHImportanceNoticeMode {
	public ArrayList<NoticeListBean> noticeAirportList = new ArrayList<NoticeListBean>();

	public class NoticeListBean {
		/** "yyyy-MM-dd HH:mm:ss" */
		public String addTime;
		public String noticeName;
		/** page opened in WebActivity */
		public String noticeUrl;
		/** day of a date header row, "yyyy-MM-dd" (client side; null for a notice) */
		public String sortTime;
	}
}
