/*
 * Read-only pair of a type code and a value, both Strings, with no setters.
 */
package com.velvavio.lanremex.app.service.vo;

/**
 * 图文内容，type为0时value是图片地址，否则是文字
 */
public class ImgOrTextVo {
	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
