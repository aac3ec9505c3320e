/*
 * Payment option with an id and a String code; only the code can be changed after creation.
 */
package com.velvavio.lanremex.app.me.vo;

/**
 * 支付方式
 */
public class PaymentVo {
	private String _id;
	private String payment;//0:无需支付,1:微信,2:支付宝

	public String get_id() {
		return _id;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}
}
