/*
 * Role picker for a flight: each of the three options returns its role code, a background tap
 * returns "-1", and every choice carries back the caller's "id" as "postion" before closing with a
 * slide-out.
 */
package com.zenlano.jct.flight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;

public class UserRoleActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext = this;
	private RelativeLayout rootLayout;
	int postion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_identity);
		initWidget();
		// The caller's "id" extra, 0 if absent, is returned unchanged as "postion".
		postion = getIntent().getIntExtra("id", 0);
	}

	private void initWidget() {

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		rootLayout.setOnClickListener(this);

		findViewById(R.id.tv_cengji).setOnClickListener(this);
		findViewById(R.id.tv_jieji).setOnClickListener(this);
		findViewById(R.id.tv_songji).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rootLayout:// 空白页面
			selectUserIdentity("-1");

			break;
		case R.id.tv_cengji:
			selectUserIdentity("1");
			break;
		case R.id.tv_jieji:
			selectUserIdentity("3");
			break;
		case R.id.tv_songji:
			selectUserIdentity("2");
			break;

		default:
			break;
		}
	}

	/**
	 * 选择用户身份
	 */
	private void selectUserIdentity(String userRole) {
		Intent intent = new Intent(mContext, FlightDetailActivity.class);
		intent.putExtra("userRole", userRole);
		intent.putExtra("postion", postion);
		// Every choice, dismissal included, returns RESULT_OK, so the caller tells them apart only
		// by "userRole".
		setResult(RESULT_OK, intent);
		finish();

		overridePendingTransition(0, R.anim.bottom_out);
	}

	/**
	 * 点击空白处隐藏
	 * **/
	public void clicktohide() {
		this.finish();

	}
}
