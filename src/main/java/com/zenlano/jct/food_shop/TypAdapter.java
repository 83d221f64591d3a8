/*
 * Binds a list of TypeCodeBean entries to rows of the food_shop_sift_item layout, with each row
 * showing the entry's ttName. getView inflates a row only when no view is passed in for reuse, and
 * caches the row's icon and text views in a ViewHolder kept as the view's tag.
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

import com.zenlano.jct.food_shop.model.TypeCodeBean;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

public class TypAdapter extends ArrayAdapter<TypeCodeBean>{
	@SuppressWarnings("unused")
	private Context mContext;
	private ArrayList<TypeCodeBean> jsonList;
	class ViewHolder {
		LinearLayout scroViewLayout;
		ImageView sift_icon;
		TextView sift_string;
	}

	public TypAdapter(Context context, ArrayList<TypeCodeBean> objects) {
		super(context, 0, objects);
		// jsonList holds the same list that was passed to ArrayAdapter, so getView's lookups line
		// up with the positions the adapter reports.
		jsonList = objects;
		mContext = context;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		TypeCodeBean bean = jsonList.get(position);
		ViewHolder cvh;
		if (v == null) {
			cvh = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.food_shop_sift_item, null);
			cvh.sift_icon = (ImageView) v.findViewById(R.id.sift_icon);
			cvh.sift_string = (TextView) v.findViewById(R.id.sift_string);
			// The tag holds the holder so that a reused row can skip the findViewById lookups in
			// the else branch.
			v.setTag(cvh);
		} else {
			cvh = (ViewHolder) v.getTag();
		}
		cvh.sift_string.setText(bean.ttName);
		// Only the row at position 0 has its icon made visible here.
		if (position == 0) {
			cvh.sift_icon.setVisibility(View.VISIBLE);
		}
		return v;
	}

}
