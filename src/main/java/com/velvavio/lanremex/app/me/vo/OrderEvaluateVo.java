/*
 * Holds one order as shown for evaluation: ids, its goods list, status, amounts, creation time and
 * shipping details. Every accessor passes values through unchanged with no null defaults. So
 * amountSum, freight or goodsVoList are null if never set.
 */
package com.velvavio.lanremex.app.me.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderEvaluateVo implements Serializable {

    /**
     * Same value as GoodsCarSupplierVo's id. Deserialization matches class name and id together,
     * so the shared number links nothing between the two classes.
     */
    private static final long serialVersionUID = -3352853024002658089L;

    private String _id;                        // 主订单id
    private String orderNum;                // 主订单编号
    private List<OrderGoodsEvaluateVo> goodsVoList;        // 商品信息
    private Byte state;                        // 订单状态
    private BigDecimal amountSum;            // 付总金额
    private BigDecimal freight;            // 运费
    /**
     * Kept as a String, so any date formatting is left to whoever fills it.
     */
    private String createTime;                // 下单时间
    private String expressNum;                // 快递单号
    private String expressName;                // 快递公司
    private String expressUrl;                // 快递请求地址

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public List<OrderGoodsEvaluateVo> getGoodsVoList() {
        return goodsVoList;
    }

    public void setGoodsVoList(List<OrderGoodsEvaluateVo> goodsVoList) {
        // Stores the caller's list reference, so the list is shared with the caller rather than
        // copied.
        this.goodsVoList = goodsVoList;
    }

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }

    public BigDecimal getAmountSum() {
        // Returned as the stored BigDecimal, possibly null, unlike the cart classes whose amount
        // getters default to zero.
        return amountSum;
    }

    public void setAmountSum(BigDecimal amountSum) {
        this.amountSum = amountSum;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressUrl() {
        return expressUrl;
    }

    public void setExpressUrl(String expressUrl) {
        this.expressUrl = expressUrl;
    }

}
