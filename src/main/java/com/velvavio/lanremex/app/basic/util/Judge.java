/*
 * Regex checks for input fields. Each returns false for null and uses matches, so the whole string
 * must fit the pattern.
 */
package com.velvavio.lanremex.app.basic.util;

public class Judge {
	/** 大陆手机号：1 开头的 11 位数字 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** 用户名：2-16 位汉字、字母、数字或下划线 */
	public static boolean isUserName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5\\w]{2,16}");
	}

	/** 密码：6-16 位不含空格的字母、数字或符号 */
	public static boolean isPassword(String pwd) {
		// 0x21-0x7e is printable ASCII without the space character.
		return pwd != null && pwd.matches("[\\x21-\\x7e]{6,16}");
	}
}
