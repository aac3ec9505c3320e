package com.velvavio.lanremex.app.shopping.vo;

/**
 * 商品列表项
 */
public class GoodstpVo extends GoodsVoDetailCus {
}
