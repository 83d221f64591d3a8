/*
 * Draws AirportBean rows for CityActivity's lists, reusing row views through a holder stored in
 * each view's tag. The backgroundMode of each bean sets the row style: "1" hides the separator,
 * "2" and other values show it, and "3" marks a header with blue text, the selected_item image and
 * a white background. The adapter holds the caller's list itself, so the activity reads the same
 * rows it shows.
 */
package com.zenlano.jct.flight.citylist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.flight.model.AirportBean;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AirportBean> cityList = null;
	public CityListAdapter(Context mContext, ArrayList<AirportBean> cityList) {
		this.cityList = cityList;
		this.context = mContext;
	}
	@Override
	public int getCount() {
		// The list must not be null.
		return cityList.size();
		
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is only stable while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//复用，优化。
	    CityItemView cityItemView;
		// A new row is inflated only when no view is offered for reuse; the holder saves repeated
		// findViewById calls.
		if(convertView == null){//不可复用，重新加载。

			cityItemView = new CityItemView();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.city_list_item,null);
			cityItemView.cityName = (TextView) convertView.findViewById(R.id.city_name);
			cityItemView.spliteLine = (ImageView) convertView.findViewById(R.id.splite_line);
			cityItemView.selectedItem = (ImageView) convertView.findViewById(R.id.selected_item);
			convertView.setTag(cityItemView);
		}else{
			cityItemView = (CityItemView) convertView.getTag();
		}

		AirportBean cb= cityList.get(position);
		//设置内容
			//城市
		cityItemView.cityName.setText(cb.name);
		// The color is reset on every bind because a reused view may still be blue from a header
		// row.
		cityItemView.cityName.setTextColor(Color.parseColor("#333333"));
		// Mode "1" marks the first airport after a letter header, so its separator is hidden.
		if(cb.backgroundMode.equals("1")){
			//split_line
			cityItemView.spliteLine.setVisibility(View.GONE);
			//selected_item
			cityItemView.selectedItem.setVisibility(View.INVISIBLE);
			//bagkground 
			convertView.setBackgroundResource(0);
		}else{
			if(cb.backgroundMode.equals("2")){
				//split_line
				cityItemView.spliteLine.setVisibility(View.VISIBLE);
				//selected_item 
				cityItemView.selectedItem.setVisibility(View.INVISIBLE);
				//bagkground 
				convertView.setBackgroundResource(0);
				
			}else {
				
				if (cb.backgroundMode.equals("3")) {
					//city_name
					cityItemView.cityName.setTypeface(null, Typeface.NORMAL);
					cityItemView.cityName.setTextColor(Color.parseColor("#1c9ed4"));
					//split_line
					cityItemView.spliteLine.setVisibility(View.VISIBLE);
					//selected_item 
					cityItemView.selectedItem.setVisibility(View.VISIBLE);
					//bagkground 
					convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				} else {
					cityItemView.spliteLine.setVisibility(View.VISIBLE);
					//selected_item 
					cityItemView.selectedItem.setVisibility(View.INVISIBLE);
					//bagkground 
					convertView.setBackgroundResource(0);

				}
			}

		}
		return convertView;
	}
	
	/**
	 * Holds one row's child views, stored in the row's tag.
	 */
	private class CityItemView{               //自定义控件集合 
	        public TextView cityName;
	        public ImageView selectedItem;
	        public ImageView spliteLine;
	}
}
