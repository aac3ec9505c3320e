/*
 * Carries one shopping-cart goods entry, the element type of GoodsCarSupplierVo's goods list:
 * identity, supplier id, quantity, prices, tax, weight, stock limits, picture and a selection
 * flag. Most setters turn null into an empty string, zero or BigDecimal.ZERO, so those fields need
 * no null checks once set. goodsId, name, goodsNum and isMsg are stored exactly as given. Tax and
 * weight are kept as BigDecimal but read back as double.
 */
package com.velvavio.lanremex.app.me.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class GoodsCarGoodsVo implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3830071055313620661L;
    private String _id;                // 商品id

    /**
     * 供货商id
     */
    private String supplierId;

    /**
     * 商品名称
     */
    private String name;

    /**
     * 购买数量
     */
    private Integer buyNum;

    /**
     * 0:实体商品,1:虚拟商品,2:线下消费
     */
    private Byte style;

    /**
     * '上下架状态，0:下架,1:上架'
     */
    private Byte isGround;

    /**
     * 权重
     */
    private BigDecimal weight;

    /**
     * 商品价格
     */
    private BigDecimal goodsPrice;

    /**
     * 商品采购价
     */
    private BigDecimal marketPrice;

    /**
     * 税
     */
    private BigDecimal tax;

    /**
     * Separate from _id; its setter, unlike set_id, neither trims nor replaces null.
     */
    private String goodsId;

    /**
     * 商品编号
     */
    private String goodsNo;

    /**
     * 商品库存
     */
    private Long goodsNum;

    /**
     * 商品标题
     */
    private String goodsTitle;

    /**
     * 主图片id
     */
    private String picMainId;

    /**
     * Paired with picMainId; its setter stores an empty string for null.
     */
    private String picMainPath;

    /**
     * 商品规格型号
     */
    private String model;

    /**
     * 单次可购数
     */
    private Long maxPurchase;

    /**
     * '库存预警'
     */
    private Long numWarn;

    /**
     * 商品是否被选中
     */
    private boolean select = false;

    /**
     * 订单中是否有赠品信息
     */
    private String isMsg;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        // The only setter here that trims: null gives "", and " a1 " is stored as "a1".
        this._id = null == _id ? "" : _id.trim();
    }

    public Byte getIsGround() {
        return isGround;
    }

    public void setIsGround(Byte isGround) {
        // Null is stored as 0, so an unknown shelf state reads as code 0.
        this.isGround = isGround == null ? 0 : isGround;
    }

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(BigDecimal goodsPrice) {
        // Null price is stored as BigDecimal.ZERO, so arithmetic on getGoodsPrice after a set
        // never meets null.
        this.goodsPrice = goodsPrice == null ? BigDecimal.ZERO : goodsPrice;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle == null ? "" : goodsTitle;
    }

    public Long getNumWarn() {
        return numWarn;
    }

    public void setNumWarn(Long numWarn) {
        this.numWarn = numWarn == null ? 0 : numWarn;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model == null ? "" : model;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice == null ? BigDecimal.ZERO : marketPrice;
    }

    public Long getMaxPurchase() {
        return maxPurchase;
    }

    public void setMaxPurchase(Long maxPurchase) {
        // Null becomes 0, which afterwards cannot be told apart from an explicit limit of 0.
        this.maxPurchase = maxPurchase == null ? 0 : maxPurchase;
    }

    public String getPicMainId() {
        return picMainId;
    }

    public void setPicMainId(String picMainId) {
        this.picMainId = picMainId == null ? "" : picMainId;
    }

    public String getPicMainPath() {
        return picMainPath;
    }

    public void setPicMainPath(String picMainPath) {
        this.picMainPath = picMainPath == null ? "" : picMainPath;
    }

    public double getTax() {
        // Converts to double, so a value such as 0.1 loses its exact decimal form. The field is
        // non-null only after setTax has run, since setTax maps null to ZERO.
        return tax.doubleValue();
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax == null ? BigDecimal.ZERO : tax;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo == null ? "" : goodsNo;
    }

    public Byte getStyle() {
        return style;
    }

    public void setStyle(Byte style) {
        // Null style is stored as 0, so an unset style reads as code 0.
        this.style = style == null ? 0 : style;
    }

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        // Null quantity becomes 0 rather than staying null.
        this.buyNum = buyNum == null ? 0 : buyNum;
    }

    public double getWeight() {
        // Same double conversion as getTax; setWeight maps null to ZERO.
        return weight.doubleValue();
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight == null ? BigDecimal.ZERO : weight;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId == null ? "" : supplierId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        // Stored as given, so null stays null here, unlike the normalizing setters above.
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(Long goodsNum) {
        // Stock is stored as given; null is kept.
        this.goodsNum = goodsNum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        // Plain flag that stays false until set.
        this.select = select;
    }

    public String getIsMsg() {
        return isMsg;
    }

    public void setIsMsg(String isMsg) {
        // Stored as given, with no null default.
        this.isMsg = isMsg;
    }
}
