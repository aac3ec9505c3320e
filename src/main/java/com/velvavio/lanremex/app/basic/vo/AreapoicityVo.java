/*
 * Read-only id and name for a province, city or district, with no setters.
 */
package com.velvavio.lanremex.app.basic.vo;

/** 省、市、区 */
public class AreapoicityVo {
	private String _id;
	private String name;

	public String get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}
}
