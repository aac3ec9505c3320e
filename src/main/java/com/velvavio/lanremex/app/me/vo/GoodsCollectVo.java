/*
 * A saved favourite that can be either a good or a service. The identifying fields (id, goods
 * number, user, company, style, extField) can only be set. The display fields (title, picture,
 * prices, merchant, post module, reply count, share address) can only be read.
 */
package com.velvavio.lanremex.app.me.vo;

import java.math.BigDecimal;

/**
 * 收藏
 */
public class GoodsCollectVo {
	private String _id;
	private String goodsId;
	private String goodsNo;
	private String opUserId;
	private String companyId;
	private String extField;
	private Byte style;//1:商品,2:服务
	private String goodsTitle;
	private String picPath;
	/**
	 * Both prices are BigDecimal, so amounts keep exact decimal digits rather than binary
	 * floating-point values.
	 */
	private BigDecimal goodsPrice;
	private BigDecimal marketPrice;
	private String merchantName;//商家名称
	private String modularName;//帖子模块
	private Integer num;//跟帖数
	private String realurl;//分享地址

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * goodsId is the only identifier with both a getter and a setter, so it is the one key that
	 * can be read back from an instance.
	 */
	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}

	public void setStyle(Byte style) {
		this.style = style;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public String getPicPath() {
		return picPath;
	}

	public BigDecimal getGoodsPrice() {
		return goodsPrice;
	}

	public BigDecimal getMarketPrice() {
		return marketPrice;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getModularName() {
		return modularName;
	}

	public Integer getNum() {
		return num;
	}

	public String getRealurl() {
		return realurl;
	}
}
