/*
 * Shows the messages it receives in a plain list, one row per MsgBean with its time shortened.
 */
package com.zenlano.jct.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;

import zenlano.kit.BaseActivity;

/**
 * 航班动态消息列表: the messages of one flight, passed in as extra "msgArray".
 */
public class FlightMsgListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_msg_list_activity);
		ArrayList<MsgBean> msgArray = getIntent().getParcelableArrayListExtra("msgArray");
		ListView listView = (ListView) findViewById(R.id.listView);
		// Resource id 0 is passed because getView inflates its own row layout and never uses the
		// adapter's.
		listView.setAdapter(new ArrayAdapter<MsgBean>(this, 0, msgArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The ListView reuses rows; only new rows are inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.flight_msg_list_item, parent, false);
				}
				// addTime is parsed with the first pattern and shown with the second, which drops
				// the year and the seconds.
				MsgBean mb = getItem(position);
				((TextView) convertView.findViewById(R.id.addTime)).setText(DateUtil.string2DateString(mb.addTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
				((TextView) convertView.findViewById(R.id.content)).setText(mb.content);
				return convertView;
			}
		});
	}
}
