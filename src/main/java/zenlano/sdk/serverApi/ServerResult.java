package zenlano.sdk.serverApi;

import org.json.JSONObject;

/**
 * 一次请求的结果
 */
public class ServerResult {
	/** Set when no JSON answer came (no connection, unreadable body). */
	public Exception exception;
	/** The answer's JSON object, whatever the HTTP status. */
	public JSONObject bodyData;
	/** The answer came with HTTP 200. */
	public boolean isContinue;
}
