/*
 * Shows one order fetched from the server, lets the user change quantities and leads on to
 * payment. onCreate reads the orderId and type extras, sets the title, then calls QueryOrder. Its
 * callback stores the parsed OrderBean in bean, shows the total and gives the bean to OrderAdapter
 * as the list's single row. The adapter's +/- taps call back into ModifyOrder, whose reply
 * replaces that row. The pay button passes orderId, the total and the goods name to PayActivity,
 * and does nothing until a reply has set bean.
 */
package com.zenlano.jct.food.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.food.pay.PayActivity;
import com.zenlano.jct.food_shop.model.OrderBean;
import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 餐饮类
 * 订单详情页面
 *
 */
public class Food_order extends BaseActivity {

	private ListView listView;
	private OrderAdapter listViewAdapter;
	private Context mContext;
	private String orderId;
	private TextView order_pay_button;
	private TextView order_pay_text;
	OrderBean bean;
	private EditText et_contact_person;
	private String userId;
	private String userName;
	private String billId;

	/**
	 * The adapter is built here with this activity as its context, because OrderAdapter later
	 * casts that context back to Food_order to call ModifyOrder.
	 */
	public Food_order() {
		mContext = this;
		listViewAdapter = new OrderAdapter(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_order_activity);
		initWiget();
		orderId = getIntent().getStringExtra("orderId");
		// A type of "0" selects the catering title; any other value selects the shopping title.
		if(getIntent().getStringExtra("type").equals("0")){
			mTitleBar.setTitle("确认餐饮订单");
		}
		else{
			mTitleBar.setTitle("确认购物订单");
		}
		QueryOrder(orderId);
	}

	private void initWiget() {
		listView = (ListView) findViewById(R.id.order_listView);
		listView.setAdapter(listViewAdapter);
		order_pay_text = (TextView) findViewById(R.id.order_pay_text);
		order_pay_button = (TextView) findViewById(R.id.order_pay_button);
		order_pay_button.setOnClickListener(this);
		findViewById(R.id.order_pay_button).setOnClickListener(this);
	}

	private void QueryOrder(String orderId) {
		String server = "http://203.0.113.14:18090/JCTApi/QueryMarketOrder";
		ServerControl sc = new ServerControl(server, "orderId", orderId);
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				// The body is parsed only when the request continues; otherwise bean stays as it
				// was and the list stays empty.
				if (sr.isContinue) {
					String s = sr.bodyData.toString();
					bean = JSON.parseObject(s, OrderBean.class);
					order_pay_text.setText("金额：" + bean.totalPrice);
					listViewAdapter.add(bean);
				}
			}
		};

		new ProgressDialog(mContext).startControlHttp(sc, "...");
	}

	
	/**
	 * actType is sent as given: the adapter sends "1" for a plus tap and "2" for a minus tap.
	 */
	public void ModifyOrder(String actType) {
		String server = "http://203.0.113.14:18090/JCTApi/ModifyMarketOrder";
		ServerControl sc = new ServerControl(server, "orderId", orderId, "actType", actType);
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					String s = sr.bodyData.toString();
					bean = JSON.parseObject(s, OrderBean.class);
					order_pay_text.setText("金额：" + bean.totalPrice);
					// The list is cleared first so the refreshed order replaces the old row
					// instead of being appended as a second row.
					listViewAdapter.clean();
					listViewAdapter.add(bean);
				}
			}
		};

		new ProgressDialog(mContext).startControlHttp(sc, "...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.order_pay_button:
			if (bean == null) break; // no order shown yet
			Intent intent = new Intent(Food_order.this, PayActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("totalPrice", bean.totalPrice);
			intent.putExtra("name", bean.goodsName);
			startActivity(intent);
			break;
		}
	}
}
