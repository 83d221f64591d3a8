/*
 * Binds ItemBean services into icon-and-title cells, one per item, and tapping a cell opens
 * WebActivity with that item's target_uri. ServieAdapter creates one of these per section to fill
 * that section's grid.
 */
package com.zenlano.jct.service;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import zenlano.kit.web.WebActivity;
import zenlano.sdk.cache.ImgCache;

public class ServiceAdapter extends ArrayAdapter<ItemBean> {

	private ArrayList<ItemBean> jsonList;
	private Context mContext;

	public ServiceAdapter(Context context, ArrayList<ItemBean> objects) {
		// The resource id 0 is never used, since getView below inflates its own layout.
		super(context, 0, objects);
		jsonList = objects;
		mContext = context;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Reads from the same list handed to the super constructor, so both see the same items.
		final ItemBean item = jsonList.get(position);

		ViewHolder viewHolder = null;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.food_shop_sift_item, null);
			viewHolder = new ViewHolder();
			viewHolder.sift_icon = (ImageView) v.findViewById(R.id.sift_icon);
			viewHolder.sift_string = (TextView) v.findViewById(R.id.sift_string);
			v.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.sift_string.setText(item.title);
		// Reset on each bind so a recycled cell opens its current item, not the one it was first
		// built for.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("url", item.target_uri);
				mContext.startActivity(intent);
			}
		});
		ImgCache.cache(item.icon,viewHolder.sift_icon).joinCacheList();
		return v;
	}

	class ViewHolder {
		LinearLayout scroViewLayout;
		ImageView sift_icon;
		TextView sift_string;
	}

}
