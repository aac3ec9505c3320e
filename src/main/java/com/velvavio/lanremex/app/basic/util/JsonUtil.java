/*
 * Serialises any object to JSON with a new Gson for each call.
 */
package com.velvavio.lanremex.app.basic.util;

import com.google.gson.Gson;

public class JsonUtil {
	public static String beanToJson(Object bean) {
		return new Gson().toJson(bean);
	}
}
