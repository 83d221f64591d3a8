/*
 * Store page. onCreate binds the store views and fetches the store named by the storeId extra. The
 * callback parses a ShopStoreDtailBean, and upData fills the text fields, the banner carousel, a
 * call button and a preview grid of at most four goods. The all-goods link passes the whole bean
 * to ShopListActivity, so the full list there needs no second request. Taps on the title bar's
 * right image are handled in onBaseClick.
 */
package com.zenlano.jct.food_shop_shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.food_shop.model.ShopDtailBean;
import com.zenlano.jct.food_shop.model.ShopStoreDtailBean;
import com.zenlano.jct.home.ADScrollView2;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;
import java.util.List;

import zenlano.kit.BaseActivity;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class ShopStoreActivity extends BaseActivity {
	private GridAdapter myAdapter;
	private MyGridView gv;
	private ADScrollView2 ad;

	private TextView food_store_name;
	private TextView food_store_flag;
	private TextView food_store_time;
	private TextView food_store_address;
	private RatingBar food_store_gradecount;
	private TextView food_store_tese;
	private TextView food_store_phone;
	private TextView food_store_direction;
	private TextView food_store_call;
	String storeId;
	ListView listView;
	private TextView all_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.shop_store_activity);
		gv = (MyGridView) findViewById(R.id.gridview);
		ad = (ADScrollView2) findViewById(R.id.ad);
		food_store_name = (TextView) findViewById(R.id.food_store_name);
		food_store_flag = (TextView) findViewById(R.id.food_store_flag);
		food_store_time = (TextView) findViewById(R.id.food_store_time);
		food_store_address = (TextView) findViewById(R.id.food_store_address);
		food_store_gradecount = (RatingBar) findViewById(R.id.food_store_gradecount);
		food_store_tese = (TextView) findViewById(R.id.food_store_tese);
		food_store_phone = (TextView) findViewById(R.id.food_store_phone);
		food_store_direction = (TextView) findViewById(R.id.food_store_direction);
		food_store_call = (TextView) findViewById(R.id.food_store_call);
		listView = (ListView) findViewById(R.id.listView);
		all_list = (TextView) findViewById(R.id.food_store_addMore);
		storeId = getIntent().getStringExtra("storeId");
		mTitleBar.setRightImage(R.drawable.title_right_home);
		// Registers this activity so that title bar taps reach onBaseClick.
		mTitleBar.setBaseOnclikListener(this);
		ShopStoreDetail(storeId);
	}

	public void ShopStoreDetail(String storeId) {

		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/ShopDetail", "storeId", storeId);
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					ShopStoreDtailBean bean = JSON.parseObject(sr.bodyData.toString(), ShopStoreDtailBean.class);
					// upData runs only after a successful, non-null parse, because every line of
					// it dereferences bean.
					if (bean != null) {
						upData(bean);
					}
				}
			}
		};
		sc.startHttpControl();
	}

	/**
	 * bean is final because the click listeners created here keep using it after upData returns.
	 */
	private void upData(final ShopStoreDtailBean bean) {
		mTitleBar.setTitle(bean.storeName);
		food_store_name.setText(bean.storeName);
		food_store_flag.setText(bean.ttName);
		food_store_time.setText(bean.storeBusinessTime);
		food_store_address.setText(bean.storeAddress);
		food_store_phone.setText(bean.storePhone);
		food_store_direction.setText(bean.storeDesc);
		food_store_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read from the captured bean at click time. ACTION_CALL places the
				// call directly instead of only opening the dialer.
				String uri = "tel:" + bean.storePhone;
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
				mContext.startActivity(intent);

			}
		});
		List<String> imglist = new ArrayList<String>();
		// A null or empty storeBanner leaves imglist empty, so loadData still runs, with no pages.
		// A value such as "x,y" yields two pages.
		if (bean.storeBanner != null && bean.storeBanner.length() > 0) {
			String[] imgarry = bean.storeBanner.split(",");
			for (String string : imgarry) {
				imglist.add(string);
			}

		}
		ad.loadData(imglist);
		all_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 全部商品: the shop with all its goods
				Intent intent = new Intent(mContext, ShopListActivity.class);
				// The whole bean, including its full goodsList, travels as a Serializable extra.
				intent.putExtra("shopList", bean);
				mContext.startActivity(intent);
			}
		});
		// Without a goodsList, the grid gets no adapter and stays empty.
		if (bean.goodsList != null) {
			// show at most the first four goods
			ArrayList<ShopDtailBean> shoplist = new ArrayList<ShopDtailBean>();
			for (int i = 0; i < bean.goodsList.size(); i++) {
				shoplist.add(bean.goodsList.get(i));
				// The loop breaks after adding index 3. With six goods, indices 0 to 3 are copied
				// and the loop stops; with two goods, both are copied and the loop ends on its
				// own.
				if (i == 3)
					break;

			}
			myAdapter = new GridAdapter(mContext, shoplist);
			gv.setAdapter(myAdapter);
		}
	}

	@Override
	public void onBaseClick(int id) {
		super.onBaseClick(id);
		switch (id) {
		case R.id.title_right:

			// Tapping the title's right image starts whatever intent createIntent builds for this
			// context.
			Intent intent = createIntent(mContext);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
