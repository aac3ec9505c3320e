/*
 * Groups the cart goods of one supplier together with that supplier's delivery and overseas
 * settings. The setters store values unchanged. The three amount getters turn a null BigDecimal
 * into 0 and return a double. As a result, comparisons against getGoodsLimit or getTaxLimit get 0
 * rather than an exception when a limit was never set.
 */
package com.velvavio.lanremex.app.me.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GoodsCarSupplierVo implements Serializable {
    private static final long serialVersionUID = -3352853024002658089L;
    private String _id;                        // 供货商id
    private String name;                    // 供货商名称
    private List<GoodsCarGoodsVo> goodsVoList;    // 该供货商下的商品集合
    private Byte isOverseas;                // 是否为海淘供货商,0:国内,1:海淘'
    private Byte isExp;                    // 是否免费配送
    private BigDecimal serviceCharge;    // 海淘服务费
    private BigDecimal goodsLimit;        // 实体商品限额
    private BigDecimal taxLimit;        // 海淘免税限额

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoodsCarGoodsVo> getGoodsVoList() {
        return goodsVoList;
    }

    public void setGoodsVoList(List<GoodsCarGoodsVo> goodsVoList) {
        // Keeps the caller's list reference, so later changes to that list show through
        // getGoodsVoList.
        this.goodsVoList = goodsVoList;
    }

    public Byte getIsOverseas() {
        return isOverseas;
    }

    public void setIsOverseas(Byte isOverseas) {
        this.isOverseas = isOverseas;
    }

    public Byte getIsExp() {
        return isExp;
    }

    public void setIsExp(Byte isExp) {
        this.isExp = isExp;
    }

    public double getServiceCharge() {
        // Null maps to 0 here rather than in the setter, so the field itself may still hold null.
        return serviceCharge == null ? 0 : serviceCharge.doubleValue();
    }

    public void setServiceCharge(BigDecimal serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getGoodsLimit() {
        return goodsLimit == null ? 0 : goodsLimit.doubleValue();
    }

    public void setGoodsLimit(BigDecimal goodsLimit) {
        this.goodsLimit = goodsLimit;
    }

    public double getTaxLimit() {
        return taxLimit == null ? 0 : taxLimit.doubleValue();
    }

    public void setTaxLimit(BigDecimal taxLimit) {
        this.taxLimit = taxLimit;
    }

}
