/*
 * When the screen resumes it runs a three-step check and marks each step with its own flag image.
 * Step one tests for a network connection, step two asks the server whether this is airport Wi-Fi,
 * and step three probes internet access through HttpClient_Helper with the activity as callback.
 * For that probe, success shows the result panel and failure shows the fail panel. A non-null URL
 * passed to moveUrl starts airWifi, which fetches authorization parameters from the server and
 * posts them to the returned URL through autologinWifi, whose inline callback updates the same
 * panels. All state lives in view visibility, and the retry button reruns the whole sequence.
 */
package com.zenlano.jct.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.ConfigUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class MenuWifiActivity extends BaseActivity implements
        HttpClient_Helper.Callback {

    /**
     * Holds the activity itself and is used as the Context for network checks and dialogs.
     */
    private Context mContext = MenuWifiActivity.this;
    private TextView tv_getWifiCode;
    private ImageView wifi_menu_checkflag1;
    private ImageView wifi_menu_checkflag2;
    private ImageView wifi_menu_checkflag3;
    private LinearLayout ll_wifi_connecting;
    private LinearLayout ll_wifi_connect_ing;
    private LinearLayout ll_wifi_connect_fail;
    private LinearLayout ll_wifi_connect_result;
    private Button btn_connect_again;
    private ImageView iv_wifi_connecting;
    private AnimationDrawable animConnecting;
    private LinearLayout ll_connectSucceed;
    private TextView tv_get_count_user;
    private LinearLayout tv_liearlayout_usercount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_wifi);
        // initWidget must run before bindListener, because bindListener attaches listeners to
        // views that initWidget looks up; reversing the order would dereference null fields.
        initWidget(); // 初始化视图组件
        bindListener(); // 设置监听
        // These flag views are only read in startCheck, which first runs from onResume after
        // onCreate has finished.
        wifi_menu_checkflag1 = (ImageView) findViewById(R.id.wifi_menu_checkflag1);
        wifi_menu_checkflag2 = (ImageView) findViewById(R.id.wifi_menu_checkflag2);
        wifi_menu_checkflag3 = (ImageView) findViewById(R.id.wifi_menu_checkflag3);
        tv_get_count_user = (TextView) findViewById(R.id.tv_get_count_user);
        tv_liearlayout_usercount = (LinearLayout) findViewById(R.id.tv_liearlayout_usercount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check restarts on every resume, so returning to the screen always begins again from
        // a reset UI.
        startCheck();
    }

    private void initWidget() {
        tv_getWifiCode = (TextView) findViewById(R.id.tv_getWifiCode);
        btn_connect_again = (Button) findViewById(R.id.btn_connect_again);
        iv_wifi_connecting = (ImageView) findViewById(R.id.iv_wifi_connecting);
        ll_connectSucceed = (LinearLayout) findViewById(R.id.ll_connectSucceed);
        ll_wifi_connect_result = (LinearLayout) findViewById(R.id.ll_wifi_connect_result);
        ll_wifi_connecting = (LinearLayout) findViewById(R.id.ll_wifi_connecting);
        ll_wifi_connect_ing = (LinearLayout) findViewById(R.id.ll_wifi_connect_ing);;
        ll_wifi_connect_fail = (LinearLayout) findViewById(R.id.ll_wifi_connect_fail);;
    }

    private void bindListener() {
        MyOnClickListener myOnclickListener = new MyOnClickListener();
        tv_getWifiCode.setOnClickListener(myOnclickListener);
        btn_connect_again.setOnClickListener(myOnclickListener);
    }

    /** 检测Wi-Fi连接状态 */
    private void startCheck() {
        // Resets everything: flag 1 is shown as success, and flags 2 and 3 are hidden with their
        // images set back to success so an earlier failure icon cannot linger. The progress panel
        // is shown and the result and fail panels are hidden.
        wifi_menu_checkflag1.setVisibility(View.VISIBLE);
        wifi_menu_checkflag1
                .setImageResource(R.drawable.img_wifi_open_succeed);
        wifi_menu_checkflag2.setVisibility(View.GONE);
        wifi_menu_checkflag2.setImageResource(R.drawable.img_wifi_open_succeed);
        wifi_menu_checkflag3.setVisibility(View.GONE);
        wifi_menu_checkflag3.setImageResource(R.drawable.img_wifi_open_succeed);
        ll_wifi_connecting.setVisibility(View.VISIBLE);
        ll_wifi_connect_ing.setVisibility(View.VISIBLE);
        ll_wifi_connect_result.setVisibility(View.GONE);
        ll_wifi_connect_fail.setVisibility(View.GONE);
        // The spinner starts before any step so it keeps turning while both server requests are in
        // flight.
        startAnim();
        // 判断有阿无网络
        if (!ConfigUtil.isNetworkConnected(mContext)) {
            // No network marks step 1 failed and swaps the progress panel for the fail panel; the
            // airport check is never requested.
            wifi_menu_checkflag1
                    .setImageResource(R.drawable.icon_order_invalid);
            ll_wifi_connect_ing.setVisibility(View.GONE);
            ll_wifi_connect_fail.setVisibility(View.VISIBLE);
        } else {
            // Step 2's flag appears, still showing the success image, while the server query runs.
            wifi_menu_checkflag2.setVisibility(View.VISIBLE);
            IsAirportWifi();
        }
    }

    /** 判断是否是机场Wi-Fi */
    public void IsAirportWifi() {
        String url = "http://203.0.113.14:18090/JCTApi/CheckAirportWifi";
        ServerControl sc = new ServerControl(url);
        sc.serverListener = new ServerControl.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {
                // A request exception marks step 2 failed and shows the fail panel.
                if (sr.exception != null) {
                    wifi_menu_checkflag2.setVisibility(View.VISIBLE);
                    wifi_menu_checkflag2
                            .setImageResource(R.drawable.icon_order_invalid);
                    ll_wifi_connect_ing.setVisibility(View.GONE);
                    ll_wifi_connect_fail.setVisibility(View.VISIBLE);
                } else if (!sr.isContinue) {
                    // When isContinue is false nothing changes, so the progress panel stays on
                    // screen.
                    return;
                } else {
                    // Only "1" continues to step 3. A missing key makes optString return "", which
                    // takes the failure branch.
                    if (sr.bodyData.optString("isAirportWifi").equals("1")) {
                        wifi_menu_checkflag3.setVisibility(View.VISIBLE);
                        accessWifi(); // 判断是否已经连接上Wi-Fi则进行登录
                    } else {
                        wifi_menu_checkflag2.setVisibility(View.VISIBLE);
                        wifi_menu_checkflag2
                                .setImageResource(R.drawable.icon_order_invalid);
                        ll_wifi_connect_ing.setVisibility(View.GONE);
                        ll_wifi_connect_fail.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        sc.startHttpControl();
    }

    private void requestPersonCount() {
    }

    /** 判断是否已经连接上Wi-Fi */
    private void accessWifi() {
        // Passing the activity as callback routes the probe's outcome to this class's succss,
        // failed and moveUrl.
        HttpClient_Helper mHttpClient = new HttpClient_Helper(this);
        mHttpClient.post(getString(R.string.http_test_access_url), null);
    }

    /** 自动登录设备账号 */
    private void autologinWifi(String url, HashMap<String, String> inmap) {
        // This helper uses its own callback, whose moveUrl is empty, so a login response that
        // reports a URL does not start another authorization round.
        HttpClient_Helper mHttpClient = new HttpClient_Helper(
                new HttpClient_Helper.Callback() {

                    @Override
                    public void succss(String rusult) {

                        /** 将提示进度条去除 */
                        ll_wifi_connecting.setVisibility(View.GONE);
                        /** 显示结果 */
                        ll_wifi_connect_result.setVisibility(View.VISIBLE);
                        /** 连接成功结果 */
                        ll_connectSucceed.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void moveUrl(String url) {
                    }

                    @Override
                    public void failed() {
                        /** 将提示进度条去除 */
                        ll_wifi_connect_ing.setVisibility(View.GONE);
                        /** 显示失败提示 */
                        ll_wifi_connect_fail.setVisibility(View.VISIBLE);
                        wifi_menu_checkflag3
                                .setImageResource(R.drawable.icon_order_invalid);
                    }
                });
        // inmap is the parameter map that airWifi built from the server's paramArray.
        mHttpClient.post(url, inmap);
    }

    /** 请求机场Wi-FI服务器上网授权 */
    private void airWifi(String redirectionURL, String userPhone) {
        String url = "http://203.0.113.14:18090/JCTApi/RequestWifiAuth";
        // ServerControl takes request parameters as alternating key and value arguments after the
        // URL.
        ServerControl sc = new ServerControl(url, "redirectionURL",
                redirectionURL, "userPhone", userPhone);
        sc.serverListener = new ServerControl.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {
                // On a request exception the spinner is stopped and step 3 is marked failed.
                if (sr.exception != null) {
                    ll_wifi_connect_ing.setVisibility(View.GONE);
                    stopAnim();
                    ll_wifi_connect_fail.setVisibility(View.VISIBLE);
                    wifi_menu_checkflag3
                            .setImageResource(R.drawable.icon_order_invalid);
                } else if (sr.isContinue) {
                    // Each array entry becomes one map pair, e.g.
                    // [{"paramKey":"a","paramValue":"1"}] gives {a=1}. With a repeated paramKey,
                    // the later entry overwrites the earlier one.
                    JSONArray jsonArray = sr.bodyData.optJSONArray("paramArray");
                    HashMap<String, String> inmap = new HashMap<String, String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.optJSONObject(i);
                        inmap.put(js.optString("paramKey"),
                                js.optString("paramValue"));
                    }
                    // The map is posted to requestURL, taken from the same response.
                    autologinWifi(sr.bodyData.optString("requestURL"), inmap);
                }
            }
        };
        sc.startHttpControl();
    }

    /** 开始动画 */
    private void startAnim() {
        /** 旋转动画 */
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Pivots 0.5 and 0.5 relative to the view itself spin the icon around its own center.
        rotateAnimation.setFillEnabled(true); // 是否使用fillBefore
                                              // Policy和fillAfter Policy
        rotateAnimation.setFillAfter(true);// 是否应用到最后的状态
        LinearInterpolator linearPolator = new LinearInterpolator();// 补间器，为线性补间
        rotateAnimation.setInterpolator(linearPolator);// 补间器
        rotateAnimation.setDuration(2000);// 设置动画播放的时间
        // A repeat count of 100 means 101 plays in all; at 2000 ms each with linear speed, that is
        // about 202 seconds unless clearAnimation runs first.
        rotateAnimation.setRepeatCount(100);// 设置重复次数
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);// 设置重复模式
        /** 设置动画 */
        iv_wifi_connecting.startAnimation(rotateAnimation);
    }

    /** 停止动画 */
    private void stopAnim() {
        // stopAnim is called only from airWifi's exception branch.
        iv_wifi_connecting.clearAnimation();
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_getWifiCode:
                final String[] ss = { "T1,T2", "T3" };
                new AlertDialog.Builder(mContext).setTitle("选择").setItems(ss,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                switch (which) {
                                default:
                                    break;
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).show();

                break;
            case R.id.btn_connect_again:
                // Retry runs the same reset and three-step check that onResume runs.
                startCheck();
                break;
            }
        }
    }

    @Override
    public void succss(String rusult) {
        // Hides the outer progress panel and shows the result panel with its success section.
        ll_wifi_connecting.setVisibility(View.GONE);
        ll_wifi_connect_result.setVisibility(View.VISIBLE);
        ll_connectSucceed.setVisibility(View.VISIBLE);
    }

    @Override
    public void failed() {
        // Hides only the inner progress section and marks step 3 failed.
        ll_wifi_connect_ing.setVisibility(View.GONE);
        ll_wifi_connect_fail.setVisibility(View.VISIBLE);
        wifi_menu_checkflag3.setImageResource(R.drawable.icon_order_invalid);
    }

    @Override
    public void moveUrl(String url) {
        if (url != null) {
            // A non-null URL is sent for authorization along with the phone number stored in
            // GlobalConfig.
            airWifi(url, GlobalConfig.getInstance().userPhone);
        }

    }

}
