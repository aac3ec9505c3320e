/*
 * Adds a score and review text to an order line, so one object carries both the purchased item and
 * its review.
 */
package com.velvavio.lanremex.app.me.vo;

/**
 * 待评价的订单商品
 */
public class OrderGoodsEvaluateVo extends OrderDetailVo {
	private Integer score;//评分
	private String content;//评价内容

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
