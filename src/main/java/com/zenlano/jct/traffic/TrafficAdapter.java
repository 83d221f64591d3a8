/*
 * Grid adapter that shows each JSON entry as an icon plus title and opens the entry's target_uri
 * in WebActivity when the cell is tapped. Cells are recycled through a ViewHolder stored as the
 * view tag. The list passed in is kept by reference, so the count and contents follow that list.
 */
package com.zenlano.jct.traffic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import java.util.List;

import org.json.JSONObject;

import zenlano.kit.web.WebActivity;
import zenlano.sdk.cache.ImgCache;

public class TrafficAdapter extends BaseAdapter {
	private List<JSONObject> gridList;
	private Context mContext;

	public TrafficAdapter(Context context, List<JSONObject> list) {
		this.mContext = context;
		gridList = list;
	}
	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject json = gridList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// The layout is inflated with no parent, so the grid does not apply the layout params
			// of its root.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.traffic_item_grid, null);
			viewHolder = new ViewHolder();
			viewHolder.sift_icon = (ImageView) convertView
					.findViewById(R.id.sift_icon);
			viewHolder.sift_string = (TextView) convertView
					.findViewById(R.id.sift_string);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.sift_string.setText(json.optString("title"));
		// A new listener is set on every bind. Without this, a recycled view would keep the
		// listener, and the JSON, of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("url", json.optString("target_uri"));
				mContext.startActivity(intent);
			}
		});
		// 设置图片，第二个参数为ImageView对象
		ImgCache.cache(json.optString("icon"), viewHolder.sift_icon).joinCacheList();
		return convertView;
	}

	class ViewHolder {
		ImageView sift_icon;
		TextView sift_string;
		LinearLayout scroViewLayout;
	}

}
