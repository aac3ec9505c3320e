/*
 * Holds app-wide constants: the app name, a SharedPreferences key for temporary images and the
 * image picker's limit.
 */
package com.velvavio.lanremex.app.community.util;

/**
 * 应用中用到的常量
 * 
 *
 */
public class CustomConstants {

	public static final String APPLICATION_NAME = "myApp"; // 定义App名字

	public static final String PREF_TEMP_IMAGES = "pref_temp_images";// sharePrefence的key

	public static final int MAX_IMAGE_SIZE = 9; // 图片选择器最多选取的图片个数

}
