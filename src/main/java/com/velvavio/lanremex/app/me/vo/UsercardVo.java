/*
 * Read-only identity card entry with an id, a name and a number; ShopCertificateAdapter hands a
 * picked one back through Application.objMap.
 */
package com.velvavio.lanremex.app.me.vo;

/**
 * 证件
 */
public class UsercardVo {
	private String _id;
	private String cardName;//姓名
	private String cardNo;//证件号

	public String get_id() {
		return _id;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardNo() {
		return cardNo;
	}
}
