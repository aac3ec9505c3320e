package com.velvavio.lanremex.app.shopping.vo;

/**
 * 商品列表项
 */
public class GoodsVo extends GoodsVoDetailCus {
}
