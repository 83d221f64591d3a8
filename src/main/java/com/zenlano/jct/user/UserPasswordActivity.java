/*
 * Changes the logged-in user's password. The title bar's "完成" item drives onBaseClick, which
 * checks the original, new and confirm fields in that order, each for empty and for fewer than 6
 * characters, then checks that new and confirm match. It stops with a message at the first
 * failure. UpdatePwd then sends the original and new password, and on success clears the stored
 * user ID and phone, finishes the last tracked activity and this one, and opens the login screen.
 * MyTextWatcher warns while the user types when a field reaches 20 characters or holds a character
 * other than a letter or digit.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.Util;

import zenlano.kit.BaseActivity;
import zenlano.kit.SetData;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.init.ActivityManager;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

/**
 * 
 * 功 能:个人中心-个人信息-修改密码
 *
 */
public class UserPasswordActivity extends BaseActivity{
	
    /**
     * member
     */
	private Context mContext = this;
	//忘记密码
	private TextView tv_forgetPassword;
	//密码输入框（原密码，输入新密码，确认密码）
	private EditText et_originalPassword;
	private EditText et_newPassword;
	private EditText et_confirmPassword;
	//保存按钮
	private Button btn_submit;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_pswd);
		
		//初始化控件
		initWidget();
		//绑定事件监听器
		bindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initWidget(){
		tv_forgetPassword=(TextView)findViewById(R.id.tv_forgetPassword);
		
		et_originalPassword=(EditText)findViewById(R.id.et_originalPassword);
		et_newPassword=(EditText)findViewById(R.id.et_newPassword);
		et_confirmPassword=(EditText)findViewById(R.id.et_confirmPassword);
		
		btn_submit=(Button)findViewById(R.id.btn_submit);
	}
	
	/**
	 * 绑定事件监听器
	 */
	private void bindListener(){
		//注册完成提交按钮事件侦听器
		mTitleBar.setrightTitle("完成");
		// Routes title-bar taps to onBaseClick below, which receives the id of the tapped item.
		mTitleBar.setBaseOnclikListener(this);
		
		// Each field gets its own watcher, so the checks run on the field that changed.
		et_originalPassword.addTextChangedListener(new MyTextWatcher(
				et_originalPassword));
		et_newPassword.addTextChangedListener(new MyTextWatcher(
				et_newPassword));
		et_confirmPassword.addTextChangedListener(new MyTextWatcher(
				et_confirmPassword));
	}
	
	/**
     * 顶部导航栏点击事件监听
     */
    @Override
    public void onBaseClick(int id) {
    	super.onBaseClick(id);
    	switch (id) {
    	case R.id.tv_right:
    		/**
			 * 原密码(6-20位字母或数字）
			 */
            String str_originalPassword = et_originalPassword.getText().toString();
            // Each check returns on its first failure, so only one message appears per tap. For
            // example, an original password of "abc12" passes this check but stops at the length
            // check below, and the new-password fields are never examined.
            if (str_originalPassword == null || str_originalPassword.length() == 0) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_1_1));
				return;
			}
            if (str_originalPassword.length() < 6) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_1_2));
				return;
			}
            
            
            /**
			 * 新密码(6-20位字母或数字）
			 */
            String str_newPassword = et_newPassword.getText().toString();
            if (str_newPassword == null || str_newPassword.length() == 0) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_2_1));
				return;
			}
            if (str_newPassword.length() < 6) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_2_2));
				return;
			}
            
            
            /**
			 * 确认密码(6-20位字母或数字）
			 */
            String str_confirmPassword = et_confirmPassword.getText().toString();
            
            if (str_confirmPassword == null || str_confirmPassword.length() == 0) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_3_1));
				return;
			}
            if (str_confirmPassword.length() < 6) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_3_2));
				return;
			}
            
            // Length checks alone miss a typo, so the new and confirmation values must be equal;
            // "abc123" against "abc124" stops here.
            if(!str_newPassword.equals(str_confirmPassword)){
            	new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_4));
            	return;
            }
            UpdatePwd(str_originalPassword, str_newPassword);
    		break;

		default:
			break;
		}
    }
    
    /**
     * 修改密码
     */
    private  void UpdatePwd(String pwd , String newpwd){
    	ServerControl sc = new ServerControl("http://203.0.113.10:18090/JCTApi/UpdatePwd" , "pwd", pwd ,
    			"newpwd", newpwd) ;
    	sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// There are three outcomes: a transport exception shows the network message,
				// isContinue means the change was accepted, and any other reply shows the server's
				// "msg" field.
				if (sr.exception != null) {
					new MsgAlert().show(mContext.getString(R.string.common_toast_net_not_connect));
				} else if (sr.isContinue) {
					//清空用户数据
					GlobalConfig.getInstance().userID = null;
					// Both the in-memory config and the values kept through SetData are cleared
					// before the login screen is opened.
					GlobalConfig.getInstance().userPhone = null ;
					SetData.setUserID("");
					SetData.setUserPhone("");
					
					//跳转到登录界面
					ActivityManager am = ActivityManager.getInstance();
					am.getLastActivity().finish();
					
					finish() ;
	            	startActivity(LoginActivity.class) ;
				}else{
					new MsgAlert().show(sr.bodyData.optString("msg"));
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc, "正在修改密码...");
    }

    /**
	 * 密码输入框监听
	 */
	class MyTextWatcher implements TextWatcher {
		

	    /**
	     * The pattern allows one or more ASCII letters or digits; an empty field is exempted
	     * separately in afterTextChanged.
	     */
	    private String regex= "[A-Za-z0-9]+";  
		
		private EditText editText;

		public MyTextWatcher(EditText editText) {
			super();
			this.editText = editText;
		}

		public void afterTextChanged(Editable s) {
			// The test is for exactly 20, so the alert appears and the keyboard hides when the
			// 20th character is typed; the return skips the character check for that change.
			if (editText.getText().length() == 20) {
				DialogUtils.showAlertMsg(
						mContext,
						getString(R.string.menu_register_activity_check_password_length_max));
				Util.hideSoftInputFromWindow(editText);
				return;
			}
			// Empty text is skipped so that clearing a field raises no alert; "abc_1", for
			// example, fails because of the underscore.
			if(editText.getText().length()!=0 && !editText.getText().toString().matches(regex)){
				DialogUtils.showAlertMsg(
						mContext,
						getString(R.string.menu_register_activity_check_password_regex));
				Util.hideSoftInputFromWindow(editText);
				return;
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
}
