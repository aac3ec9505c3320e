/*
 * Adds the parsed response root to the outcome, so callers can read fields such as data beyond the
 * flag and message.
 */
package com.velvavio.lanremex.app.basic.http;

import java.util.Map;

import org.json.JSONObject;

/** 带整个返回报文（code、message、data）的结果 */
public class JSONObjectExecutionResult extends ExecutionResult<Map<String, Object>> {
	/**
	 * When built by MyJsonHttpResponseHandler this is never null, because failures get an empty
	 * object.
	 */
	private JSONObject jsonObject;

	public JSONObjectExecutionResult(JSONObject jsonObject, boolean successed, String message) {
		super(successed, message);
		this.jsonObject = jsonObject;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}
}
