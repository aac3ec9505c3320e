/*
 * Unrelated string helpers for comparing versions, image aspect ratios, turning full-width
 * characters into half-width, filtering punctuation and masking ids. Each handles null input
 * without throwing.
 */
package com.velvavio.lanremex.app.basic.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/** 版本号转成可直接比较的字符串：每段补足 8 位，去掉末尾的 0 段（"1.2" 与 "1.2.0" 相同） */
	public static String formatVer(String ver) {
		StringBuilder sb = new StringBuilder();
		for (String p : (ver == null ? "" : ver).split("\\.")) {
			// Non-digits are stripped and leading zeros dropped, so "1.10" gives the parts 1 and
			// 10, which become 00000001 and 00000010.
			p = p.replaceAll("\\D", "").replaceFirst("^0+", "");
			// A part longer than 8 digits is appended without padding.
			sb.append("00000000".substring(Math.min(8, p.length()))).append(p);
		}
		String s = sb.toString();
		while (s.endsWith("00000000"))
			s = s.substring(0, s.length() - 8);
		return s;
	}

	/** 图片宽高比，取自地址中的 宽x高（如 xxx_640x480.jpg），取不到时为 "1" */
	public static String getWhrate(String url) {
		// Takes the last WxH before the end of the name and ignores digits in earlier path
		// segments, so "a_640x480.jpg" gives 1.3333333333333333.
		Matcher m = Pattern.compile("(\\d+)[xX](\\d+)[^/\\d]*$").matcher(url == null ? "" : url);
		if (m.find()) {
			double w = Double.parseDouble(m.group(1)), h = Double.parseDouble(m.group(2));
			if (w > 0 && h > 0)
				return String.valueOf(w / h);
		}
		return "1";
	}

	/** 全角转半角 */
	public static String ToDBC(String input) {
		if (input == null)
			return null;
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space U+3000, and 65281-65374 are the full-width forms of
			// ASCII 33-126, which sit 65248 higher.
			if (c[i] == 12288)
				c[i] = (char) 32;
			else if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/** 替换中文标点，去掉特殊字符 */
	public static String stringFilter(String str) {
		if (str == null)
			return null;
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
		// Drops 『 and 』 and trims whitespace at both ends.
		return str.replaceAll("[『』]", "").trim();
	}

	/** 证件号只显示前 4 位和后 4 位 */
	public static String getFormatIdcard(String idcard) {
		// Eight characters or fewer are returned unmasked.
		if (idcard == null || idcard.length() <= 8)
			return idcard;
		StringBuilder sb = new StringBuilder(idcard.substring(0, 4));
		// Length minus 8 stars keep the output the same length, e.g. 18 characters give 4 + 10
		// stars + 4.
		for (int i = 8; i < idcard.length(); i++)
			sb.append('*');
		return sb.append(idcard.substring(idcard.length() - 4)).toString();
	}
}
