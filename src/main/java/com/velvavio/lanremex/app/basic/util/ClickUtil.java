/*
 * One global click lock shared by every caller: check processFlag, call setProcessFlag to lock,
 * then getTime queues the unlock on the main looper.
 */
package com.velvavio.lanremex.app.basic.util;

import android.os.Handler;
import android.os.Looper;

/** 防止重复点击：setProcessFlag() 上锁，getTime() 在 500 毫秒后解锁 */
public class ClickUtil {
	public static volatile boolean processFlag = true;

	public static void setProcessFlag() {
		processFlag = false;
	}

	public static void getTime() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				processFlag = true;
			}
		}, 500);
	}
}
