/*
 * Page holder that keeps an id and a type for each message. The list starts empty, and MsgBean is
 * an inner class, so it is built through a mode instance.
 */
package com.zenlano.jct.message.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 机场消息列表: one page of messages and the page count.
 */
public class SHFMessageMode {
	public List<MsgBean> messagList = new ArrayList<MsgBean>();
	public int totalPage;

	public class MsgBean {
		public String id;
		/** "yyyy-MM-dd HH:mm" */
		public String addTime;
		public String title;
		public String type;
		/** day of a date header row, "yyyy-MM-dd" (client side; null for a message) */
		public String sortTime;
	}
}
