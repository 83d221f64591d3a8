/*
 * Shows one flight's status in a WebView page loaded from the app's assets, and bridges that page
 * to native calls. When the page finishes loading, the flight data comes either from a "data"
 * extra (an array handed over by the flight list screen) or from a fresh query made by service().
 * In both cases the data is turned into JSON and passed to the page's render function. The page
 * calls back through a prompt-based bridge, and onJsPrompt dispatches those calls to refresh, go,
 * attentionService and cancleAttentionService. Network replies arrive in flowHandler, told apart
 * by the request id given to each Resp, and their outcome goes back to the page through render or
 * showFollowResult.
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

import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sAddAttention;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sCancelSubFs;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sSearchFlyByCode;
import com.norsabex.umesdk.flightstatus.data.s2c.AttentionData;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cCancelSubFs;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cFlyStatusOrFlyList;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cSearchFlyByCode;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cSubFlightstatus;
import com.norsabex.umesdk.helper.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 航班状态详情
 */
public class FlightDetailActivity extends AbstractActivity {
	/**
	 * Flight data now shown, set from the intent extra or from a detail reply; attentionService
	 * and the follow-success branch both read element 0 of its status array.
	 */
	S2cFlyStatusOrFlyList s2cFlyStatusOrFlyList;
	boolean needRequest = true;
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.loadUrl("file:///android_asset/src/pages/detail/index.html");
		// This client's onPageFinished drives the first render, so the page's JavaScript functions
		// exist before render is called.
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(wcclient);
	}

	private WebViewClient webclient = new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// An intent carrying "data" gets its flight from that array with no network call; any
			// other intent triggers service(), which renders later from flowHandler.
			Intent intent = getIntent();
			if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
				Object[] flyByCodes = (Object[]) intent.getExtras().getSerializable("data");
				// When several entries match route and flight number, the last one wins. When none
				// match, the field keeps its earlier value, and Gson writes a null field as
				// "null".
				for (int i = 0; i < flyByCodes.length; i++) {
					S2cSearchFlyByCode data = (S2cSearchFlyByCode) flyByCodes[i];
						if (DEP_CODE.equals(data.getPairport1()) && DES_CODE.equals(data.getPairport2()) && F_NUM.equals(data.getPflycode())) {
						s2cFlyStatusOrFlyList = new S2cFlyStatusOrFlyList();
						s2cFlyStatusOrFlyList.setPflystatus(new S2cSearchFlyByCode[] { data });
					}
				}
				String pcont = gson.toJson(s2cFlyStatusOrFlyList);
				String patt = gson.toJson(Tools.getAttentions());
				// Calls render(UA, flight JSON, attentions JSON, 'true'); each value is escaped so
				// a quote inside the JSON cannot end the single-quoted literal.
				String urls = "javascript:render('" + jsEscape(UA) + "','" + jsEscape(pcont) + "','" + jsEscape(patt) + "','true')";
				webView.loadUrl(urls);
			} else {
				service();
			}
			// Injected after every page load, because a newly loaded page has no
			// window.jsInterface; the script defines it only when it is absent.
			webView.loadUrl(WEBVIEWJSDEC);
		}

	};
	/**
	 * Page code calls jsInterface.onNativeFunction(funct, a, b, c), which sends prompt() a JSON
	 * text {obj:'jsInterface', func, args:[a,b,c]}; onJsPrompt catches that text instead of
	 * showing a dialog.
	 */
	public static final String WEBVIEWJSDEC = "javascript:(function JsAddJavascriptInterface_()"
			+ "{if (typeof(window.jsInterface)!='undefined') { console.log('window.jsInterface_js_interface_name is exist!!');} else {   window.jsInterface = {         onNativeFunction:function(funct,arg0,arg1,arg2) { "
			+ "      return prompt(JSON.stringify({obj:'jsInterface',func:funct,args:[arg0,arg1,arg2]})); }," + "};}})()";
	private WebChromeClient wcclient = new WebChromeClient() {

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Every confirm dialog from the page is answered with cancel.
			result.cancel();
			return false;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// handle message from the js
			if (!TextUtils.isEmpty(message) && message.contains("jsInterface")) {
				// The JSON keys func and args map onto JSParamInf's getFunc and getArgs; an
				// unknown func name does nothing but still cancels the prompt.
				JSParamInf param = gson.fromJson(message, JSParamInf.class);
				if (param != null) {
					if (param.getFunc().equals("goAirport")) {
						if (!isEmptyString(param.getArgs()[0])) {
							goAirport(param.getArgs()[0]);
						}
					} else if (param.getFunc().equals("refresh")) {
						if (!isEmptyString(param.getArgs()[0]) && !isEmptyString(param.getArgs()[1])) {
							refresh(param.getArgs()[0], param.getArgs()[1]);
						}
					} else if (param.getFunc().equals("go")) {
						if (!isEmptyString(param.getArgs()[0])) {
							go(param.getArgs()[0]);
						}
					} else if (param.getFunc().equals("attentionService")) {
						attentionService();
					} else if (param.getFunc().equals("cancleAttentionService")) {
						cancleAttentionService();
					}
				}
				// Cancelling the result and returning true shows no dialog, and the page's
				// prompt() call returns null.
				result.cancel();
				return true;
			} else {
				return false;
			}
		}
	};

	private static String jsEscape(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length() * 2);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	public static boolean isEmptyString(String mstr) {
		if (mstr == null || mstr.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 服务
	 */
	protected void service() {
		// Both the flight number and the date are needed for the query; without them a toast is
		// shown and no request is sent.
		if (TextUtils.isEmpty(F_NUM) || TextUtils.isEmpty(F_DATE)) {// 请求参数不能为空
			Toast.makeText(getApplicationContext(), "请求参数不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		C2sSearchFlyByCode c2sParam = new C2sSearchFlyByCode();
		c2sParam.setRflycode(F_NUM);
		c2sParam.setRdate(F_DATE);
		c2sParam.setRendcity(DES_CODE);
		c2sParam.setRstartcity(DEP_CODE);
		// The first Resp argument, 3, matches the requestId == 3 branch of flowHandler. The key is
		// built from the same four values that fill the request.
		Req req = new Req("query", "300027", c2sParam, 3, Tools.getKey(getApplicationContext(), new String[] {
				F_NUM, DES_CODE, DEP_CODE, F_DATE }));
		Resp resp = new Resp(3, "",
				"com.norsabex.umesdk.flightstatus.data.s2c.S2cFlyStatusOrFlyList", flowHandler);
		doBusiness(req, resp);
	}

	/**
	 * 进场信息
	 */
	public void goAirport(String airportCode) {

	}

	/**
	 * 刷新
	 * 
	 * @param dep
	 *            出发三字码
	 * @param dest
	 *            到港三字码
	 */
	public void refresh(String dep, String dest) {
		// Same query as service() but with airports chosen by the page. F_NUM and F_DATE are not
		// checked here, and DEP_CODE and DES_CODE are left unchanged.
		C2sSearchFlyByCode c2sParam = new C2sSearchFlyByCode();
		c2sParam.setRflycode(F_NUM);
		c2sParam.setRdate(F_DATE);
		c2sParam.setRendcity(dest);
		c2sParam.setRstartcity(dep);
		Req req = new Req("query", "300027", c2sParam, 3, Tools.getKey(getApplicationContext(), new String[] {
				F_NUM, dest, dep, F_DATE }));
		Resp resp = new Resp(3, "",
				"com.norsabex.umesdk.flightstatus.data.s2c.S2cFlyStatusOrFlyList", flowHandler);
		doBusiness(req, resp);
	}

	/**
	 * 跳转
	 * 
	 * @param num
	 *            航班号
	 */
	public void go(String num) {
		F_NUM = num;
		Intent intent = new Intent();
		// The new instance gets no "data" extra, so its onPageFinished takes the service() path.
		intent.setClass(this, FlightDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 关注
	 */
	public void attentionService() {
		// With no flight shown there is nothing to follow, so the page gets a failed subscribe
		// result at once.
		if (s2cFlyStatusOrFlyList == null || s2cFlyStatusOrFlyList.getPflystatus() == null || s2cFlyStatusOrFlyList.getPflystatus().length == 0) {
			webView.loadUrl("javascript:showFollowResult('" + "subscribe" + "','" + 0 + "')"); // no flight shown to follow
			return;
		}
		// Request id 0 routes the reply to the follow branch of flowHandler.
		Req req = new Req("query", "100074", getC2sAddAttention(), 3, "");
		Resp resp = new Resp(0, "", "com.norsabex.umesdk.flightstatus.data.s2c.S2cSubFlightstatus", flowHandler);
		doBusiness(req, resp);
	}

	private C2sAddAttention getC2sAddAttention() {
		// Follows only the first status entry; the three fixed codes below are sent unchanged on
		// every follow.
		S2cSearchFlyByCode slyDetail = s2cFlyStatusOrFlyList.getPflystatus()[0];
		C2sAddAttention c2saddAttention = new C2sAddAttention();
		c2saddAttention.setUserToken("");
		c2saddAttention.setRairline(slyDetail.getPname());
		c2saddAttention.setRflightno(slyDetail.getPflycode());
		c2saddAttention.setRflightdate(slyDetail.getPdate1());
		c2saddAttention.setRfromcity(slyDetail.getPairport1());
		c2saddAttention.setRtocity(slyDetail.getPairport2());
		c2saddAttention.setRentrance("5");
		c2saddAttention.setRsubtype("1");
		c2saddAttention.setRrecvrole("0");
		c2saddAttention.setRdeptime(slyDetail.getPplantime1());// 计划起飞
		c2saddAttention.setRarrtime(slyDetail.getPplantime2());// 计划到达
		return c2saddAttention;
	}

	/**
	 * Shared between cancleAttentionService and the cancel reply in flowHandler, which removes
	 * this id from the local list once the server agrees.
	 */
	long subId;

	/**
	 * 取消关注
	 */
	public void cancleAttentionService() {
		List<AttentionData> list = Tools.getAttentionList();
		// Reset on each call so an id left over from an earlier cancel is never sent again.
		subId = 0;
		if (list != null && list.size() > 0) {
			// Matches on route, date and flight number, and the last match wins.
			for (int i = 0; i < list.size(); i++) {
				AttentionData data = list.get(i);
				if (DEP_CODE.equals(data.getPcity1()) && DES_CODE.equals(data.getPcity2()) && F_DATE.equals(data.getPdate1())
						&& F_NUM.equals(data.getPflycode())) {
					subId = data.getSubId();
				}
			}
		}
		if (subId == 0) { // no stored follow of this flight: nothing to cancel
			webView.loadUrl("javascript:showFollowResult('" + "cancelSubscribe" + "','" + 0 + "')");
			return;
		}
		C2sCancelSubFs sendData = new C2sCancelSubFs();
		List<String> sidList = new ArrayList<String>();
		// The id is sent as its decimal text inside a one-element list.
		sidList.add(subId + "");
		sendData.setSubidList(sidList);
		Req req = new Req("query", "200305", sendData, 3, "");
		// Request id 77 matches the cancel branch of flowHandler.
		Resp resp = new Resp(77, "对不起，删除关注失败", "com.norsabex.umesdk.flightstatus.data.s2c.S2cCancelSubFs", flowHandler);
		doBusiness(req, resp);
	}

	/**
	 * Handles replies to doBusiness requests. msg.what 1 carries data, and the "requestid" value
	 * picks the branch: 3 for flight detail, 0 for follow, 77 for unfollow. msg.what 2 shows a
	 * not-found toast.
	 */
	protected Handler flowHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int requestId = data.getInt("requestid");
			Serializable sterializeable;
			AttentionData attdata;
			switch (msg.what) {
				case 1:
					if (requestId == 3) {// 航班详情

						sterializeable = data.getSerializable("data");
						s2cFlyStatusOrFlyList =(S2cFlyStatusOrFlyList)sterializeable;
						// The array the page reads is replaced by the list returned in
						// getS2cFlightStatusReturnForSDKList.
						if (s2cFlyStatusOrFlyList != null) s2cFlyStatusOrFlyList.setPflystatus(s2cFlyStatusOrFlyList.getS2cFlightStatusReturnForSDKList());
						if (s2cFlyStatusOrFlyList != null && "1".equals(s2cFlyStatusOrFlyList.getPtype())) {
							boolean isFromList = false;
							S2cSearchFlyByCode[] flyCodes = s2cFlyStatusOrFlyList.getPflystatus();
							// The screen the user came from is read from an extra stored under an
							// empty key. Only "FlightListActivity" counts as coming from the list,
							// and then the route extras pick the matching flight.
							if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("")) {
								String fromString = getIntent().getExtras().getString("");
								if (fromString != null && fromString.equals("FlightListActivity")) {
									isFromList = true;
								}
								if (isFromList) {
									DEP_CODE = getIntent().getExtras().getString("dep_code");
									DES_CODE = getIntent().getExtras().getString("des_code");
									for (int i = 0; i < flyCodes.length; i++) {
										S2cSearchFlyByCode data2 = flyCodes[i];
										if (DEP_CODE.equals(data2.getPairport1()) && DES_CODE.equals(data2.getPairport2())
												&& F_NUM.equals(data2.getPflycode())) {
											s2cFlyStatusOrFlyList = new S2cFlyStatusOrFlyList();
											s2cFlyStatusOrFlyList.setPflystatus(new S2cSearchFlyByCode[] { data2 });
										}
									}
								}
							}
							// More than one flight, not reached from the list: the whole array is
							// handed to FlightListActivity and this screen closes without
							// rendering.
							if (!isFromList && flyCodes.length > 1) {// 航班列表
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", flyCodes);
								intent.putExtras(bundle);
								intent.setClass(FlightDetailActivity.this, FlightListActivity.class);
								startActivity(intent);
								finish();
								return;
							} else {
								if (!isFromList) {
									// A single flight sets DEP_CODE and DES_CODE, which
									// cancleAttentionService later compares with the stored
									// follows.
									DEP_CODE = flyCodes[0].getPairport1();
									DES_CODE = flyCodes[0].getPairport2();
								}
							}
						}
						String pcont = gson.toJson(s2cFlyStatusOrFlyList);
						String patt = gson.toJson(Tools.getAttentions());
						String url = "javascript:render('" + jsEscape(UA) + "','" + jsEscape(pcont) + "','" + jsEscape(patt) + "','true')";
						webView.loadUrl(url);
					} else if (requestId == 0) {// 关注
						sterializeable = data.getSerializable("data");
						if (sterializeable != null) {
							long result = ((S2cSubFlightstatus) sterializeable).getResult();
							// Result 0 is success, -1 is failure and -2 means the flight is
							// already followed; other values update nothing.
							if (result == 0) {// 关注成功
								webView.loadUrl("javascript:showFollowResult('" + "subscribe" + "','" + 1 + "')");
								S2cSearchFlyByCode slyDetail = s2cFlyStatusOrFlyList.getPflystatus()[0];
								attdata = new AttentionData();
								attdata.setPcity1(slyDetail.getPairport1());
								attdata.setPcity2(slyDetail.getPairport2());
								attdata.setPdate1(slyDetail.getPdate1());
								attdata.setPflycode(slyDetail.getPflycode());
								attdata.setSessionId("");
								// Saved locally with the server's subscription id so a later
								// cancleAttentionService can find it by route, date and flight
								// number.
								attdata.setSubId(((S2cSubFlightstatus) sterializeable).getPsubid());
								Tools.add2AttentionList(attdata);
							} else if (result == -1) {
								webView.loadUrl("javascript:showFollowResult('" + "subscribe" + "','" + 0 + "')");
							} else if (result == -2) {// 已经关注
								// The raw -2 is passed to the page together with a toast.
								webView.loadUrl("javascript:showFollowResult('" + "subscribe" + "','" + result + "')");
								Toast.makeText(getApplicationContext(), "你已关注此航班！", Toast.LENGTH_SHORT).show();
							}
						}
					} else if (requestId == 77) {// 取消关注
						sterializeable = data.getSerializable("data");
						if (sterializeable != null && ((S2cCancelSubFs) sterializeable).getResult() == 0) {
							webView.loadUrl("javascript:showFollowResult('" + "cancelSubscribe" + "','" + 1 + "')");
							// Removes the id chosen when the cancel request was made.
							Tools.removeAttention(subId);
						} else {
							webView.loadUrl("javascript:showFollowResult('" + "cancelSubscribe" + "','" + 0 + "')");
						}
					}
					break;
				case 2:
					// No flight data came back for the query.
					Toast.makeText(getApplicationContext(), "很抱歉，暂时未查询到航班信息！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

}
