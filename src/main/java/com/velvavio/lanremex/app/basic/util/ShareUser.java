/*
 * Reads the stored user id and IMEI from two private preference files. Each returns an empty
 * string when the value is absent.
 */
package com.velvavio.lanremex.app.basic.util;

import android.content.Context;

public class ShareUser {
	public static String userId(Context context) {
		return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_id", "");
	}

	public static String imei(Context context) {
		return context.getSharedPreferences("system", Context.MODE_PRIVATE).getString("imei", "");
	}
}
