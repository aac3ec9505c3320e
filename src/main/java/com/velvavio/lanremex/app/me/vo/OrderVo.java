/*
 * One order as the user sees it: supplier, the real-name and ID-card fields, consignee contact and
 * address, delivery and customs flags, the money breakdown, payment and courier details, state,
 * and its lines in orderDetails. The region ids and the payment, courier and user ids can only be
 * set. The state, createTime, opDate and courier fields can only be read. So each of these values
 * moves through the class in one direction only.
 */
package com.velvavio.lanremex.app.me.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单
 */
public class OrderVo {
	private String _id;
	private String orderNum;//订单编号
	private String supplierId;
	private String supplierName;
	private String realname;//实名小票名字
	private String idCard;//身份证号
	private String consignee;//收货人
	private String tel;
	private String address;
	private String proId;
	private String cityId;
	private String countyId;
	/**
	 * isExp and isOverseas are boxed Byte flags, null until set; this class does not interpret
	 * their values.
	 */
	private Byte isExp;//是否需要快递
	private Byte isOverseas;//是否需要报关
	/**
	 * The five amounts are independent fields, and nothing here derives amountSum from the others.
	 * A caller that changes freight, taxSum or sServiceCharge must also update amountSum itself.
	 */
	private BigDecimal goodsAmount;//商品金额
	private BigDecimal freight;//运费
	private BigDecimal taxSum;//关税
	private BigDecimal sServiceCharge;//服务费
	private BigDecimal amountSum;//总金额
	private Integer payment;//支付方式
	private String paymentId;
	private String expSupplyId;
	private String opUserId;
	private Byte state;//订单状态
	/**
	 * createTime is a Long while opDate is a String, so the two times need different handling when
	 * shown.
	 */
	private Long createTime;//下单时间
	private String opDate;
	private String expressNum;//快递单号
	private String expressName;//快递公司
	private String expressUrl;
	/**
	 * orderDetails has no initialiser and no setter, so it is null unless filled from outside the
	 * normal accessors; callers must check it before iterating.
	 */
	private List<OrderDetailVo> orderDetails;

	public String get_id() {
		return _id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	public Byte getIsExp() {
		return isExp;
	}

	public void setIsExp(Byte isExp) {
		this.isExp = isExp;
	}

	public void setIsOverseas(Byte isOverseas) {
		this.isOverseas = isOverseas;
	}

	public BigDecimal getGoodsAmount() {
		return goodsAmount;
	}

	public BigDecimal getFreight() {
		return freight;
	}

	public void setFreight(BigDecimal freight) {
		this.freight = freight;
	}

	public BigDecimal getTaxSum() {
		return taxSum;
	}

	public void setTaxSum(BigDecimal taxSum) {
		this.taxSum = taxSum;
	}

	/**
	 * The accessor names follow the field sServiceCharge literally, giving getsServiceCharge and
	 * setsServiceCharge.
	 */
	public BigDecimal getsServiceCharge() {
		return sServiceCharge;
	}

	public void setsServiceCharge(BigDecimal sServiceCharge) {
		this.sServiceCharge = sServiceCharge;
	}

	public BigDecimal getAmountSum() {
		return amountSum;
	}

	public void setAmountSum(BigDecimal amountSum) {
		this.amountSum = amountSum;
	}

	public void setPayment(Integer payment) {
		this.payment = payment;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void setExpSupplyId(String expSupplyId) {
		this.expSupplyId = expSupplyId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public Byte getState() {
		return state;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getOpDate() {
		return opDate;
	}

	public String getExpressNum() {
		return expressNum;
	}

	public String getExpressName() {
		return expressName;
	}

	public String getExpressUrl() {
		return expressUrl;
	}

	public List<OrderDetailVo> getOrderDetails() {
		return orderDetails;
	}
}
