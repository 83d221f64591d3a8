/*
 * Sets a new password for the phone passed in the "phone" intent extra, asking for it twice. Each
 * field has its own MyTextWatcher, which warns while the user types when the text reaches 20
 * characters or contains disallowed characters. Tapping the right title item validates both
 * entries and calls SetPwd. On success, SetPwd pops the activity stack back to the entry three
 * from its end.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.Util;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.init.ActivityManager;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

/**
 * 设置新密码，需输入2次
 * 
 */
public class SetPasswordActivity extends BaseActivity {

	private Context mContext=this;
	private EditText et_newPassword;
	private EditText et_confirmPassword;
	/**
	 * Read from the intent after the widgets are bound, and used only when the user submits.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set_pswd);
		initWidget();
		bindListener();
		
		phone = this.getIntent().getStringExtra("phone");
	}

	private void initWidget() {
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_confirmPassword = (EditText) findViewById(R.id.et_confirmPassword);
	}

	private void bindListener() {
		// onBaseClick below acts on R.id.tv_right, the title item that receives this label.
		mTitleBar.setrightTitle("完成");
		mTitleBar.setBaseOnclikListener(this);
		et_newPassword.addTextChangedListener(new MyTextWatcher(et_newPassword));
		et_confirmPassword.addTextChangedListener(new MyTextWatcher(et_confirmPassword));
	}

	@Override
	public void onBaseClick(int id) {
		super.onBaseClick(id);
		switch (id) {
		case R.id.tv_right:
			/* 检查用户 */
			String str_newPassword = et_newPassword.getText().toString();
			String str_confirmPassword = et_confirmPassword.getText().toString();

			// Checks run in this order and stop at the first failure: new password empty, new
			// password under 6 characters, confirmation empty, confirmation under 6 characters,
			// then mismatch.
			if (str_newPassword == null || str_newPassword.length() == 0) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_2_1));
				return;
			} else if (str_newPassword.length() < 6) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_2_2));
				return;
			} 
			if (str_confirmPassword == null || str_confirmPassword.length() == 0) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_3_1));
				return;
			}else if (str_confirmPassword.length() < 6) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_3_2));
				return;
			}
			if (!str_newPassword.equals(str_confirmPassword)) {
				new MsgAlert().show(getString(R.string.personal_center_change_password_prompt_4));
				return;
			}
			// After the equality check both strings hold the same text, so their order in this
			// call does not change what is sent.
			SetPwd(str_confirmPassword, phone, str_newPassword);
			break;
		}
	}

	class MyTextWatcher implements TextWatcher {
		/**
		 * Matches one or more ASCII letters, digits and the listed punctuation, plus the
		 * full-width punctuation and the space shown.
		 */
		private String regex = "[A-Za-z0-9`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& ;*（）——+|{}【】‘；：”“’。，、？]+";
		private EditText editText;

		public MyTextWatcher(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 密码长度最长为20位
			if (editText.getText().length() == 20) {
				DialogUtils.showAlertMsg(mContext, getString(R.string.menu_register_activity_check_password_length_max));
				// 隐藏键盘
				Util.hideSoftInputFromWindow(editText);
			} else if (0 != editText.getText().length() && !editText.getText().toString().matches(regex)) {
				DialogUtils.showAlertMsg(mContext, getString(R.string.menu_register_activity_check_password_regex));
				// 隐藏键盘
				Util.hideSoftInputFromWindow(editText);
			}
		}
	}

	private void SetPwd(String newpwd, String mobile, String twicepwd) {
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/SetPwd", "newpwd", newpwd, "userPhone",
				mobile, "twicepwd", twicepwd);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.exception != null) {
					new MsgAlert().show(mContext.getString(R.string.common_toast_net_not_connect));
				} else {
					// The screen navigates only when isContinue is set, popping to the class of
					// the entry three from the stack end; with four activities, that is index 1.
					if (sr.isContinue) {
						ActivityManager am = ActivityManager.getInstance(); // 得到activity管理者
						am.popTo(am.activityStack.get(am.activityStack.size() - 3).getClass());
					}
					// Shown whenever there is no exception, for success and failure alike.
					new MsgAlert().show(sr.bodyData.optString("msg"));
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc, "正在加载...");
	
	}
}
