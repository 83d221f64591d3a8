/*
 * Backs the order list with an ArrayList of OrderBean rows and draws each row with its name,
 * count, unit price and image. Row views are reused through a viewHolder_goods kept as the view's
 * tag. The plus and minus controls change the shown count at once and then ask the hosting
 * Food_order to update the order on the server. The server's reply refills the list through clean
 * and add.
 */
package com.zenlano.jct.food.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.food_shop.model.OrderBean;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import zenlano.sdk.cache.ImgCache;

class OrderAdapter extends BaseAdapter {

	private ArrayList<OrderBean> goodsCartList = new ArrayList<OrderBean>();

	/**
	 * This field is reassigned on every getView call, so a row's listeners must not read it later.
	 */
	viewHolder_goods holder_goods = null;

	private Context mContext;
	/**
	 * The context must be a Food_order, since the count taps cast it to call ModifyOrder.
	 */
	public OrderAdapter(Context context){
		mContext=context;
	}

	@Override
	public int getCount() {
		return goodsCartList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return goodsCartList.get(arg0);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderBean bean = (OrderBean) getItem(position);
		// A new row view is inflated only when there is none to reuse; its child views are looked
		// up once and kept in the tag.
		if (convertView == null) {
			holder_goods = new viewHolder_goods();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.food_order_item, parent, false);
			holder_goods.food_item_icon = (ImageView) convertView.findViewById(R.id.food_item_icon);
			holder_goods.food_item_flag = (TextView) convertView.findViewById(R.id.food_item_flag);
			holder_goods.food_item_name = (TextView) convertView.findViewById(R.id.food_item_name);
			holder_goods.foodorder_item_add = (TextView) convertView.findViewById(R.id.foodorder_item_add);
			holder_goods.foodorder_item_cut = (TextView) convertView.findViewById(R.id.foodorder_item_cut);
			holder_goods.foodorder_item_count = (TextView) convertView.findViewById(R.id.foodorder_item_count);
			convertView.setTag(holder_goods);
		} else {
			holder_goods = (viewHolder_goods) convertView.getTag();
		}

		holder_goods.food_item_name.setText(bean.goodsName);
		holder_goods.foodorder_item_count.setText(bean.ordNum);
		holder_goods.food_item_flag.setText(bean.singlePrice);
		ImgCache.cache(bean.goodsImg, holder_goods.food_item_icon).joinCacheList();
		final viewHolder_goods holder = holder_goods; // this row's own views, for its +/- taps
		holder_goods.foodorder_item_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count is read back from the row's own text, so that text must hold a plain
				// integer; for example, 3 is shown as 4 before ModifyOrder("1") is sent.
				int i = Integer.parseInt(holder.foodorder_item_count.getText().toString());
				holder.foodorder_item_count.setText((i+1) + "");
				((Food_order)mContext).ModifyOrder("1");
			}
		});
		holder_goods.foodorder_item_cut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(holder.foodorder_item_count.getText().toString());
				// At a count of 1 the tap does nothing, so this control never takes the count
				// below 1; at a count of 2 it shows 1 and sends ModifyOrder("2").
				if(i != 1){
				holder.foodorder_item_count.setText((i-1) + "");
				((Food_order)mContext).ModifyOrder("2");
				}
			}
		});
		return convertView;
	}
	
	public void add(OrderBean bean) {
		goodsCartList.add(bean);
		// Invalidating the data set makes the ListView rebuild its rows from the current list.
		notifyDataSetInvalidated();
	}
	
	public void clean() {
		goodsCartList.clear();
		notifyDataSetInvalidated();
	}


	// 优化listview
	class viewHolder_goods {
		ImageView food_item_icon;
		TextView food_item_flag;
		TextView food_item_name;
		TextView foodorder_item_add;
		TextView foodorder_item_cut;
		TextView foodorder_item_count;
	}
}
