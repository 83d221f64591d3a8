/*
 * Detail screen for one good, opened with a goodsId extra. onCreate binds the views and calls
 * ShopGoodsDetail, whose callback fills the title, both prices and the image carousel. The buy
 * button calls CreateOrder when a user is logged in and otherwise opens LoginActivity. A created
 * order then leads on to Food_order, and goodsId is the value both requests share.
 */
package com.zenlano.jct.food_shop_shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.food.order.Food_order;
import com.zenlano.jct.food_shop.model.ShopDtailBean;
import com.zenlano.jct.home.ADScrollView2;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class ShopShopingDetail extends BaseActivity {

	private WebView wv;
	private ADScrollView2 ad;

	TextView food_store_name;
	TextView food_stored_newprice;
	TextView food_stored_oldprice;

	String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.shop_shopingdetail_activity);

		wv = (WebView) findViewById(R.id.webView);
		findViewById(R.id.food_store_shop).setOnClickListener(this);
		food_store_name = (TextView) findViewById(R.id.food_store_name);
		food_stored_newprice = (TextView) findViewById(R.id.food_stored_newprice);
		food_stored_oldprice = (TextView) findViewById(R.id.food_stored_oldprice);
		goodsId = getIntent().getStringExtra("goodsId");
		ad = (ADScrollView2) findViewById(R.id.ad);
		ShopGoodsDetail(goodsId);
	}

	@Override
	public void onClick(View v) {

		// Hands the click to BaseActivity first, then handles this screen's own buy button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.food_store_shop:
			// A non-empty userID in GlobalConfig counts as logged in. An empty or null one opens
			// login instead, and nothing in this code retries the order afterwards.
			if (!TextUtils.isEmpty(GlobalConfig.getInstance().userID)) {
				CreateOrder(goodsId);
			} else {
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	public void ShopGoodsDetail(String goodsId) {

		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/ShopGoodsDetail", "goodsId", goodsId);
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				// Only a result flagged isContinue is parsed; otherwise the views keep their
				// layout defaults.
				if (sr.isContinue) {
					ShopDtailBean bean = JSON.parseObject(sr.bodyData.toString(), ShopDtailBean.class);
					mTitleBar.setTitle(bean.goodsName);
					food_store_name.setText(bean.goodsName);
					food_stored_newprice.setText("￥"+bean.afterprice);
					food_stored_oldprice.setText("原价:" + bean.beforeprice);
					List<String> imglist = new ArrayList<String>();
					// goodsImg holds comma-separated image URLs, so "a.jpg,b.jpg" gives two
					// carousel pages.
					String[] imgarry = bean.goodsImg.split(",");
					for (String string : imgarry) {
						imglist.add(string);
					}
					ad.loadData(imglist);
				}
			}
		};
		// Runs in the background with no progress dialog, unlike CreateOrder.
		sc.startHttpControl();
	}

	public void CreateOrder(String goodsId) {

		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/CreateMarketOrder", "goodsId", goodsId);
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					Intent intent = new Intent(ShopShopingDetail.this, Food_order.class);
					// The new order's id is read from the response body and passed on together
					// with type "1".
					intent.putExtra("orderId", sr.bodyData.optString("orderId"));
					intent.putExtra("type", "1");
					startActivity(intent);

				}
			}
		};
		// ProgressDialog starts the request and shows a loading message while it runs.
		new ProgressDialog(mContext).startControlHttp(sc, "正在加载...");
	}
}
