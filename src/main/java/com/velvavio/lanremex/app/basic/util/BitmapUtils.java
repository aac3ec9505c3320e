/*
 * Decodes a drawable resource as RGB_565, two bytes per pixel instead of four, which drops any
 * alpha channel.
 */
package com.velvavio.lanremex.app.basic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	/** 以最省内存的方式读取本地资源图片 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}
}
