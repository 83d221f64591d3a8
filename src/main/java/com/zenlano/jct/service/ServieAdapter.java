/*
 * Lists service sections, each as a title over a grid of its services that collapses to three
 * cells. Service_list feeds sections in through addData. Every bind creates a ServiceAdapter for
 * the section's grid, holding either its first three services or all of them depending on the
 * section's explan flag. Tapping the right-hand label flips that flag and redraws the list.
 */
package com.zenlano.jct.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.food_shop_shop.MyGridView;
import com.zenlano.jct.normal.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class ServieAdapter extends BaseAdapter{
	
	private ArrayList<SectionsBean> goodsCartList = new ArrayList<SectionsBean>();
	private Context mContext; 
	String dataString;
	private ServiceAdapter adapter;

	public ServieAdapter(Context context){
		mContext = context;
		dataString = readStream(context.getResources().openRawResource(R.raw.airportservice));
		adapter = new ServiceAdapter(mContext, new ArrayList<ItemBean>());
	}
	/**
	 * Copies the stream one byte at a time into memory and decodes it with the platform default
	 * charset; on an IOException it returns an empty string.
	 */
	private String readStream(InputStream is) {
		String line="";
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = is.read();
			while (i != -1) {
				bo.write(i);
				i = is.read();
			}
			return bo.toString();
		} catch (IOException e) {
			return line;
		}
	}
	@Override
	public int getCount() {
		return goodsCartList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsCartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The expanded flag lives on the SectionsBean rather than the view, so a section keeps its
		// state when its row view is recycled for another.
		final SectionsBean bean = (SectionsBean) getItem(position);
		viewHolder_goods viewHolderGoods;
		if (convertView == null) {
			viewHolderGoods = new viewHolder_goods();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.service_listview_item, parent,
					false);
			viewHolderGoods.title_string = (TextView) convertView
					.findViewById(R.id.title_string);
			
			viewHolderGoods.title_string_right = (TextView) convertView
					.findViewById(R.id.title_string_right);
			
			viewHolderGoods.gridview = (MyGridView) convertView
					.findViewById(R.id.gridview);
			viewHolderGoods.title_img_right = (ImageView)convertView
					.findViewById(R.id.title_img_right);
			convertView.setTag(viewHolderGoods);
		} else {
			viewHolderGoods = (viewHolder_goods) convertView.getTag();
		}
		viewHolderGoods.title_string.setText(bean.title);
		if(!bean.explan){
			// collapsed: show only the first three services
			ArrayList<ItemBean> subList = new ArrayList<ItemBean>();
			// Adds indices 0, 1 and 2, breaking once i reaches 2; a section of two services gives
			// both.
			for(int i=0; i<bean.services.size(); i++){
				subList.add(bean.services.get(i));
				if(i>=2){
					break;
				}
			}
			viewHolderGoods.gridview.setAdapter(new ServiceAdapter(mContext, subList));
			viewHolderGoods.title_string_right.setText("展开");
			viewHolderGoods.title_img_right.setBackgroundResource(R.drawable.service_explan2_flag);
		}else{
			viewHolderGoods.gridview.setAdapter(new ServiceAdapter(mContext, bean.services));
			viewHolderGoods.title_string_right.setText("收起");
			viewHolderGoods.title_img_right.setBackgroundResource(R.drawable.service_explan1_flag);
		}
		
		// The toggle is hidden for three or fewer services, since the collapsed grid already shows
		// them all.
		if(bean.services.size()<=3){
			viewHolderGoods.title_string_right.setVisibility(View.GONE);
			viewHolderGoods.title_img_right.setVisibility(View.GONE);
		}else{
			viewHolderGoods.title_string_right.setVisibility(View.VISIBLE);
			viewHolderGoods.title_img_right.setVisibility(View.VISIBLE);
		}
		viewHolderGoods.title_string_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Matches the visibility rule above: with fewer than four services collapsing
				// changes nothing, so the tap is ignored.
				if(bean.services.size()<4){
					return;
				}
				if(bean.explan){
					bean.explan = false;
				}else{
					bean.explan = true;
				}
				// notifyDataSetChanged rebinds the visible rows, so getView rebuilds this
				// section's grid from the new flag.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/*
	 * 更新数据
	 */
	public void addData(SectionsBean g) {
		// Sections appear in the order they are added; Service_list adds them already sorted by
		// seq.
		goodsCartList.add(g);
		notifyDataSetChanged();
	}
	
	class viewHolder_goods {
		TextView food_item_name;
		TextView food_item_flag;
		MyGridView gridview;
		ImageView title_img_right;

		TextView foodorder_item_count;
		TextView title_string,title_string_right;
	}

}
