/*
 * Shows and edits the signed-in user's profile. It loads nickname, phone and avatar from the
 * UserCenter endpoint on every resume. The user renames by pressing Enter in the name field. The
 * avatar is swapped through CanmlTools, which onCreate builds with this activity as its callback,
 * so a pick runs icon click → showCanmel → onActivityResult → canmlTools.onresult →
 * camerPickphoto. Both network calls follow one pattern: a ServerControl gets a listener and is
 * run behind a ProgressDialog.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.customview.CircleImageView;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.user.model.UserMode;
import com.zenlano.jct.utils.CanmlTools;
import com.zenlano.jct.utils.ImageTools;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.cache.ImgCache;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

public class User_Info_Activity extends BaseActivity implements View.OnClickListener, CanmlTools.CamerCallback 
{
	private	TextView      perceter_name;
	private	TextView      tv_mobile;
	private CircleImageView icon;
	private	Context       mContext           = this;
	private CanmlTools     canmlTools         = null;
	private String		userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
		canmlTools = new CanmlTools(mContext, this);

		initWidget();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The ID is reread from GlobalConfig on each resume, so coming back from the phone or
		// password screens, or after a logout, reflects the current session. With no ID nothing is
		// requested and the views keep what they already show.
		userID = GlobalConfig.getInstance().userID;
		if (!TextUtils.isEmpty(userID)) {
			userInfo();
		}

	}

	private void initWidget() 
	{
		icon = (CircleImageView) findViewById(R.id.info_icon_img);
		icon.setOnClickListener(this);

		perceter_name = (TextView) findViewById(R.id.perceter_name);
		perceter_name.setOnKeyListener(keyListener);
		
		tv_mobile=(TextView) findViewById(R.id.tv_mobile);
		findViewById(R.id.info_phone).setOnClickListener(this);
		findViewById(R.id.info_chang_pswd).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.info_icon_img:
			// Photo picking goes through CanmlTools; its result comes back through
			// onActivityResult below, not through this method.
			canmlTools.showCanmel(view.getId(),2);
			break;
		case R.id.info_phone:
			startActivity(UserPhoneActivity1.class);
			break;	
		case R.id.info_chang_pswd:
			startActivity(UserPasswordActivity.class);
			break;
		}
	}
	
	private void userInfo(){
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/UserCenter");
		sc.serverListener = new ServerControl.ServerListener() 
		{
			@Override
			public void serverFinish(ServerResult sr) 
			{
				if (sr.isContinue) 
				{
					UserMode m = JSON.parseObject(sr.bodyData.toString(), UserMode.class);	
					if(!TextUtils.isEmpty(m.nickname)){
						perceter_name.setVisibility(View.VISIBLE);
						perceter_name.setText(m.nickname);
					}
					if(!TextUtils.isEmpty(m.userPhone)){
						// Masks the middle of the phone by keeping characters 0–2 and 7 onward, so
						// 12345678901 becomes 123****8901. substring(7, ...) needs at least seven
						// characters or it throws StringIndexOutOfBoundsException.
						String userMobileHead=m.userPhone.substring(0, 3);
						String userMobileEnd=m.userPhone.substring(7, m.userPhone.length());
						tv_mobile.setText(userMobileHead+"****"+userMobileEnd);
					}
					// With no nickname, the name field falls back to the same masked phone, so it
					// is blank only when both values are empty.
					if (!TextUtils.isEmpty(m.nickname))
					{
						perceter_name.setText(m.nickname);
					}else{
						if(!TextUtils.isEmpty(m.userPhone)){
							String userMobileHead=m.userPhone.substring(0, 3);
							String userMobileEnd=m.userPhone.substring(7, m.userPhone.length());
							perceter_name.setText(userMobileHead+"****"+userMobileEnd);
						}
					}
					if (!TextUtils.isEmpty(m.userFace)) 
					{
						// An empty avatar URL leaves whatever the CircleImageView already shows;
						// otherwise ImgCache is handed the URL, the view and user_defalt_icon.
						ImgCache.cache(m.userFace, icon, R.drawable.user_defalt_icon).joinCacheList();
					}
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc,"正在加载...");
	}

	private  void UpdateNickName(final String nickname)
	{
	
			ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/UpdateNickName","nickname",nickname);
			sc.serverListener = new ServerControl.ServerListener() 
			{
				@Override
				public void serverFinish(ServerResult sr) 
				{
					// Only failures are reported; on success the typed name is already in the
					// field, so nothing is refreshed. The server's msg is shown when a body came
					// back, otherwise the not-connected text.
					if (!sr.isContinue) {
						new MsgAlert().show(sr.bodyData != null ? sr.bodyData.optString("msg") : getString(R.string.common_toast_net_not_connect));
					}

				}
			};
			new ProgressDialog(mContext).startControlHttp(sc,"正在加载...");
	}
	
	   View.OnKeyListener   keyListener      = new View.OnKeyListener()
	   {
	        @Override  
	        public boolean onKey(View v, int keyCode, KeyEvent event)  
	        {  
	            // Only the key-down half of Enter acts, so one press sends one update. Enter is
	            // consumed even when the input method is inactive, so the TextView never handles
	            // it itself.
	            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) 
	            {  
	            	InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            	if (imm.isActive()) 
	            	{  
	            		// Focus is cleared and the keyboard hidden before the request, so editing
	            		// stops while the ProgressDialog is up. The text sent is whatever the
	            		// field holds, including an empty string.
	            		perceter_name.clearFocus();
	            		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	            		UpdateNickName(perceter_name.getText().toString());
			    	} 
	            	return true;  
	            }  
	            return false;  
	        }  
	    };
	    
	    
		@Override
		public void camerPickphoto(String imageUri, int index)
		{
			System.out.println("imageUri:" + imageUri);
			// The picked file is requested at a square of 65 density-scaled pixels; for example,
			// density 2.0 gives 130×130. This method only replaces the avatar on screen.
			Bitmap tempbBitmap = ImageTools.bitmapFromPath(imageUri, (int)(ImageTools.getDensity() * 65), (int)(ImageTools.getDensity() * 65));
			icon.setImageDrawable(new BitmapDrawable(getResources(), tempbBitmap));
		}
		
		@Override
		public void onBackPressed() 
		{
			super.onBackPressed();
			perceter_name.clearFocus();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled or failed picks are dropped here, so CanmlTools only ever receives
			// RESULT_OK data.
			if (resultCode == RESULT_OK) 
			{
				canmlTools.onresult(requestCode,data);
				
			}
		} 
		

}
