/*
 * Shows a flight list in a WebView page and feeds it data from native code. When the page finishes
 * loading, it either renders data passed in the launching intent or asks the server for the first
 * page. The page calls back through an injected bridge that sends JSON through prompt();
 * onJsPrompt parses it and runs go (open details) or service (fetch a page). service records the
 * paging direction in isNextPage before the request, and flowHandler reads it when the response
 * arrives to choose renderNextPage, renderPrevPage or render.
 */
package com.norsabex.umesdk.flightstatus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sSearchFlyByArea;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cSearchFlyStatusPage;
import com.norsabex.umesdk.helper.Tools;

/**
 * 航班列表页
 */
public class FlightListActivity extends AbstractActivity {

    /** 注入页面的 jsInterface 桥接脚本，调用通过 prompt 传回 native */
    public static final String WEBVIEWJSDEC = "javascript:(function JsAddJavascriptInterface_(){if (typeof(window.jsInterface)!='undefined') { console.log('window.jsInterface_js_interface_name is exist!!');} else {   window.jsInterface = {         onNativeFunction:function(funct,arg0,arg1,arg2) {       return prompt(JSON.stringify({obj:'jsInterface',func:funct,args:[arg0,arg1,arg2]})); },};}})()";

    /**
     * Written by service just before each request and read by flowHandler when the reply comes, so
     * a newer request changes how an older pending reply is rendered.
     */
    private int                 isNextPage  = -1;                           //  0:下一页，1:上一页，-1:正一页

