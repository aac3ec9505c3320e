/*
 * Blank test in which null, "" and whitespace-only strings all count as empty.
 */
package com.velvavio.lanremex.app.basic.util;

public class CheckText {
	/** 为空或只有空白 */
	public static boolean isNUll(String text) {
		return text == null || text.trim().length() == 0;
	}
}
