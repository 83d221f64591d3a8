/*
 * A request is built as sendJson ({url, params}) by one of the constructors. startHttpControl then
 * sends it on a daemon thread and posts a ServerResult to the main looper. serverUrl is the one
 * place where addresses are mapped to the configured server; HttpClient_Helper, ImgCache and both
 * web views use it too.
 */
package zenlano.sdk.serverApi;

import android.os.Handler;
import android.os.Looper;

import com.zenlano.jct.normal.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.init.HBApplication;

/**
 * 服务器请求: POSTs the parameters as one JSON object to the server named by R.string.base_url and
 * hands the answer to serverListener on the main thread.
 */
public class ServerControl {

	public interface ServerListener {
		void serverFinish(ServerResult sr);
	}

	public ServerListener serverListener;

	/** {"url": target, "params": {key: value...}} */
	public JSONObject sendJson;

	public ServerControl() {
	}

	public ServerControl(String urlOrName, Object... keyValuePairs) {
		sendJson = createSendJson(urlOrName, keyValuePairs);
	}

	public ServerControl(String url, String[] keys, Object[] values) {
		// Keys and values are paired by index, so values must be at least as long as keys.
		Object[] kv = new Object[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			kv[i * 2] = keys[i];
			kv[i * 2 + 1] = values[i];
		}
		sendJson = createSendJson(url, kv);
	}

	public static JSONObject createSendJson(String urlOrName, Object... kv) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("url", urlOrName);
			// A null value leaves the key out.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				// Keys become strings through String.valueOf. With an odd count, the last key has
				// no value and the i + 1 bound skips it.
				params.put(String.valueOf(kv[i]), kv[i + 1]);
			}
			json.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The one server setting: a full URL keeps its path and query on the server, a bare method name
	 * goes to <server>/JCTApi/<name>. Other schemes (file:, about:, javascript:...) stay as they are.
	 */
	public static String serverUrl(String urlOrName) {
		String server = HBApplication.application.getString(R.string.base_url);
		if (urlOrName == null) urlOrName = "";
		String lower = urlOrName.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			int i = urlOrName.indexOf("://") + 3;
			while (i < urlOrName.length() && "/?#".indexOf(urlOrName.charAt(i)) < 0) i++;
			String rest = urlOrName.substring(i);
			if (!rest.startsWith("/")) rest = "/" + rest;
			return server + rest;
		}
		if (urlOrName.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
			return urlOrName;
		}
		if (urlOrName.startsWith("/")) {
			return server + urlOrName;
		}
		return server + "/JCTApi/" + urlOrName;
	}

	public void startHttpControl() {
		final String url = serverUrl(sendJson.optString("url"));
		final JSONObject params = sendJson.optJSONObject("params");
		// userID is read on the calling thread when the request starts, so a later login or logout
		// does not change a request already sent.
		final String userID = GlobalConfig.getInstance().userID;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final ServerResult sr = new ServerResult();
				HttpURLConnection conn = null;
				try {
					// Copies params so that adding userID never changes the caller's sendJson.
					JSONObject body = params == null ? new JSONObject() : new JSONObject(params.toString());
					// Per-user calls send no user key: the logged-in user goes with every call.
					if (userID != null && !"".equals(userID) && !body.has("userID")) {
						body.put("userID", userID);
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(30 * 1000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					// Error statuses carry their body on the error stream. A body that is not JSON
					// throws and is reported as an exception with null bodyData.
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					sr.bodyData = new JSONObject(readText(in));
					// Only exactly 200 counts as success; other statuses still deliver their
					// parsed bodyData.
					sr.isContinue = code == 200;
				} catch (Exception e) {
					sr.exception = e;
					sr.bodyData = null;
					sr.isContinue = false;
				} finally {
					if (conn != null) conn.disconnect();
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// serverListener is read only when the result reaches the main thread, so
						// it may be set after startHttpControl; if it is null, the result is
						// dropped.
						if (serverListener != null) {
							serverListener.serverFinish(sr);
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** The stream's text (UTF-8); "" for no stream. */
	public static String readText(InputStream in) throws Exception {
		if (in == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
