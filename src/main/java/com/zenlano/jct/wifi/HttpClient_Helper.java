/*
 * get and post both lead into request, which starts one daemon thread per call. That thread opens
 * the address rewritten by ServerControl.serverUrl, sends the form if there is one, and sorts the
 * status into success, redirect or failure. The outcome is posted to the main looper, where
 * exactly one of the three callbacks fires. A null form means GET; any non-null form, even an
 * empty one, means POST.
 */
package com.zenlano.jct.wifi;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import zenlano.sdk.serverApi.ServerControl;

/**
 * 简单的HTTP请求: a GET, or a form POST, sent to the server setting (ServerControl.serverUrl).
 * A 2xx answer gives succss(body), a redirect is not followed but its Location goes to moveUrl,
 * anything else gives failed(). The callbacks run on the main thread.
 */
public class HttpClient_Helper {

	public interface Callback {
		void succss(String result);

		void failed();

		void moveUrl(String url);
	}

	private Callback callback;

	public HttpClient_Helper(Callback cb) {
		callback = cb;
	}

	public void get(String url) {
		request(url, null);
	}

	/** params may be null: an empty form */
	public void post(String url, HashMap<String, String> params) {
		// Keys and values are URL-encoded as UTF-8 and joined with &, so {a: "x y"} gives a=x+y. A
		// null value is sent as an empty value.
		StringBuilder form = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (form.length() > 0) form.append('&');
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An encoding failure sends whatever was built so far. The form string is never null here,
		// so post always issues a POST, even with no params.
		request(url, form.toString());
	}

	private void request(final String url, final String form) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				int code = -1;
				String body = null;
				String location = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(ServerControl.serverUrl(url)).openConnection();
					// Redirects are not followed, so the Location header can be handed to moveUrl;
					// a 3xx without Location passes null.
					conn.setInstanceFollowRedirects(false);
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(30 * 1000);
					if (form != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					code = conn.getResponseCode();
					if (code >= 300 && code < 400) {
						location = conn.getHeaderField("Location");
					} else if (code >= 200 && code < 300) {
						body = ServerControl.readText(conn.getInputStream());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a failed connect or a timeout, forces -1, so the
					// callback becomes failed().
					code = -1;
				} finally {
					if (conn != null) conn.disconnect();
				}
				final int status = code;
				final String result = body;
				final String move = location;
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (status >= 200 && status < 300) {
							callback.succss(result);
						} else if (status >= 300 && status < 400) {
							callback.moveUrl(move);
						} else {
							callback.failed();
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
