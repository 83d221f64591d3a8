/*
 * One platform call held as plain public fields; AbstractActivity.doBusiness reads all five and
 * turns param into JSON with Gson, so param must serialise to a JSON object.
 */
package com.norsabex.umesdk.busz;

/**
 * 业务请求: the platform service to call and its parameters.
 */
public class Req {
	/** "query" */
	public String action;
	/** the platform's service code ("301028" ...) */
	public String serviceCode;
	/** the service's c2s bean, sent as JSON */
	public Object param;
	/** the interface version */
	public int version;
	/** the request key (Tools.getKey), "" where the service needs none */
	public String key;

	public Req(String action, String serviceCode, Object param, int version, String key) {
		this.action = action;
		this.serviceCode = serviceCode;
		this.param = param;
		this.version = version;
		this.key = key;
	}
}
