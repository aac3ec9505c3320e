/*
 * One courier option with its freight and a default flag; isDefault is the only field with a
 * setter, so it is the one value callers can change after the object is filled.
 */
package com.velvavio.lanremex.app.me.vo;

/**
 * 快递公司
 */
public class ExpressSupplyVo {
	private String _id;
	private String expressName;
	private String fromCity;//起始城市id
	private Double freight;//运费
	private Byte isDefault;//是否默认

	public String get_id() {
		return _id;
	}

	public String getExpressName() {
		return expressName;
	}

	public String getFromCity() {
		return fromCity;
	}

	public Double getFreight() {
		return freight;
	}

	public Byte getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Byte isDefault) {
		this.isDefault = isDefault;
	}
}
