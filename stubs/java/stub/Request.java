/*
 * Stand-in server (the app's servers can't be had): one request as a handler sees it. The query string, a JSON object
 * body (ServerControl's POST) and an x-www-form-urlencoded body all land in the same params object.
 */
package stub;

import com.alibaba.fastjson.JSONObject;

public class Request {
	/** "GET", "POST" ... */
	public final String method;
	/** the URL path without the leading (and trailing) slash, e.g. "JCTApi/MyAirportList" */
	public final String path;
	/** the parameters (query string and body together; the body's win) */
	public final JSONObject params;
	/** the raw body text ("" when there is none) */
	public final String body;
	public final long time = System.currentTimeMillis();
	/** it came over TLS */
	public boolean tls;

	public Request(String method, String path, JSONObject params, String body) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.body = body;
	}

	/** the "userID" parameter (ServerControl adds it when a user is logged in), or null */
	public String userID() {
		return params.getString("userID");
	}

	/** a parameter as text, or null */
	public String get(String key) {
		return params.getString(key);
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params.toJSONString();
	}
}
