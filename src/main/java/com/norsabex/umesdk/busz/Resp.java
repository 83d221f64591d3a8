/*
 * Tells doBusiness how to deliver an answer: the Message runs on the handler's own thread,
 * requestId lets one handler serve several requests, and s2cClassName must name a Serializable
 * class that Class.forName can load.
 */
package com.norsabex.umesdk.busz;

import android.os.Handler;

/**
 * 业务应答: where the answer goes. The handler gets what 1 with the s2c bean under "data" (and requestId under
 * "requestid"), or what 2 when nothing was found; a failed request shows failMessage (or the server's msg).
 */
public class Resp {
	public int requestId;
	public String failMessage;
	/** the class the answer's data is read into */
	public String s2cClassName;
	public Handler handler;

	public Resp(int requestId, String failMessage, String s2cClassName, Handler handler) {
		this.requestId = requestId;
		this.failMessage = failMessage;
		this.s2cClassName = s2cClassName;
		this.handler = handler;
	}
}
