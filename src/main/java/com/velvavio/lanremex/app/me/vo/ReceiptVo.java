/*
 * A delivery address: owner, two parallel sets of province, city and district fields, a combined
 * region text, recipient name, mobile, street address and a default flag. ShopAddressAdapter
 * stores a picked instance in Application.objMap under receiptVo.
 */
package com.velvavio.lanremex.app.me.vo;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiptVo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable by this class as long as the
	 * fields stay compatible, for example when an instance is put into a Bundle or an Intent
	 * extra.
	 */
	private static final long serialVersionUID = -5214360943391718437L;
	private String _id;
	private String opUserId;
	private String areaProName;//省id
	private String areaCityName;//市id
	private String areaQuName;//区id
	private String areaPro;//省名
	private String areaCity;//市名
	private String areaQu;//区名
	/**
	 * proCityQuName has a getter only; setting the separate province, city and district fields
	 * does not update it.
	 */
	private String proCityQuName;//省市区名称
	private String name;
	private String mobile;
	private String address;
	/**
	 * Boxed Byte, so the flag is null until set rather than a default value.
	 */
	private Byte isDefault;//是否默认

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public String getAreaProName() {
		return areaProName;
	}

	public void setAreaProName(String areaProName) {
		this.areaProName = areaProName;
	}

	public String getAreaCityName() {
		return areaCityName;
	}

	public void setAreaCityName(String areaCityName) {
		this.areaCityName = areaCityName;
	}

	public String getAreaQuName() {
		return areaQuName;
	}

	public void setAreaQuName(String areaQuName) {
		this.areaQuName = areaQuName;
	}

	public void setAreaPro(String areaPro) {
		this.areaPro = areaPro;
	}

	public void setAreaCity(String areaCity) {
		this.areaCity = areaCity;
	}

	public void setAreaQu(String areaQu) {
		this.areaQu = areaQu;
	}

	public String getProCityQuName() {
		return proCityQuName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Byte getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Byte isDefault) {
		this.isDefault = isDefault;
	}
}
