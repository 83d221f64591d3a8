/*
 * Sign-in screen that checks a mobile number and password locally, posts them to the login
 * endpoint, and on success stores the returned user ID and the phone, opens the activity class
 * named by the "targetClass" extra and closes itself. checkUserInputValues fills str_mobile and
 * str_password, and Login and saveLoginInfo then read them, so validation must run before every
 * request. One shared TextWatcher on both fields recolours the login button. A second watcher on
 * the password warns when it reaches the maximum length. Both the title bar's right action and the
 * register text open RegisterActivity.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.user.model.UserMode;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.IDCard;
import com.zenlano.jct.utils.Util;

import zenlano.kit.BaseActivity;
import zenlano.kit.SetData;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

public class LoginActivity extends BaseActivity {
	/**
	 * Kept so the anonymous listeners below can reach the activity as a Context without writing
	 * LoginActivity.this.
	 */
	private Context mContext = this;

	private EditText et_mobile;
	private EditText et_password;
	private Button btn_login;
	private TextView tv_forgetPassword;
	private TextView btn_register;
	private String userID;
	private String isFrom;
	/**
	 * Assigned only by checkUserInputValues, so it holds the last value that went through
	 * validation, not the live field text.
	 */
	private String str_mobile;
	private String str_password;
	/**
	 * Not assigned anywhere in this class, so saveLoginInfo always writes its default false.
	 */
	private boolean isAutoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		isFrom = getIntent().getStringExtra("isFrom");
		// 初始化控件
		initWidget();
		bindListener();
		// Tapping this right-hand title reaches onBaseClick with the id R.id.tv_right.
		mTitleBar.setrightTitle("注册");
		mTitleBar.setBaseOnclikListener(this);
		

	}

	@Override
	public void onBaseClick(int id) {
		super.onBaseClick(id);
		switch (id) {
		case R.id.tv_right:
			startActivity(RegisterActivity.class);
			break;

		default:
			break;
		}
	}
	/*
	 * 初始化控件
	 */
	private void initWidget() {
		tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password.addTextChangedListener(textWatcher);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);
		// This is only the first prefill; onResume runs after onCreate and overwrites it when
		// SetData holds a phone.
		String userMobile = GlobalConfig.getInstance().userPhone;
		if (userMobile != null) {
			et_mobile.setText(userMobile);
		}
	}

	protected void onResume() {
		super.onResume();
		et_mobile.addTextChangedListener(textWatcher);
		// The phone from SetData takes precedence over the GlobalConfig value set in initWidget.
		if (!TextUtils.isEmpty(SetData.getUserPhone())) {
			et_mobile.setText(SetData.getUserPhone());
		}
	}

	/* 事件监听 */
	private void bindListener() {
		
		// 判断密码长度最大值
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check is for exactly 20 characters. Typing the 20th character shows the
				// alert and hides the keyboard, while text that jumps straight past 20 in one
				// paste does not trigger it.
				if (et_password.getText().length() == 20) {
					DialogUtils.showAlertMsg(mContext, getString(R.string.menu_register_activity_check_password_length_max));
					Util.hideSoftInputFromWindow(et_password);
				}

			}
		});

		// 忘记密码
		tv_forgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				forgetPassword(str_mobile);
			}
		});
		// 登陆
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideSoftInputFromWindow(v);
				String msg = checkUserInputValues();
				// "0" is the success sentinel from checkUserInputValues; any other string is the
				// message to show.
				if (!"0".equals(msg)) {
					DialogUtils.showAlertMsg(mContext, msg);
				} else {
					Login(str_mobile, str_password);
				}
			}
		});

		// 注册
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});

	}

	/*
	 * 网络请求
	 */
	private void Login(String phone, String password) {
		// The phone and password go as the userPhone and userPwd parameters.
		ServerControl sc = new ServerControl("http://203.0.113.10:18090/JCTApi/Login", "userPhone", phone, "userPwd", password);
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				// A transport exception shows the generic no-network message. When isContinue is
				// false, nothing further happens here.
				if (sr.exception != null) {
					new MsgAlert().show(mContext.getString(R.string.common_toast_net_not_connect));
				} else if (sr.isContinue) {
					// A flag of "1" means the server rejected the login, and its "msg" text is
					// shown as-is.
					if (sr.bodyData.optString("flag").equals("1")) {
						new MsgAlert().show(sr.bodyData.optString("msg"));
					} else {
						// Only userID is used from the parsed response.
						UserMode mode = JSON.parseObject(sr.bodyData.toString(), UserMode.class);
						userID = mode.userID;
						// An empty userID skips saving, but control still falls through to
						// navigation and finish.
						if (userID.length() != 0) {
							saveLoginInfo();
						}

						try {
							System.out.println(getIntent().getStringExtra("targetClass"));
							// A missing "targetClass" extra or an unknown class name throws here.
							// The exception is only printed, and finish() still runs, so the
							// screen closes without opening anything.
							Class<?> targetClass = Class.forName(getIntent().getStringExtra("targetClass"));
							Intent intent = new Intent(LoginActivity.this, targetClass);
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					}
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc, "正在登录...");
	}

	/**
	 * 跳转到忘记密码界面
	 * 
	 * @param phone
	 */
	private void forgetPassword(String phone) {
		try {
			new ServerControl();

			startActivity(FindPasswdActivity.class);
		} catch (Exception e) {
		}
	}

	/**
	 * 手机号码校验
	 * 
	 */
	private String checkUserInputValues() {
		// The checks run in order: mobile number first, then password. Only the first failing
		// check's message is returned, otherwise "0".
		String msg = "0";
		str_mobile = et_mobile.getText().toString();
		if ((str_mobile == null) || ("".equals(str_mobile))) {
			msg = getString(R.string.menu_login_activity_check_mobile_null1);
		} else if (str_mobile.length() != 11) {
			msg = getString(R.string.menu_login_activity_check_mobile_length1);
		} else if (!IDCard.isMobileNO(str_mobile)) {
			msg = getString(R.string.menu_login_activity_check_mobile_length1);

		} else {
			// The password is read only after the mobile number passes, so on a mobile failure
			// str_password keeps its previous value.
			str_password = et_password.getText().toString();
			if ((str_password == null) || ("".equals(str_password))) {
				msg = getString(R.string.menu_login_activity_check_password1);
			} else if (str_password.length() < 6) {
				msg = getString(R.string.menu_register_activity_check_password_length_min);
			} else {
				// Allows letters, digits, space and the listed ASCII and full-width punctuation.
				// Any other character, such as a CJK ideograph, fails the match.
				String regex = "[A-Za-z0-9`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& ;*（）——+|{}【】‘；：”“’。，、？]+";
				if (!str_password.matches(regex)) {
					msg = getString(R.string.menu_register_activity_check_password_regex);
				}
			}
		}
		return msg;
	}

	/**
	 * 登录成功后，用户信息保存本地， 手机号码保存在GlobalConfig.userPhone
	 */
	private void saveLoginInfo() {
		SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		// Each edit is committed synchronously on its own before the next starts.
		userInfo.edit().remove("userPassword").commit(); // the password is not kept on the phone
		userInfo.edit().putBoolean("userIsAutoLogin", isAutoLogin).commit();
		// The ID and phone are written to both SetData and GlobalConfig, because initWidget and
		// onResume prefill from those two places.
		SetData.setUserID(userID);
		SetData.setUserPhone(str_mobile);
		GlobalConfig.getInstance().userID = userID;
		GlobalConfig.getInstance().userPhone = str_mobile;
	}

	/*
	 * 输入监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String mobile = et_mobile.getText().toString();// 手机号码
			String pString = et_password.getText().toString();
			// The button turns blue only when both fields are non-empty; otherwise it shows the
			// grey background.
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pString)) {
				btn_login.setBackgroundResource(R.drawable.roll_gray1);
			} else {
				btn_login.setBackgroundResource(R.drawable.roll_blue);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	@Override
	public void onClick(View v) {

	}

}
