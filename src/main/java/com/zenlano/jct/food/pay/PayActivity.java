/*
 * Lets the user pick a payment method and pay for an order. onCreate takes orderId, totalPrice and
 * name from the intent sent by Food_order and shows the amount. The two method rows set zhifu and
 * swap the selected and unselected backgrounds. The pay button sends everything to the server
 * through ConfirmOrder. The server's reply carries a payObj for PayService, and the payment result
 * opens PaySuccessActivity with the orderId or opens PayFailActivity.
 */
package com.zenlano.jct.food.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;
import zenlano.kit.pay.PayService;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

// 支付Activity
public class PayActivity extends BaseActivity {

	String totalPrice;
	String name;
	String orderId;
	/**
	 * Payment method code: it is "al" by default and after a tap on zhifubao, and "wx" after a tap
	 * on weixin.
	 */
	String zhifu = "al";
	TextView order_pay_text;
	TextView pay_slecet1;
	TextView pay_slecet2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.pay_activity);
		pay_slecet1 = (TextView) findViewById(R.id.pay_slecet1);
		pay_slecet2 = (TextView) findViewById(R.id.pay_slecet2);
		order_pay_text = (TextView) findViewById(R.id.order_pay_text);
		findViewById(R.id.zhifubao).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.order_pay_button).setOnClickListener(this);
		orderId = getIntent().getStringExtra("orderId");
		totalPrice = getIntent().getStringExtra("totalPrice");
		name = getIntent().getStringExtra("name");
		order_pay_text.setText("金额:"+totalPrice);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.zhifubao:
			zhifu = "al";
			pay_slecet1.setBackgroundResource(R.drawable.pay_select);
			pay_slecet2.setBackgroundResource(R.drawable.pay_unselect);
			break;
		case R.id.weixin:
			zhifu = "wx";
			pay_slecet2.setBackgroundResource(R.drawable.pay_select);
			pay_slecet1.setBackgroundResource(R.drawable.pay_unselect);
			break;
			
			

		case R.id.order_pay_button:
			ConfirmOrder(orderId,name,totalPrice,zhifu);
			break;

		}
	}
	private void ConfirmOrder(String orderId,String name,String totalPrice,String payWay) {
		String server ="http://203.0.113.14:18090/JCTApi/GetPayCode";
		// The app's package name is sent as clientID along with the order fields.
		ServerControl sc = new ServerControl(server, "orderId",orderId,"name",name,"totalPrice",totalPrice,"payWay",payWay,"clientID",getPackageName());
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					// Only "wx" takes the wechatPay path; every other value, including the default
					// "al", goes to alipayPay.
					if(payWay.equals("wx"))
					{PayService.getInstance().wechatPay(sr.bodyData.optJSONObject("payObj"), new PayService.PayResultListener() {
						
						@Override
						public void payResult(boolean isSuccess) {
							Log.d("lz", "微信支付完成");
							if(isSuccess){
								Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
								intent.putExtra("orderId", orderId);
								startActivity(intent);
							}else{
								startActivity(new Intent(PayActivity.this, PayFailActivity.class));
							}
						}
					}, PayActivity.this);}else{
					PayService.getInstance().alipayPay(sr.bodyData.optJSONObject("payObj"), new PayService.PayResultListener() {
						
						@Override
						public void payResult(boolean isSuccess) {
							Log.d("lz", "支付宝支付完成");
							// On success the orderId is passed on so the success screen can open
							// that order's details; the fail screen is opened without it.
							if(isSuccess){
								Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
								intent.putExtra("orderId", orderId);
								startActivity(intent);
							}else{
								startActivity(new Intent(PayActivity.this, PayFailActivity.class));
							}
						}
					}, PayActivity.this);
					}
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc, "...");
	}
	
	

}
