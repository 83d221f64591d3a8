/*
 * Shows a successful payment with two exits. The title bar's right image starts the intent built
 * by createIntent, and the myOrder button opens the paid order's details in
 * FoodOrderDetailActivity.
 */
package com.zenlano.jct.food.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.user.order.FoodOrderDetailActivity;

import zenlano.kit.BaseActivity;
import zenlano.sdk.init.ActivityManager;

public class PaySuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_success);
		mTitleBar.setRightImage(R.drawable.title_right_home);
		mTitleBar.setBaseOnclikListener(this);
		mTitleBar.setLeftImageInVisable();
		
		
		
		
		findViewById(R.id.myOrder).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ActivityManager is asked to pop back to HomeActivity first. The orderId is then
				// read from this screen's own intent, as PayActivity passed it, and handed on to
				// the detail screen.
				ActivityManager.getInstance().popTo(HomeActivity.class);
				Intent intent = new Intent();
				intent.setClass(PaySuccessActivity.this, FoodOrderDetailActivity.class);
				intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
				startActivity(intent);
			}
		});
	}
	@Override
	public void onBaseClick(int id) {
		super.onBaseClick(id);
		switch (id) {
		case R.id.title_right:
			
			Intent intent = createIntent(this);
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}
}
