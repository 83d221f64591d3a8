/*
 * A message written to a Parcel as two strings, so a list of them can travel in an Intent.
 */
package com.zenlano.jct.flight;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 航班动态消息: one entry of a flight's attentions; handed to FlightMsgListActivity.
 */
public class MsgBean implements Parcelable {
	/** "yyyy-MM-dd HH:mm:ss" */
	public String addTime;
	public String content;

	public MsgBean() {
	}

	@Override
	public int describeContents() {
		// No file descriptors are held, so 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel: addTime, then content.
		dest.writeString(addTime);
		dest.writeString(content);
	}

	/**
	 * Parcel rebuilds the bean through this public static field named CREATOR.
	 */
	public static final Parcelable.Creator<MsgBean> CREATOR = new Parcelable.Creator<MsgBean>() {
		@Override
		public MsgBean createFromParcel(Parcel source) {
			MsgBean bean = new MsgBean();
			bean.addTime = source.readString();
			bean.content = source.readString();
			return bean;
		}

		@Override
		public MsgBean[] newArray(int size) {
			return new MsgBean[size];
		}
	};
}
