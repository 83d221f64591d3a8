/*
 * Shows the about screen. A tap on taffic_content_1 opens GuideActivity with isStart set to false,
 * and a tap on user_set5 opens the feedback screen.
 */
package com.zenlano.jct.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlano.jct.GuideActivity;
import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;
import zenlano.kit.web.WebActivity;

public class User_about_Activity extends BaseActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_about_activity);
		initWidget();
		findViewById(R.id.taffic_content_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(User_about_Activity.this, GuideActivity.class);
				intent.putExtra("isStart", false);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}
	
	private void initWidget() 
	{
		// user_set5 is the only view this screen registers for onClick.
		findViewById(R.id.user_set5).setOnClickListener(this);
		
	}	

	@Override
	public void onClick(View view)
	{
		// One WebActivity intent is built up front. The web branches add a webID and a title
		// before launching it; the feedback branch ignores it and starts its own activity.
		Intent  intent = new Intent(mContext,WebActivity.class);
		
		switch (view.getId())
		{
		case R.id.user_set3:
			intent.putExtra("webID","versionsWebId");
			intent.putExtra("webTitle", mContext.getString(R.string.user_set_text3));
			mContext.startActivity(intent);
			break;
		case R.id.user_set4:
			intent.putExtra("webID","statementWebId");
			intent.putExtra("webTitle", mContext.getString(R.string.user_set_text4));
			mContext.startActivity(intent);
			break;
		case R.id.user_set5:
			startActivity(MenuFeedbackActivity.class);
			break;
		}
		
	}
	
}
