/*
 * An ArrayAdapter over strings that inflates food_shop_sift_item rows and keeps their icon and
 * text views in a ViewHolder stored as the row's tag. That holder is reused when convertView is
 * recycled. Only row 0 has its icon set visible, and the string itself is not bound to the text
 * view here.
 */
package com.zenlano.jct.food_shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import java.util.ArrayList;

public class LocatTypAdapter extends ArrayAdapter<String>{
	private ArrayList<String> jsonList;
	private Context mContext;
	public LocatTypAdapter(Context context, ArrayList<String> objects) {
		// 0 is passed as the row resource because getView inflates rows itself.
		super(context, 0, objects);
		jsonList = objects;
		mContext=context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.food_shop_sift_item, null);
			holder = new ViewHolder();
			holder.sift_icon=(ImageView) view.findViewById(R.id.sift_icon);
			holder.sift_string=(TextView) view.findViewById(R.id.sift_string);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// A recycled row keeps whatever icon state it already had. Only position 0 forces the icon
		// visible.
		if(position==0){
			holder.sift_icon.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	class ViewHolder {
		ImageView sift_icon;
		TextView sift_string;
		LinearLayout scroViewLayout;
	}
}
