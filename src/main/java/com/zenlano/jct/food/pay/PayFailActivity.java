/*
 * Shows a failed payment. The retry button closes this screen and returns to the PayActivity
 * beneath it, and the title bar's right image starts the intent built by createIntent.
 */
package com.zenlano.jct.food.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;

public class PayFailActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.pay_activity_fail);
		mTitleBar.setRightImage(R.drawable.title_right_home);
		// The left image is hidden, so retry and the right image are the only exits shown on
		// screen.
		mTitleBar.setLeftImageInVisable();
		mTitleBar.setBaseOnclikListener(this);
		
		
		
		
		findViewById(R.id.pay_retry).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onBaseClick(int id) {
		super.onBaseClick(id);
		switch (id) {
		case R.id.title_right:
			
			Intent intent = createIntent(mContext);
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}
}
