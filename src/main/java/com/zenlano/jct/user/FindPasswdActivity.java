/*
 * Password recovery screen. The user enters a phone number, asks the server for an SMS
 * verification code, then submits phone and code; on success the flow moves to SetPasswordActivity
 * with the phone number. Text watchers recolor the submit button as the fields fill, and the code
 * link is disabled during a countdown driven by delayed Handler messages. checkUserInputValues
 * both validates the input and copies the field values into str_mobile and str_identifyingCode,
 * which the request methods then read. Each server call uses a ServerControl driven by a
 * ProgressDialog, with a listener that handles the ServerResult.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.content.Intent;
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

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.IDCard;
import com.zenlano.jct.utils.Util;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

public class FindPasswdActivity extends BaseActivity {

    /**
     * This field initializer runs at construction, so it holds the activity itself for use by
     * dialogs and intents.
     */
    private Context mContext = this;
    private EditText et_mobile, et_identifyingCode, et_password;
    private Button btn_register;
    private String userID;
    private TextView tv_identifyingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_findpass);
        initWidget();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initWidget() {
        et_mobile = (EditText) findViewById(R.id.et_mobile);// 手机号
        et_identifyingCode = (EditText) findViewById(R.id.et_identifyingCode);// 验证码
        et_password = (EditText) findViewById(R.id.et_password);// 密码

        et_mobile.addTextChangedListener(textWatcher);
        et_identifyingCode.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);

        btn_register = (Button) findViewById(R.id.btn_register);
        tv_identifyingCode = (TextView) findViewById(R.id.tv_identifyingCode);
    }

    /**
     * Shared by all three fields: the button background is gray while any field is empty and turns
     * blue once all three have text. It only changes the look; the click handler still runs its
     * own validation.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = et_mobile.getText().toString();
            String number = et_identifyingCode.getText().toString();
            String password = et_password.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
                btn_register.setBackgroundResource(R.drawable.roll_gray1);
            } else {
                btn_register.setBackgroundResource(R.drawable.roll_blue);
            }
        }
    };

    private void bindListener() {
        // A second watcher on the password field. It runs in addition to the shared one and
        // repeats the same recoloring.
        et_password.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = et_mobile.getText().toString();
                String number = et_identifyingCode.getText().toString();
                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
                    btn_register.setBackgroundResource(R.drawable.roll_gray1);
                } else {
                    btn_register.setBackgroundResource(R.drawable.roll_blue);
                }
                // count is 0 exactly when the password has 20 characters (20 - 20 = 0). At that
                // point the length-limit alert is shown and the keyboard is hidden. Any other
                // length, including 21 (count -1), shows no alert.
                int count = 20 - et_password.getText().length();

                if (count == 0) {
                    DialogUtils.showAlertMsg(mContext,
                            getString(R.string.menu_register_activity_check_password_length_max));
                    Util.hideSoftInputFromWindow(et_password);
                }
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing false validates both phone and code and fills str_mobile and
                // str_identifyingCode before ForgetPwd reads them. "0" marks success; any other
                // value is the message to show. Only the phone and the code are sent, not the
                // password field.
                String checkMsg = checkUserInputValues(false);
                if (!"0".equals(checkMsg)) {
                    DialogUtils.showAlertMsg(mContext, checkMsg);
                } else {
                    ForgetPwd(str_mobile, str_identifyingCode);
                    Util.hideSoftInputFromWindow(v);
                }
            }
        });

        tv_identifyingCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing true checks only the phone, so a code can be requested before one is
                // typed. str_identifyingCode is left unchanged.
                String checkMsg = checkUserInputValues(true);
                if (!"0".equals(checkMsg)) {
                    DialogUtils.showAlertMsg(mContext, checkMsg);
                } else {
                    registerCheck(str_mobile);
                    Util.hideSoftInputFromWindow(v);
                    // Starts the countdown. The first message arrives after one second carrying
                    // 60, and the link stays unclickable until the handler reaches 0.
                    Message msg = new Message();
                    msg.arg1 = 60;
                    msg.what = 22;
                    handler.sendMessageDelayed(msg, 1000);
                    tv_identifyingCode.setClickable(false);
                }
            }
        });
    }

    private String str_mobile, str_identifyingCode;

    /**
     * Created while the activity is constructed on the UI thread, so it uses the main looper and
     * can update views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    // Each message with what 22 shows its arg1 and, unless arg1 is 0, posts arg1 -
                    // 1 one second later. Starting from 60, the link shows 60, 59 … 1. At 0 the
                    // link text and clickability are restored, about 61 seconds after the tap.
                    tv_identifyingCode.setText(msg.arg1 + "秒后重新获取");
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

                default:
                    break;
            }
        }

    };

    /**
     * 获取验证码
     */
    private void registerCheck(String mobile) {
        try {
            ServerControl sc = new ServerControl();
            String url = "http://203.0.113.14:18090/JCTApi/SendVcode";
            // Sends userPhone together with type "1". When the result arrives, a network exception
            // shows the no-connection toast, a result with isContinue false ends silently, and any
            // other result shows the server's msg whatever it says.
            sc.sendJson = ServerControl.createSendJson(url, "userPhone", mobile, "type", "1");
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    if (sr.exception != null) {
                        new MsgAlert().show(mContext.getString(R.string.common_toast_net_not_connect));
                        return;
                    }
                    if (!sr.isContinue)
                        return;
                    MsgAlert msgAlert = new MsgAlert();
                    msgAlert.show(sr.bodyData.optString("msg"));
                }
            };
            ProgressDialog progressControl = new ProgressDialog(mContext);
            progressControl.startControl(sc, "正在获取验证码...");
        } catch (Exception e) {
        }
    }

    /**
     * 找回密码
     */
    private void ForgetPwd(final String mobile, String verify) {
        String url = "http://203.0.113.14:18090/JCTApi/ForgetPwd";
        // Uses the constructor form of ServerControl with the phone and code pairs and starts it
        // through startControlHttp. registerCheck instead sets sendJson and uses startControl.
        ServerControl sc = new ServerControl(url, "userPhone", mobile, "vcode", verify);
        sc.serverListener = new ServerControl.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.exception != null) {
                    new MsgAlert().show(mContext.getString(R.string.common_toast_net_not_connect));
                    return;
                }
                if (!sr.isContinue)
                    return;
                // A flag of "0" means the code was accepted, and SetPasswordActivity opens with
                // the phone number as the "phone" extra. Any other flag shows the server msg and
                // keeps the user on this screen.
                String flag = sr.bodyData.optString("flag");
                if (flag.equals("0")) {
                    Intent intent = new Intent(mContext, SetPasswordActivity.class);
                    intent.putExtra("phone", mobile);
                    startActivity(intent);
                } else {
                    new MsgAlert().show(sr.bodyData.optString("msg"));
                }
            }
        };
        ProgressDialog progressControl = new ProgressDialog(mContext);
        progressControl.startControlHttp(sc, "正在加载...");
    }

    /**
     * 对用户输入的信息进行验证，验证失败时返回相应验证失败的提示文字，验证成功则直接返回“0”
     */
    private String checkUserInputValues(boolean isGetRegCode) {
        // 验证手机号码
        String strRet = "0";
        // The checks run in order and the first failure wins: empty, then a length other than 11,
        // then IDCard.isMobileNO. For example, a 10-digit number stops at the length message. The
        // code field is read only when all phone checks pass and isGetRegCode is false, and there
        // only an empty code fails.
        str_mobile = et_mobile.getText().toString();
        if (str_mobile == null || "".equals(str_mobile)) {
            strRet = getString(R.string.menu_login_activity_check_mobile_null);
        } else if (str_mobile.length() != 11) {
            strRet = getString(R.string.menu_login_activity_check_mobile_length);
        } else if (!IDCard.isMobileNO(str_mobile)) {
            strRet = getString(R.string.menu_login_activity_check_mobile_format);
        } else if (isGetRegCode) {
            strRet = "0";
        } else {
            str_identifyingCode = et_identifyingCode.getText().toString();
            if (str_identifyingCode == null || "".equals(str_identifyingCode)) {
                strRet = getString(R.string.menu_register_et_identifyingCode);
            }
        }
        return strRet;
    }
}
