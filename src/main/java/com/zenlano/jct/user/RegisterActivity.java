/*
 * Registers a new account from a phone number, an SMS verification code and a password. The three
 * text fields feed a watcher that tints the register button blue only when all of them are filled.
 * The code link validates only the phone, requests a code and starts a 60-second countdown on the
 * handler. The register button validates every field through checkUserInputValues, which also
 * copies the values into the str_ fields that Register sends. On success the returned userID is
 * stored in SharedPreferences, SetData and GlobalConfig, so other screens see the user as logged
 * in.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import zenlano.sdk.init.ActivityManager;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {

	private Context mContext = this;
	private EditText et_mobile;
	private EditText et_identifyingCode;
	private EditText et_password;
	private Button btn_register;
	private TextView tv_identifyingCode;
	/**
	 * Filled only by checkUserInputValues. Register and saveRegisterInfo read these copies, not
	 * the live field text.
	 */
	private String str_mobile;
	private String str_identifyingCode;
	private String str_password;
	/**
	 * Set from the register response and read later by saveRegisterInfo.
	 */
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);

		initWidget();
		bindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initWidget() {
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_identifyingCode = (EditText) findViewById(R.id.et_identifyingCode);
		et_password = (EditText) findViewById(R.id.et_password);

		// All three fields share textWatcher, and bindListener later adds a second watcher to the
		// password field.
		et_mobile.addTextChangedListener(textWatcher);
		et_identifyingCode.addTextChangedListener(textWatcher);
		et_password.addTextChangedListener(textWatcher);

		btn_register = (Button) findViewById(R.id.btn_register);
		tv_identifyingCode = (TextView) findViewById(R.id.tv_identifyingCode);
	}

	private void bindListener() {
		// Runs alongside textWatcher on every password edit, repeating its button tint and adding
		// the length alert.
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String mobileStr = et_mobile.getText().toString();
				String verifyStr = et_identifyingCode.getText().toString();
				String passwordStr = et_password.getText().toString();

				if (!TextUtils.isEmpty(mobileStr) && !TextUtils.isEmpty(verifyStr) && !TextUtils.isEmpty(passwordStr)) {
					btn_register.setBackgroundResource(R.drawable.roll_blue);
				} else {
					btn_register.setBackgroundResource(R.drawable.roll_gray1);
				}
				// 密码长度最长为20位
				if (et_password.getText().length() == 20) {
					DialogUtils.showAlertMsg(mContext,
							getString(R.string.menu_register_activity_check_password_length_max));
					// 隐藏键盘
					Util.hideSoftInputFromWindow(et_password);
				}
			}
		});
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing false runs all checks; a result of "0" means every check passed.
				String msg = checkUserInputValues(false);
				if (!"0".equals(msg)) {
					DialogUtils.showAlertMsg(mContext, msg);
				} else {
					// Uses the str_ fields that checkUserInputValues just refreshed, so the check
					// must stay before this call.
					Register(str_mobile, str_identifyingCode, str_password);
					Util.hideSoftInputFromWindow(v);
				}
			}
		});
		tv_identifyingCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true stops after the phone checks, so a code can be requested before the
				// code and password fields are filled.
				String msg = checkUserInputValues(true);
				if (!"0".equals(msg)) {
					DialogUtils.showAlertMsg(mContext, msg);
				} else {
					/* 获取验证码 *******/
					registerCheck(str_mobile);
					Util.hideSoftInputFromWindow(v);
					/* 发送Handler消息，开始60秒倒计时 ***/
					Message msgs = new Message();
					// The first tick arrives one second later showing 60, and the handler then
					// counts down by one each second.
					msgs.arg1 = 60;
					msgs.what = 22;
					handler.sendMessageDelayed(msgs, 1000);
					// The link stays disabled until the handler's countdown reaches zero, which
					// blocks repeated code requests during the wait.
					tv_identifyingCode.setClickable(false);
				}
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String mobileStr = et_mobile.getText().toString();
			String verifyStr = et_identifyingCode.getText().toString();
			String passwordStr = et_password.getText().toString();

			if ((!TextUtils.isEmpty(mobileStr)) && (!TextUtils.isEmpty(verifyStr))
					&& (!TextUtils.isEmpty(passwordStr))) {
				btn_register.setBackgroundResource(R.drawable.roll_blue);
			} else {
				btn_register.setBackgroundResource(R.drawable.roll_gray1);
			}
		}
	};

	/**
	 * Each message of type 22 shows its arg1 as the remaining seconds and posts the next message a
	 * second later with arg1 minus 1. Example: 60, 59, ... 1, then 0 resets the label and
	 * re-enables the link, about 61 seconds after the tap.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 22:
				tv_identifyingCode.setText(msg.arg1 + "秒后重新获取");
				// At zero, the countdown text set just above is replaced at once by the original
				// label, and no further message is posted.
				if (msg.arg1 == 0) {
					tv_identifyingCode.setClickable(true);
					tv_identifyingCode.setText("获取验证码");
				} else {
					Message msgs = new Message();
					msgs.arg1 = msg.arg1 - 1;
					msgs.what = 22;
					handler.sendMessageDelayed(msgs, 1000);
				}
				break;
			}
		}
	};

	/* 获取验证码 */
	private void registerCheck(String mobile) {
		try {
			ServerControl sc = new ServerControl();
			sc.sendJson = ServerControl.createSendJson("http://203.0.113.14:18090/JCTApi/SendVcode", "userPhone",
					mobile, "type", "0");
			sc.serverListener = new ServerControl.ServerListener() {
				@Override
				public void serverFinish(ServerResult sr) {
					// A non-null exception is reported as a network failure; otherwise the
					// server's msg is shown only when isContinue is set.
					if (sr.exception != null) {
						new MsgAlert().show(mContext.getString(R.string.common_toast_net_not_connect));
					} else {
						if (sr.isContinue) {
							new MsgAlert().show(sr.bodyData.optString("msg"));
						}
					}
				}
			};
			new ProgressDialog(mContext).startControl(sc, "正在获取验证码...");
		} catch (Exception e1) {
		}
	}

	/* 注册请求 */
	private void Register(String mobile, String identifyCode, String password) {
		try {
			ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/Register", "userPhone", mobile,
					"vcode", identifyCode, "userPwd", password);
			sc.serverListener = new ServerControl.ServerListener() {
				@Override
				public void serverFinish(ServerResult sr) {
					if (sr.exception != null) {
						new MsgAlert().show(mContext.getString(R.string.common_toast_net_not_connect));
					} else {
						if (sr.isContinue) {
							// A flag of "1" is treated as a rejected registration and only its msg
							// is shown; any other flag is taken as success.
							if (sr.bodyData.optString("flag").equals("1")) {
								new MsgAlert().show(sr.bodyData.optString("msg"));
							} else {
								// 解析userID
								UserMode mode = JSON.parseObject(sr.bodyData.toString(), UserMode.class);
								userID = mode.userID;

								ActivityManager am = ActivityManager.getInstance(); // 得到activity管理者
								// When LoginActivity is the last activity, the stack is popped to
								// the class of the entry three from its end; with five activities,
								// that is index 2. Otherwise only this screen closes. In both
								// cases saveRegisterInfo runs after this navigation.
								if (am.getLastActivity().getClass() == LoginActivity.class) {
									am.popTo(am.activityStack.get(am.activityStack.size() - 3).getClass());
								} else {
									finish();
								}
								// 保存userID
								saveRegisterInfo();
							}
						}
					}
				}
			};
			new ProgressDialog(mContext).startControlHttp(sc, "正在注册...");
		} catch (Exception e1) {
		}
	}

	/* 检查用户 */
	private String checkUserInputValues(boolean isGetRegCode) {
		// Returns "0" when all checks pass, or else the message of the first failing check.
		// Example: a 10-digit phone returns the mobile length message without reading the code or
		// password fields.
		String showMsg = "0";

		str_mobile = et_mobile.getText().toString();
		if (str_mobile == null || "".equals(str_mobile)) {
			showMsg = getString(R.string.menu_login_activity_check_mobile_null);
			return showMsg;
		} else if (str_mobile.length() != 11) {
			showMsg = getString(R.string.menu_login_activity_check_mobile_length);
			return showMsg;
		} else if (!IDCard.isMobileNO(str_mobile)) {
			showMsg = getString(R.string.menu_login_activity_check_mobile_format);
			return showMsg;
		}
		// This early return leaves str_identifyingCode and str_password holding whatever the
		// previous call stored.
		if (isGetRegCode) {
			return showMsg;
		}
		/* 验证码 */
		str_identifyingCode = et_identifyingCode.getText().toString();
		if (str_identifyingCode == null || "".equals(str_identifyingCode)) {
			showMsg = "验证码不能为空";
			return showMsg;
		}
		str_password = et_password.getText().toString();
		if (str_password == null || "".equals(str_password)) {
			showMsg = getString(R.string.menu_login_activity_check_password);
			return showMsg;
		}
		// Length is checked before the pattern, so "ab!" gets the minimum-length message rather
		// than the character-rule message.
		if (str_password.length() < 6) {
			showMsg = getString(R.string.menu_register_activity_check_password_length_min);
			return showMsg;
		} else {
			// Accepts one or more ASCII letters and digits and nothing else.
			String regex = "[A-Za-z0-9]+";
			// 判断密码的正则表达式
			if (!str_password.matches(regex)) {
				showMsg = getString(R.string.menu_register_activity_check_password_regex);
				return showMsg;
			}
		}
		return showMsg;
	}

	/**
	 * 保存验证码到user_info (the password is not kept on the phone)
	 */
	private void saveRegisterInfo() {
		SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		// Each key change is committed in its own synchronous write.
		userInfo.edit().putString("userIdentifyingCode", str_identifyingCode).commit();
		userInfo.edit().remove("userPassword").commit();

		// 保存userID
		SetData.setUserID(userID);
		SetData.setUserPhone(str_mobile);
		// Mirrors the persisted ID and phone into GlobalConfig, which is what
		// PersonCenterActivityView.checkStat reads to decide the logged-in state.
		GlobalConfig.getInstance().userID = userID;
		GlobalConfig.getInstance().userPhone = str_mobile;
	}
}
