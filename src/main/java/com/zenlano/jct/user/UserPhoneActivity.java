/*
 * Second step of changing the phone number: shows the current number masked, requests a
 * verification code for a new number, and submits the change. Tapping "获取验证码" checks only the new
 * number, calls registerCheck and starts a 60-second countdown. The countdown runs on handler
 * messages with what 22, each of which schedules the next until zero re-enables the label. The
 * title bar's "完成" checks both number and code, then UpdateMobile sends the old number, the new
 * one and the code. checkUserInputValues returns "0" or an error text, and stores the field values
 * it read.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.IDCard;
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
 * 功 能:个人中心-个人信息-修改电话-输入新手机号码
 *
 */
public class UserPhoneActivity extends BaseActivity{
    
	/**
     * member
     */
	private Context mContext = this;
	private Button btn_register;  //完成修改
	private EditText et_mobile;//手机号码
	private EditText et_identifyingCode;//动态验证码
	private TextView tv_identifyingCode;//获取动态验证码
	private TextView user_curent_phone;//当前的手机号码
	/**
	 * Filled by checkUserInputValues and read by the requests right after a passing check.
	 */
	private String str_mobile;
	private String str_identifyingCode;
	
	private SharedPreferences userInfo;
	
	/**
	 * handler
	 */
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		//获取验证码倒计时消息
    		case 22:
    			// arg1 carries the seconds left. The first message arrives one second after the
    			// tap with 60, shows "60秒后重新获取" and queues 59, and so on down to 0, which restores
    			// the label.
    			tv_identifyingCode.setText(msg.arg1+"秒后重新获取");
                if (msg.arg1 == 0) {
                	tv_identifyingCode.setClickable(true);
                	tv_identifyingCode.setText("获取验证码");
                	
                } else {
                	// A new Message is built instead of reusing msg, because the looper recycles
                	// msg after handleMessage returns.
                	Message msgs = new Message();
                	msgs.arg1 = msg.arg1 - 1;
                	msgs.what = 22;
                    handler.sendMessageDelayed(msgs, 1000);

                }

    			break;
    		}
    	}
    };

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_phone);

		initWidget();
		
		bindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initWidget(){
		    user_curent_phone = (TextView) findViewById(R.id.user_curent_phone);
	        et_mobile = (EditText) findViewById(R.id.et_mobile);
	        et_identifyingCode = (EditText) findViewById(R.id.et_identifyingCode);
	        btn_register = (Button) findViewById(R.id.btn_register);
	        tv_identifyingCode = (TextView) findViewById(R.id.tv_identifyingCode);
	       
	        // Keeps the first 3 characters and everything from index 7 onward, so "13812345678"
	        // shows as "138****5678". userPhone must be set and at least 7 characters long, or
	        // substring throws.
	        String userMobileHead = GlobalConfig.getInstance().userPhone.substring(0, 3);
	        String userMobileEnd = GlobalConfig.getInstance().userPhone.substring(7, GlobalConfig.getInstance().userPhone.length());
            
	        user_curent_phone.setText(userMobileHead + "****" + userMobileEnd);
        	mTitleBar.setrightTitle("完成");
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
    		//验证输入信息
    		String msg = checkUserInputValues(false);
            // Any result other than "0" is error text to show. "0" means every check passed and
            // the field values are stored.
            if (!"0".equals(msg)) {
				//弹出对话框
				DialogUtils.showAlertMsg(mContext, msg);
				return;
			}
          //更换手机号码
          String olderPhone = GlobalConfig.getInstance().userPhone ;
          UpdateMobile(olderPhone, str_mobile , str_identifyingCode);
    		break;

		default:
			break;
		}
    }
    
    /**
	 * 绑定事件监听器
	 */
	private void bindListener(){
		
		btn_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
		// 获取验证码
		tv_identifyingCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 验证输入信息
				String msg = checkUserInputValues(true);
				if (!"0".equals(msg)) {
					// 弹出对话框
					DialogUtils.showAlertMsg(mContext, msg);
				} else {
					// 获取验证码
					registerCheck(str_mobile);
					Util.hideSoftInputFromWindow(v);

					// 开始60秒验证码倒计时
					Message msgs = new Message();
					msgs.arg1 = 60;
					msgs.what = 22;
					// The first tick comes one second later, and the label is made unclickable so
					// that a second countdown cannot start alongside this one.
					handler.sendMessageDelayed(msgs, 1000);
					tv_identifyingCode.setClickable(false);
				}
			}
		});
	}
    
	/**
     * 获取手机验证码
     * 
     * @param phone 
     */
    private void registerCheck(String phone){
		ServerControl sc = new ServerControl();
		sc.sendJson = ServerControl.createSendJson("http://203.0.113.10:18090/JCTApi/SendVcode","userPhone", phone, "type", "2") ;
				sc.serverListener = new ServerControl.ServerListener() {
					public void serverFinish(ServerResult sr) {
						if (sr.exception != null) {
							new MsgAlert().show(mContext
									.getString(R.string.common_toast_net_not_connect));
						} else if (sr.isContinue) {
							new MsgAlert().show(sr.bodyData.optString("msg"));
						}
					}
				};
		new ProgressDialog(mContext).startControl(sc, "正在获取验证码...");
    }
    
    /**
     * 更换手机号码
     * @param userPhone 
     * @param newMobile 
     * @param vcode 
     */
    private void UpdateMobile(String userPhone,String newMobile , String vcode){
    	ServerControl sc = new ServerControl("http://203.0.113.10:18090/JCTApi/UpdateMobile",
    			"userPhone", userPhone ,"newMobile", newMobile , "vcode", vcode) ;
		sc.serverListener = new ServerControl.ServerListener() {
			public void serverFinish(ServerResult sr) {
				// Success needs both isContinue and flag "0". In that case the saved user ID and
				// phone are cleared and the stack returns to HomeActivity. Other flags show the
				// server's msg, and a reply without isContinue shows nothing.
				if (sr.isContinue) {
					if(sr.bodyData.optString("flag").equals("0")){
					//清空用户数据
					GlobalConfig.getInstance().userID = null;
					GlobalConfig.getInstance().userPhone = null ;
					SetData.setUserID("");
					SetData.setUserPhone("");
					    
					//返回首页
					ActivityManager am = ActivityManager.getInstance();
					am.popTo(HomeActivity.class);
					
					}else{
						new MsgAlert().show(sr.bodyData.optString("msg"));
					}
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc, "正在修改电话号码...");
    }

    /**
     * 验证输入项
     */
    private String checkUserInputValues(boolean isGetRegCode) {
		// 检查手机号码
		str_mobile = et_mobile.getText().toString();
		// The checks run in order: empty, then length 11, then IDCard.isMobileNO. A 10-digit
		// "1381234567" gets the length message before any format check.
		if (str_mobile == null || "".equals(str_mobile)) {
			return getString(R.string.menu_login_activity_check_mobile_null);
		} else if (str_mobile.length() != 11) {
			return getString(R.string.menu_login_activity_check_mobile_length);
		}
		if (!IDCard.isMobileNO(str_mobile)) {
			return getString(R.string.menu_login_activity_check_mobile_format);
		}

		if (isGetRegCode)
			return "0";

		// 检查动态验证码
		str_identifyingCode = et_identifyingCode.getText().toString();
		if (str_identifyingCode == null || "".equals(str_identifyingCode)) {

			return getString(R.string.menu_register_et_identifyingCode);
		}

		return "0";
	}

	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(22); // the code countdown ends with the screen
	}
}
