/*
 * Builds a JSON request body in one shared JSONObject field. RequestParameter(boolean) resets the
 * object and can add default fields, setParam adds caller fields, getParamter adds common fields,
 * and getParam returns the object unchanged. Every method returns that same object, so later calls
 * see and change earlier results.
 */
package com.velvavio.lanremex.app.community.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求参数公用方法
 * 
 */
public class RequestParameter {
	private JSONObject mParams = new JSONObject();
	private String mUrl;

	/**
	 * 请求公用参数
	 * 
	 * @param hasDefaultParams
	 * @return
	 */
	public JSONObject RequestParameter(boolean hasDefaultParams) {
		// This replaces the whole object, so call it first: any field set before it is lost.
		mParams = new JSONObject();
		// 判断是否需要添加默认参数
		if (hasDefaultParams) {
			setDefaultParams();
		}
		return mParams;
	}

	/**
	 * 设置默认参数
	 * 
	 * @return
	 */
	private JSONObject setDefaultParams() {
		if (null == mParams) {
			mParams = new JSONObject();
		}
		try {
			mParams.put("system", "android");
			mParams.put("sign", "sign");
			mParams.put("appKey", "appKey");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mParams;
	}

	/**
	 * 设置参数
	 * 
	 * @param name
	 * @param value
	 */
	public JSONObject setParam(String name, Object value) {
		try {
			// put overwrites an existing key, so a repeated name keeps the last value, and a null
			// value removes the key.
			mParams.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mParams;
	}

	/**
	 * 添加公共参数并获取参数
	 */
	public JSONObject getParamter() {
		// This writes the common fields over whatever is already there, so a system or userId
		// value set earlier is replaced. Call setParam afterwards to override them.
		try {
			// 构造公共参数
			mParams.put("sessionId", "");
			mParams.put("userId", "");
			mParams.put("system", "android");
			mParams.put("imei", "imei");
			mParams.put("versionId", "");
			mParams.put("siga", "");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("error", "JSON\ufffd\ufffd\ufffd\ufffd");
		}
		return mParams;
	}

	/**
	 * 获取参数
	 */
	public JSONObject getParam() {
		// Returns the live object without adding any fields.
		return mParams;
	}
}
