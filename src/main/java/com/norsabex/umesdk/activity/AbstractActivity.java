/*
 * Shares one flight query among all screens that extend it and sends their platform requests.
 * onCreate overwrites the four query fields only when the intent carries F_DATE, so a screen
 * opened without it reads the query left by the previous one. doBusiness turns a Req into a
 * request and, when the server finishes, either shows a toast or posts a Message to the Resp's
 * handler, from whose Bundle the subclass reads the decoded answer.
 */
package com.norsabex.umesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 航班动态页面的基类: a full-screen WebView with JavaScript; the query (F_NUM, DEP_CODE, DES_CODE, F_DATE) comes in
 * the starting intent's extras and is kept in the statics while the module's screens open each other; doBusiness
 * sends a request to the platform (on the one server setting) and answers through Resp's handler.
 */
public abstract class AbstractActivity extends Activity {
	/** the platform's business address */
	private static final String BUSINESS_URL = "/umesdk/business";

	/** flight number, departure / arrival airport codes, day (yyyy-MM-dd) */
	public static String F_NUM;
	public static String DEP_CODE;
	public static String DES_CODE;
	public static String F_DATE;

	protected WebView webView;
	protected Gson gson = new Gson();
	/** the WebView's user agent, handed to the pages */
	protected String UA;

	/** a call from the page: {"obj":"jsInterface","func":...,"args":[a0,a1,a2]} */
	public static class JSParamInf {
		private String obj;
		private String func;
		/**
		 * args is null when the page's JSON has no args key.
		 */
		private String[] args;

		public String getFunc() {
			return func;
		}

		public String[] getArgs() {
			return args;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Opened from outside the module (a Home cell): the query is in the extras.
		if (intent != null && intent.hasExtra("F_DATE")) {
			F_NUM = intent.getStringExtra("F_NUM");
			DEP_CODE = intent.getStringExtra("DEP_CODE");
			DES_CODE = intent.getStringExtra("DES_CODE");
			F_DATE = intent.getStringExtra("F_DATE");
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		UA = webView.getSettings().getUserAgentString();
		setContentView(webView);
	}

	/** Sends req to the platform; the answer goes to resp's handler. */
	protected void doBusiness(Req req, final Resp resp) {
		JSONObject param;
		try {
			// Round-trips the bean through Gson to get a JSONObject; a null param becomes the text
			// null, which JSONObject rejects, so the call ends in a RuntimeException.
			param = new JSONObject(gson.toJson(req.param));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		ServerControl sc = new ServerControl(BUSINESS_URL, "action", req.action, "serviceCode", req.serviceCode,
				"param", param, "version", req.version, "key", req.key);
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				// On failure the handler gets nothing: the caller's failMessage wins, then the
				// server's msg, and with neither no toast is shown.
				if (!sr.isContinue) {
					String text = !TextUtils.isEmpty(resp.failMessage) ? resp.failMessage
							: (sr.bodyData != null ? sr.bodyData.optString("msg") : "");
					if (!TextUtils.isEmpty(text)) {
						Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// No data: nothing found.
				JSONObject data = sr.bodyData.optJSONObject("data");
				// requestid lets one handler tell apart the answers to several requests.
				Bundle bundle = new Bundle();
				bundle.putInt("requestid", resp.requestId);
				// what 1 carries data; what 2 means data was missing or not a JSON object, and its
				// Bundle then holds only requestid.
				Message msg = resp.handler.obtainMessage(data == null ? 2 : 1);
				if (data != null) {
					try {
						// Gson reads data into the class named by s2cClassName; the cast throws
						// ClassCastException if that class is not Serializable, and an unknown
						// name becomes a RuntimeException.
						bundle.putSerializable("data", (Serializable) gson.fromJson(data.toString(), Class.forName(resp.s2cClassName)));
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
				}
				msg.setData(bundle);
				msg.sendToTarget();
			}
		};
		sc.startHttpControl();
	}
}
