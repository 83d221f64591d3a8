/*
 * First step of changing the phone number: the user enters the current password, which is checked
 * here for being non-empty, at least 6 characters long and made only of letters or digits.
 * CheckPwd then sends it to the server. A reply with isContinue and flag "0" opens
 * UserPhoneActivity for the new number, and any other flag shows the server's msg.
 */
package com.zenlano.jct.user;

import android.os.Bundle;
import android.widget.EditText;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DialogUtils;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

/**
 * 
 * 功 能:个人中心-个人信息-修改电话－>输入当前密码
 *
 */
public class UserPhoneActivity1  extends BaseActivity{
	
	private EditText user_curent_pass;
	private EditText et_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before any dialog or request uses it as the context.
		mContext = this;
		setContentView(R.layout.user_change_phone1);
		initWidget();
	}
	
	private void initWidget(){
		user_curent_pass = (EditText) findViewById(R.id.user_curent_pass);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		mTitleBar.setrightTitle("下一步");
		mTitleBar.setBaseOnclikListener(this);
	}
	
	/**
     * 顶部导航栏点击事件监听
     */
    @Override
    public void onBaseClick(int id) {
    	super.onBaseClick(id);
    	switch (id) {
    	case R.id.tv_right:
            //验证密码
            String msg = checkUserInputValues();
            if (!"0".equals(msg)) {
					//弹出对话框
					DialogUtils.showAlertMsg(mContext, msg);
					return;
			}
            // The password is read from the field again, because the check returns only a status.
            CheckPwd(user_curent_pass.getText().toString());
    		break;

		default:
			break;
		}
    }
    
    /**
     * 验证输入项
     */
    private String checkUserInputValues() {
			// 检查密码
			String str_password = user_curent_pass.getText().toString();

			// The checks stop at the first failure: "" gets the empty message, "abc12" the
			// minimum-length one, and "abc12!" the pattern one.
			if (str_password == null || "".equals(str_password)) {
				return getString(R.string.menu_login_activity_check_password);
			} else if (str_password.length() < 6) {
				return getString(R.string.menu_register_activity_check_password_length_min);
			} else {
				String regex= "[A-Za-z0-9]+";  
				if(!str_password.matches(regex)){
					return getString(R.string.menu_register_activity_check_password_regex);
				}

			}

			return "0";
		}
    

	/**
	 * 校验当前密码
	 */
	private void CheckPwd(String pwd) {
		ServerControl sc = new ServerControl("http://203.0.113.10:18090/JCTApi/CheckPwd", "pwd", pwd);
		sc.serverListener = new ServerControl.ServerListener() {
			
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					// This screen is not finished, so it stays under UserPhoneActivity.
					if(sr.bodyData.optString("flag").equals("0")){
						//跳转到输入手机号码界面
						startActivity(UserPhoneActivity.class);
					}else{
						new MsgAlert().show(sr.bodyData.optString("msg"));
					}
					
				}
				
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc, "正在加载...");
	 }
}
