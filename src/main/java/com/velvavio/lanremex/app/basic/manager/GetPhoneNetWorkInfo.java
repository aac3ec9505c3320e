/*
 * Classifies the active connection through ConnectivityManager. Any connected type other than wifi
 * is reported as mobile.
 */
package com.velvavio.lanremex.app.basic.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 当前网络类型：wifi、mobile 或 none */
public class GetPhoneNetWorkInfo {
	public String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and a network that is not yet connected both give none.
		if (info == null || !info.isConnected())
			return "none";
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
