/*
 * Builds the Universal Image Loader settings that Application.onCreate applies: lower thread
 * priority, one cached size per image in memory, MD5-named disk cache files and
 * newest-request-first loading.
 */
package com.velvavio.lanremex.app.basic.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class SetImageLoaderConfiguration {
	public static ImageLoaderConfiguration make(Context context) {
		return new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
	}
}
