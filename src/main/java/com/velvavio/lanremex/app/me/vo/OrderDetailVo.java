/*
 * One line of an order: the good or service bought, its unit price and quantity, main picture, and
 * a reviewed flag. OrderVo holds a list of these, and OrderGoodsEvaluateVo extends it with review
 * fields.
 */
package com.velvavio.lanremex.app.me.vo;

import java.math.BigDecimal;

/**
 * 订单商品
 */
public class OrderDetailVo {
	private String goodsId;
	private String goodsNo;
	private String name;
	private BigDecimal goodsPrice;
	/**
	 * goodsNum is a boxed Long and is null until set, so arithmetic on it needs a null check
	 * before unboxing.
	 */
	private Long goodsNum;//数量
	private String picMainId;
	private String picMainPath;
	private Byte style;//1:商品,2:服务
	/**
	 * freight and opUserId have setters but no getters, so nothing reading through this class can
	 * get them back.
	 */
	private BigDecimal freight;
	private String opUserId;
	/**
	 * isEvaluate is a boxed Byte whose values are not interpreted in this class; it is null until
	 * set.
	 */
	private Byte isEvaluate;//是否已评价

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(BigDecimal goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public Long getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(Long goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getPicMainId() {
		return picMainId;
	}

	public void setPicMainId(String picMainId) {
		this.picMainId = picMainId;
	}

	public String getPicMainPath() {
		return picMainPath;
	}

	public Byte getStyle() {
		return style;
	}

	public void setStyle(Byte style) {
		this.style = style;
	}

	public void setFreight(BigDecimal freight) {
		this.freight = freight;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public Byte getIsEvaluate() {
		return isEvaluate;
	}

	public void setIsEvaluate(Byte isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public void setPicMainPath(String picMainPath) {
		this.picMainPath = picMainPath;
	}
}