    private WebViewClient         webclient = new WebViewClient() {

        // Returning false lets the WebView load every navigation itself instead of handing it to
        // another app.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        ;

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        // With a "data" extra the page is rendered at once from it with flag '1', and no request
        // is made; otherwise service() fetches page 0. The bridge script is injected after either
        // path, so window.jsInterface only exists once the page has loaded.
        public void onPageFinished(WebView view, String url) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
                webView.loadUrl("javascript:render('" + escapeJsString(UA) + "','" + escapeJsString(gson.toJson((intent.getExtras().getSerializable("data")))) + "','" + escapeJsString(gson.toJson(Tools.getAttentions())) + "','1')");
            } else {
                service();
            }
            webView.loadUrl(WEBVIEWJSDEC);
        };

        public void onLoadResource(WebView view, String url) {
        }

    };

    private WebChromeClient       wcclient  = new WebChromeClient() {

        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.cancel();
            return false;
        }

        ;

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            // Only prompts whose text contains "jsInterface" are treated as bridge calls; any
            // other prompt returns false and keeps default handling.
            if (!isEmptyString(message) && message.contains("jsInterface")) {
                // The message is the JSON built by the bridge script, e.g.
                // {"obj":"jsInterface","func":"go","args":["num","dep","dest"]}, so args always
                // has three slots, unused ones possibly null.
                JSParamInf p = gson.fromJson(message, JSParamInf.class);
                if (p != null) {
                    if (p.getFunc().equals("go")) {
                        if (!isEmptyString(p.getArgs()[0]) && !isEmptyString(p.getArgs()[1]) && !isEmptyString(p.getArgs()[2])) {
                            go(p.getArgs()[0], p.getArgs()[1], p.getArgs()[2]);
                        }
                    } else if (p.getFunc().equals("service")) {
                        if (!isEmptyString(p.getArgs()[0]) && !isEmptyString(p.getArgs()[1])) {
                            // Both arguments must be decimal integer text, e.g. "2" and "0"
                            // request page 2 as a next-page load.
                            service(Integer.parseInt(p.getArgs()[0]), Integer.parseInt(p.getArgs()[1]));
                        }
                    }
                }
                // Cancelling and returning true consumes the prompt, so no dialog is shown and the
                // page's prompt() call gets no value back.
                result.cancel();
                return true;
            }
            return false;
        }

        ;
    };

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading runs asynchronously, so the two clients set just after are attached before the
        // page-finished callback fires.
        webView.loadUrl("file:///android_asset/src/pages/list/index.html");
        webView.setWebViewClient(webclient);
        webView.setWebChromeClient(wcclient);
    }

    /**
     * @param mstr 输入的字符串
     * @Title: isEmptyString
     * @Description: 判断是否是空字符串
     * @return: boolean
     */
    public static boolean isEmptyString(String mstr) {
        // Only null or zero length counts as empty; a string of spaces does not.
        return (mstr == null || mstr.length() == 0);
    }

    /**
     * 将字符串转义为可放入单引号 JS 字符串字面量的内容
     */
    private static String escapeJsString(String s) {
        // A null input becomes the four-letter text "null" here, so the page receives that word,
        // not an empty value.
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder(v.length() + 16);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * @param num  航班号
     * @param dep  起飞机场三字码
     * @param dest 到达机场三字码
     * @Title: go
     * @Description: 航班列表，点击航班进入航班详情
     * @return: void
     */
    public void go(String num, String dep, String dest) {
        F_NUM = num;
        DEP_CODE = dep;
        DES_CODE = dest;
        Intent intent = getIntent();
        // A launching intent that carries "data" is reused, so the details screen gets the same
        // extras; otherwise a fresh intent carries this screen's name and the two airport codes.
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("data")) {
            intent = new Intent();
            intent.putExtra("", "FlightListActivity");
            intent.putExtra("dep_code", dep);
            intent.putExtra("des_code", dest);
        }
        intent.setClass(this, FlightDetailActivity.class);
        startActivity(intent);
    }

    /**
     * @param pageNum  页号
     * @param NEXTPAGE 是否是下一页 0：下一页 1：上一页
     * @Title: service
     * @Description: 动态请求航班数据
     * @return: void
     */
    public void service(int pageNum, int NEXTPAGE) {
        // All three query values must be set beforehand; if any is empty a toast is shown and
        // isNextPage keeps its old value.
        if (TextUtils.isEmpty(F_DATE) || TextUtils.isEmpty(DEP_CODE) || TextUtils.isEmpty(DES_CODE)) {
            Toast.makeText(getApplicationContext(), "请求参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        this.isNextPage = NEXTPAGE;
        // 1.构建请求数据
        C2sSearchFlyByArea c2sParam = new C2sSearchFlyByArea();
        c2sParam.setRstartcity(DEP_CODE);
        c2sParam.setRendcity(DES_CODE);
        c2sParam.setRdate(F_DATE);
        c2sParam.setPage(pageNum);
        // The key passed to Tools.getKey is built from destination, date and departure in that
        // order.
        Req req = new Req("query", "301028", c2sParam, 3,
                Tools.getKey(getApplicationContext(), new String[] { DES_CODE, F_DATE, DEP_CODE }));
        // The reply is delivered to flowHandler; its what field is 1 for data and 2 for no result.
        Resp resp = new Resp(2, "", S2cSearchFlyStatusPage.class.getName(), flowHandler);
        // 3. 请求服务平台
        doBusiness(req, resp);
    }

    /**
     * @Title: service
     * @Description: 动态请求航班数据
     * @return: void
     */
    protected void service() {
        // Fetches page 0 with direction -1, which makes the reply go through the full render call.
        service(0, -1);
    }

    /**
     * 和web通信handler
     */
    protected Handler flowHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A -1 reply calls render with flag '0' and the date; the intent path in
                    // onPageFinished passes '1' and no date. Other isNextPage values leave the
                    // reply unrendered.
                    S2cSearchFlyStatusPage data = (S2cSearchFlyStatusPage) msg.getData().getSerializable("data");
                    String url = null;
                    if (isNextPage == 0) {
                        // 下一页
                        url = "javascript:renderNextPage('" + escapeJsString(gson.toJson(data)) + "')";
                        webView.loadUrl(url);
                    } else if (isNextPage == 1) {
                        // 上一页
                        url = "javascript:renderPrevPage('" + escapeJsString(gson.toJson(data)) + "')";
                        webView.loadUrl(url);
                    } else if (isNextPage == -1) {
                        // 正常请求
                        String attetion = gson.toJson(Tools.getAttentions());
                        // An empty attention JSON is turned into null, which escapeJsString then
                        // emits as the text "null".
                        attetion = (TextUtils.isEmpty(attetion) ? null : attetion);
                        url = "javascript:render('" + escapeJsString(UA) + "','" + escapeJsString(gson.toJson(data)) + "','" + escapeJsString(attetion) + "','0','" + escapeJsString(F_DATE) + "')";
                        webView.loadUrl(url);
                    }
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "很抱歉，暂时未查询到航班信息！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
