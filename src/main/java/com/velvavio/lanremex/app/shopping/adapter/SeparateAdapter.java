/*
 * Reuses EventGridAdapter unchanged for a list of GoodstpVo, a GoodsVoDetailCus subtype.
 */
package com.velvavio.lanremex.app.shopping.adapter;

import android.app.Activity;

import com.velvavio.lanremex.app.shopping.vo.GoodstpVo;

import java.util.ArrayList;

/**
 * 分类、搜索结果的商品列表
 */
public class SeparateAdapter extends EventGridAdapter {

	public SeparateAdapter(Activity activity, ArrayList<GoodstpVo> data) {
		super(activity, data);
	}
}
