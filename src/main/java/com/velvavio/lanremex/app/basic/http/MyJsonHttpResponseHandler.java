/*
 * Turns each loopj text response into a JSONObjectExecutionResult and hands it to the one abstract
 * onResponse. A body that cannot be parsed and a transport failure both produce the same failed
 * result.
 */
package com.velvavio.lanremex.app.basic.http;

import java.util.Map;

import org.json.JSONObject;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** 把服务端返回的 {"code":1,"message":"…","data":…} 转成 ExecutionResult，在主线程回调 onResponse */
public abstract class MyJsonHttpResponseHandler extends TextHttpResponseHandler {

	protected abstract void onResponse(ExecutionResult<Map<String, Object>> r);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		JSONObject root;
		try {
			// A body that is not a JSON object is routed to onFailure, so the caller sees the
			// generic network error message.
			root = new JSONObject(responseString);
		} catch (Exception e) {
			onFailure(statusCode, headers, responseString, e);
			return;
		}
		// Success only when code is 1: optString turns a numeric 1 into "1", and a missing code
		// gives "" and so failure.
		onResponse(new JSONObjectExecutionResult(root, "1".equals(root.optString("code")), root.optString("message")));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The real status, body and exception are dropped, and callers get an empty object with a
		// fixed message.
		onResponse(new JSONObjectExecutionResult(new JSONObject(), false, "网络异常"));
	}
}
