/*
 * Reuses OrderDetailAdapter unchanged, only narrowing its constructor to a list of
 * OrderGoodsEvaluateVo rows.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.app.Activity;

import com.velvavio.lanremex.app.me.vo.OrderGoodsEvaluateVo;

import java.util.List;

/**
 * 订单列表中一个订单的商品行
 */
public class ShopAdapter extends OrderDetailAdapter {

	public ShopAdapter(Activity activity, List<OrderGoodsEvaluateVo> data) {
		super(activity, data);
	}
}
