/*
 * Hosts the home screen's three stacked tab views and a footer bar, and switches among them from
 * the footer's check-change callback. It forwards resume and pause to the views, so the home
 * view's and flight view's refreshing follows the activity's lifecycle. Activity results are
 * passed on to the flight list view. A version check is started once in onCreate.
 */
package com.zenlano.jct.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlano.jct.flight.FlightAttentionListActivityView;
import com.zenlano.jct.foot.FootBarLayout;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.user.PersonCenterActivityView;

import zenlano.kit.BaseActivity;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements FootBarLayout.ButtonCallback{
    private HomeActivityView homeview;//首页
	private FlightAttentionListActivityView home_flith_view;//航班信息
	private PersonCenterActivityView home_person_view;//个人中心

	private FootBarLayout buttonBar;
	Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity2);

		homeview= (HomeActivityView) findViewById(R.id.home_main_view);
		home_flith_view= (FlightAttentionListActivityView) findViewById(R.id.home_flith_view);
		home_person_view= (PersonCenterActivityView) findViewById(R.id.home_person_view);
		buttonBar= (FootBarLayout) findViewById(R.id.button_view);
		// Registering as the callback lets footer taps reach ButtonCallback below.
		buttonBar.callback=this;

		//检查版本
		CheckVersionControl.checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		home_flith_view.visible();
		home_person_view.onResume();
		homeview.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		home_flith_view.invisible();
		homeview.onPause();
	}
	/**
	 * 底部图片的回调函数
	 */
	@Override
	public void ButtonCallback(int checkedId) {
		switch (checkedId){
			// The message tab hides all three views, leaving only what the layout shows beneath
			// them.
			case R.id.home_message:
				homeview.setVisibility(View.GONE);
				home_flith_view.setVisibility(View.GONE);
				home_person_view.setVisibility(View.GONE);
				break;
			case R.id.home_main:
				// Raises the chosen view to the top of its parent's drawing order before it is
				// made visible.
				homeview.bringToFront();
				homeview.setVisibility(View.VISIBLE);
				home_flith_view.setVisibility(View.GONE);
				home_person_view.setVisibility(View.GONE);
				homeview.onResume();
				break;
			case R.id.home_flight:
				home_flith_view.bringToFront();
				homeview.setVisibility(View.GONE);
				home_flith_view.setVisibility(View.VISIBLE);
				home_person_view.setVisibility(View.GONE);
				// Switching to the flight or personal tab pauses the home view, which stops its
				// flight timer and clock refresh. Returning to the home tab resumes them.
				homeview.onPause();
				home_flith_view.visible();
				break;
			case R.id.home_my:
				home_person_view.bringToFront();
				homeview.setVisibility(View.GONE);
				home_flith_view.setVisibility(View.GONE);
				home_person_view.setVisibility(View.VISIBLE);
				homeview.onPause();
				home_person_view.onResume();
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		home_flith_view.activityResule(requestCode, resultCode, data);
	}
}
