/*
 * Binds each FlightModel's airportName into a row inflated from home_activity_pop_title_list_item.
 * It reuses recycled rows but looks the text view up again on every bind.
 */
package com.zenlano.jct.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlano.jct.home.model.FlightModel;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

/**
 * 机场选择列表: one row per airport, showing its name.
 */
public class HomeTitleListAdapter extends ArrayAdapter<FlightModel> {

	public HomeTitleListAdapter(Context context, ArrayList<FlightModel> objects) {
		// Resource 0 is passed because getView inflates its own layout.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row, and ListView attaches it later.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_activity_pop_title_list_item, parent, false);
		}
		TextView msg = (TextView) convertView.findViewById(R.id.home_title_list_msg);
		msg.setText(getItem(position).airportName);
		return convertView;
	}
}
