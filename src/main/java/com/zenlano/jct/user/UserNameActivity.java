/*
 * Lets the user change their nickname: the screen opens with the name passed in the intent extra
 * "name", and the edited text is sent to the editUserName endpoint either from the button or, if
 * not yet sent, when the activity is finishing. The sent flag links these two paths, so that a
 * button press followed by the finish() in the success callback does not send the request again
 * from onPause. Only a successful reply closes the screen.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 
 * 功 能:个人中心-个人信息-修改昵称
 *
 */
public class UserNameActivity extends BaseActivity implements View.OnClickListener {
    
	Context mContext = this;
	
    private Button chang_name_button ;
    
    private EditText chang_name;

    /** the button has sent the change: leaving sends no second one */
    private boolean sent;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_change_name);
        
        chang_name = (EditText) findViewById(R.id.chang_name);
        chang_name_button = (Button) findViewById(R.id.chang_name_button);
        chang_name.setText(getIntent().getStringExtra("name")) ;
        //注册修改昵称事件侦听器
        chang_name_button.setOnClickListener(this);
    }
    
    public void onPause() {
    	super.onPause() ;
    	String name = chang_name.getText().toString() ;
    	// leaving the screen (not going to the background) sends a change not sent yet
    	if (isFinishing() && !sent && !TextUtils.isEmpty(name))
    		editUserName(GlobalConfig.getInstance().userID, name);
    }
    
    /**
     * 修改昵称
     * @param userID
     * @param nickName
     */
    private void editUserName(String userID, String nickName) {
    	ServerControl sc = new ServerControl("http://203.0.113.10:18090/JCTApi/editUserName", 
    			"userID", userID, "newUserName", nickName) ;
    	// Only a reply with isContinue set closes the screen. After a failed reply the user stays
    	// here, and because sent is already true, a later back press sends nothing more.
    	sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					finish() ;
				}
			}
		};
		new ProgressDialog(mContext).startControl(sc, "正在加载...");
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chang_name_button:
    		String name = chang_name.getText().toString() ;
        	if (!TextUtils.isEmpty(name)) {
        		// Set before the request so that the finish() in the success callback, which leads
        		// to onPause, does not send the same name a second time.
        		sent = true;
        		editUserName(GlobalConfig.getInstance().userID, name);
        	}
			break;
		default:
			break;
		}
	}
}
