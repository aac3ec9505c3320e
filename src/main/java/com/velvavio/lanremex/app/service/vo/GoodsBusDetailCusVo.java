/*
 * Serializable data holder for one goods item's detail: an id, market and sale prices as
 * BigDecimal, title, name, picture path, a list of ImgOrTextVo content entries, merchant id, two
 * flags, a collect marker and a share URL. Every field has a plain getter and setter that stores
 * or returns the value as given, with no validation.
 */
package com.velvavio.lanremex.app.service.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GoodsBusDetailCusVo implements Serializable{
	/**
	 * Fixed serial version, so serialized instances stay readable across compatible field changes;
	 * altering the value makes older serialized streams fail to deserialize.
	 */
	private static final long serialVersionUID = -7267402448684845429L;
	private String _id;
	private BigDecimal marketprice;
	private BigDecimal price;
	private String title;
	private String name;
	private String picpath;
	private List<ImgOrTextVo> contentList;
	private String merchantId;
	private String isMsg;
	private Byte isGround;
	/**
	 * Starts at 0 rather than null, so a freshly built object reports 0 until a caller sets it;
	 * isGround has no default and stays null until set.
	 */
	private Byte isCollect = 0;
	private String shareUrl;
	
	public Byte getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(Byte isCollect) {
		this.isCollect = isCollect;
	}
	public List<ImgOrTextVo> getContentList() {
		return contentList;
	}
	public void setContentList(List<ImgOrTextVo> contentList) {
		this.contentList = contentList;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public BigDecimal getMarketprice() {
		return marketprice;
	}
	public void setMarketprice(BigDecimal marketprice) {
		this.marketprice = marketprice;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getIsMsg() {
		return isMsg;
	}
	public void setIsMsg(String isMsg) {
		this.isMsg = isMsg;
	}
	public Byte getIsGround() {
		return isGround;
	}
	public void setIsGround(Byte isGround) {
		this.isGround = isGround;
	}

	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
