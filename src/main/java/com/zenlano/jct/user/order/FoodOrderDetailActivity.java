/*
 * Shows one market order, found by the orderId extra, and offers the action its status allows.
 * QueryOrder runs once in onCreate. It stores the parsed order in bean, adds it as the single
 * adapter row, and sets price, code, date and the pay button from orderStatus. The pay button
 * either pays (status 0, via PayActivity) or requests a refund (status 1). The cancel view deletes
 * the order after a confirmation and closes the screen. bean stays null until the first response
 * arrives.
 */
package com.zenlano.jct.user.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.food.pay.PayActivity;
import com.zenlano.jct.food_shop.model.OrderBean;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;
import com.zenlano.jct.utils.DialogUtils;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class FoodOrderDetailActivity extends BaseActivity 
{
	private ListView listView;
	private Food_order_detail_adapter listViewAdapter;
	private OrderBean bean;
	private TextView order_pay_text;
	private TextView order_pay_button;
	private TextView order_detaial_id;
	private TextView order_detaial_date;
	private TextView orderall_cancel;
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		listViewAdapter = new Food_order_detail_adapter(mContext);
		setContentView(R.layout.food_order_detail_activity);
		initWiget();
		orderId = getIntent().getStringExtra("orderId");
		// The order is loaded only here, with no reload in onResume, so coming back from
		// PayActivity still shows the status from when the screen opened.
		QueryOrder(orderId);
				
	}

	private void initWiget() 
	{
		listView = (ListView) findViewById(R.id.order_listView);
		listView.setAdapter(listViewAdapter);		
		order_pay_text = (TextView) findViewById(R.id.order_pay_text);
		order_pay_button = (TextView) findViewById(R.id.order_pay_button);
		order_pay_button.setOnClickListener(this);
		order_detaial_id = (TextView) findViewById(R.id.order_detaial_id);
		order_detaial_date = (TextView) findViewById(R.id.order_detaial_date);
		order_pay_button.setOnClickListener(this);
		orderall_cancel = (TextView) findViewById(R.id.orderall_cancel);
		orderall_cancel.setOnClickListener(this);
	}
	
	private void QueryOrder(String orderId)
	{
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/QueryMarketOrder","orderId",orderId);
		sc.serverListener = new ServerControl.ServerListener() 
		{
			@Override
			public void serverFinish(ServerResult sr)
			{
					if (sr.isContinue)
					{
					String s = sr.bodyData.toString();
					bean = JSON.parseObject(s, OrderBean.class);
					order_pay_text.setText("金额："+bean.totalPrice);
					// updateTime is parsed as yyyy-MM-dd HH:mm and shown as yyyy.MM.dd, dropping
					// the time of day.
					String updateDate = DateUtil.string2DateString(bean.updateTime, "yyyy-MM-dd HH:mm", "yyyy.MM.dd");
					order_detaial_date.setText(updateDate);
					order_detaial_id.setText("订单编号:"+bean.orderCode);
					// The adapter is not cleared here, so any re-query must clean it first, as
					// MarketRefund does, or the order would appear twice.
					listViewAdapter.add(bean);
					// Status codes: 0 is unpaid ("pay now", cancel shown), 1 is paid ("request
					// refund"), 2 is used, 3 is refund under review, and 4 is refunded. Codes 2–4
					// use the rect_red2 background and hide cancel. Any other code leaves the
					// button unchanged.
					if (bean.orderStatus.equals("0")) {
						order_pay_button.setText("立即支付");
						orderall_cancel.setVisibility(View.VISIBLE);
						order_pay_button.setBackgroundResource(R.drawable.rect_red);
					}else if (bean.orderStatus.equals("1")) {
						order_pay_button.setBackgroundResource(R.drawable.rect_red);
						order_pay_button.setText("申请退款");
						orderall_cancel.setVisibility(View.GONE);
					}else if (bean.orderStatus.equals("2")) {
						order_pay_button.setBackgroundResource(R.drawable.rect_red2);
						order_pay_button.setText("已使用");
						orderall_cancel.setVisibility(View.GONE);
					}else if (bean.orderStatus.equals("3")) {
						order_pay_button.setBackgroundResource(R.drawable.rect_red2);
						order_pay_button.setText("退款审核中");
						orderall_cancel.setVisibility(View.GONE);
					}else if (bean.orderStatus.equals("4")) {
						order_pay_button.setBackgroundResource(R.drawable.rect_red2);
						order_pay_button.setText("已退款");
						orderall_cancel.setVisibility(View.GONE);
					}										
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc,"...");
	}
	
	public void DeleteOrder(String orderId)
	{
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/DeleteMarketOrder","orderId",orderId);
		sc.serverListener = new ServerControl.ServerListener() 
		{
			@Override
			public void serverFinish(ServerResult sr)
			{
				if (sr.isContinue){
					// Once the order is deleted there is nothing left to show, so the screen
					// closes instead of reloading.
					finish();			 	
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc,"...");
	}
	
	public void MarketRefund(final String orderId)
	{
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MarketRefund","orderId",orderId);
		sc.serverListener = new ServerControl.ServerListener() 
		{
			@Override
			public void serverFinish(ServerResult sr)
			{
				if (sr.isContinue){
					// Clearing first keeps the single-row rule, because QueryOrder only appends;
					// the reload then shows the order's new status.
					listViewAdapter.clean();
					QueryOrder(orderId);			 	
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc,"...");
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.order_pay_button:
			if (bean == null) break; // no order shown yet
			// Only statuses 0 and 1 act. For 2–4 the button text is just a label and a tap does
			// nothing.
			if (bean.orderStatus.equals("0")) {
				Intent intent = new Intent(this,PayActivity.class);
				intent.putExtra("orderId", orderId);
				// PayActivity receives the order ID, total price and goods name taken from the
				// loaded bean.
				intent.putExtra("totalPrice", bean.totalPrice);
				intent.putExtra("name", bean.goodsName);
				startActivity(intent);
			}else if (bean.orderStatus.equals("1")) {
                MarketRefund(orderId);			
            }else if (bean.orderStatus.equals("2")) {
                   
            }else if (bean.orderStatus.equals("3")) {
                  
            }else if (bean.orderStatus.equals("4")) {
                 
            }
			break;
		case R.id.orderall_cancel:
			// The first label ("think again") does nothing. Only the second ("leave anyway") calls
			// DeleteOrder, which finishes the screen on success.
			DialogUtils.showAlertMsg(mContext, mContext.getString(R.string.common_prompt_title),
					"优惠不等人，真的要离开吗？", "再想想",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{

					}
				},"坚决离开", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						DeleteOrder(orderId);
					}
				});
			break;
		}
	}
	

	

}
