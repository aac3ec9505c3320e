package com.velvavio.lanremex.app.me.vo;

import java.math.BigDecimal;

/**
 * 待评价的订单商品
 */
public class OrderGoodsEvaluateVo {
	private String goodsId;
	private String goodsNo;
	private String name;
	private BigDecimal goodsPrice;
	private Long goodsNum;
	private String picMainId;
	private String picMainPath;
	private Byte isEvaluate;
	private Integer score;//评分
	private String content;//评价内容

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGoodsPrice(BigDecimal goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setGoodsNum(Long goodsNum) {
		this.goodsNum = goodsNum;
	}

	public void setPicMainId(String picMainId) {
		this.picMainId = picMainId;
	}

	public void setPicMainPath(String picMainPath) {
		this.picMainPath = picMainPath;
	}

	public void setIsEvaluate(Byte isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getGoodsPrice() {
		return goodsPrice;
	}

	public Long getGoodsNum() {
		return goodsNum;
	}

	public String getPicMainPath() {
		return picMainPath;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
