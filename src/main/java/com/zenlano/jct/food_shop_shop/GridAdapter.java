/*
 * Binds a list of ShopDtailBean goods to grid cells, each showing the good's name, discounted
 * price and an image loaded through ImgCache. Tapping a cell opens ShopShopingDetail with that
 * good's goodsId. ShopStoreActivity and ShopListActivity both feed it their lists.
 */
package com.zenlano.jct.food_shop_shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.jct.food_shop.model.ShopDtailBean;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import zenlano.sdk.cache.ImgCache;

public class GridAdapter extends ArrayAdapter<ShopDtailBean> {
	private ArrayList<ShopDtailBean> jsonList;
	private Context mContext;

	/**
	 * The same list goes to ArrayAdapter, which uses it for the count, and is kept in jsonList for
	 * lookups in getView. The resource id 0 is never used because getView inflates its own layout.
	 */
	public GridAdapter(Context context, ArrayList<ShopDtailBean> jsons) {
		super(context, 0, jsons);
		jsonList = jsons;
		mContext = context;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		final ShopDtailBean bean = jsonList.get(i);
		ViewHolder holder = null;
		// A new cell is inflated only when there is no view to recycle. A recycled view brings
		// back its ViewHolder through the tag, which skips the findViewById calls.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.shop_grid_item, null);
			holder = new ViewHolder();
			holder.goodsName=(TextView) view.findViewById(R.id.goodsName);
			holder.afterPrice = (TextView) view.findViewById(R.id.afterPrice);
			holder.food_item_icon = (ImageView) view.findViewById(R.id.goodsImg);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The listener is set again on every call, not only at inflation, so a recycled cell opens
		// the good it now shows rather than the one it first held.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopShopingDetail.class);

				intent.putExtra("goodsId", bean.goodsId);
				mContext.startActivity(intent);
			}
		});
		holder.afterPrice.setText(bean.afterprice);
		holder.goodsName.setText(bean.goodsName);
		ImgCache.cache(bean.goodsImg, holder.food_item_icon).joinCacheList();
		return view;
	}

	class ViewHolder {
		ImageView food_item_icon;

		TextView food_item_time;
		TextView food_item_zeng;
		TextView food_item_zhe;
		TextView food_item_jian;
		TextView food_item_quan;

		TextView afterPrice;
		TextView goodsName;
		LinearLayout scroViewLayout;

	}
}
