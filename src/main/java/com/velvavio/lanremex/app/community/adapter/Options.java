/*
 * Builds display settings for list images: cached in memory and on disk, and decoded as RGB_565 so
 * each pixel takes two bytes.
 */
package com.velvavio.lanremex.app.community.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** 列表图片的显示参数 */
public class Options {
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
