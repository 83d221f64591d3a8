/*
 * Settings screen with an about entry and a logout button. Logout asks for confirmation through
 * DialogUtils. On confirm it clears the session locally, notifies the server and closes the
 * screen.
 */
package com.zenlano.jct.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DialogUtils;

import zenlano.kit.BaseActivity;
import zenlano.kit.SetData;
import zenlano.kit.web.WebActivity;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;

public class User_set_Activity extends BaseActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set_activity);
		
		initWidget();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}
	
	private void initWidget() 
	{
		
		findViewById(R.id.btn_out_login).setOnClickListener(this);
		findViewById(R.id.user_about).setOnClickListener(this);
		
	}	

	@Override
	public void onClick(View view)
	{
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
		case R.id.user_about:
				mContext.startActivity(new Intent(mContext,User_about_Activity.class));
				break;
		case R.id.btn_out_login:
			DialogUtils.showAlertMsg(mContext, mContext.getString(R.string.common_prompt_title),
				mContext.getString(R.string.common_confirm_quitLogin), mContext.getString(R.string.common_confirm),new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// The user ID is read when the user confirms and passed in as an argument, so
					// loginOut still has it after it nulls the global copy.
					loginOut(GlobalConfig.getInstance().userID);
				}
			}, mContext.getString(R.string.common_cancel), new DialogInterface.OnClickListener() 
			{
				// Choosing cancel leaves the session untouched.
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			});
			break;
		}
		
	}
	private void loginOut(String userID){
		// Local state is cleared first: the in-memory ID and phone in GlobalConfig, and the stored
		// ID via SetData. Screens that check on resume, such as the profile, then see no user.
		GlobalConfig.getInstance().userID = null;
		GlobalConfig.getInstance().userPhone=null;
		SetData.setUserID("");
		// No listener is attached, so the server's answer is never checked and the screen finishes
		// either way.
		new ServerControl("http://203.0.113.14:18090/JCTApi/loginOut","userID",userID).startHttpControl();
		finish();
	}
}
