/*
 * Shows every good of one store in a grid. It reads the ShopStoreDtailBean that ShopStoreActivity
 * serialized under "shopList", titles the screen with the store name and hands goodsList to
 * GridAdapter uncut.
 */
package com.zenlano.jct.food_shop_shop;

import android.os.Bundle;
import android.widget.GridView;

import com.zenlano.jct.food_shop.model.ShopStoreDtailBean;
import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;

public class ShopListActivity extends BaseActivity {
	private GridAdapter myAdapter;
	private GridView gv;
	String storeId;
	ShopStoreDtailBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.shop_shopinglist_activity);
		gv = (GridView) findViewById(R.id.gridview);

		bean = (ShopStoreDtailBean) getIntent().getExtras().getSerializable("shopList");
		myAdapter = new GridAdapter(mContext, bean.goodsList);
		mTitleBar.setTitle(bean.storeName);
		gv.setAdapter(myAdapter);

	}
}
