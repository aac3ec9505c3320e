package com.velvavio.lanremex.app.shopping.vo;

/**
 * 商品评价
 */
public class Discuss {
}
