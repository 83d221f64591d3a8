/*
 * Holds the parsed flight messages in a list that starts empty, and SHFlightApi.flightMsgList
 * fills it.
 */
package com.zenlano.jct.flight.model;

import java.util.ArrayList;

/**
 * 航班消息列表.
 */
public class SHFlightMessageMode {
	public ArrayList<MessageBean> flightMessagList = new ArrayList<MessageBean>();

	public class MessageBean {
		public String message;
	}
}
