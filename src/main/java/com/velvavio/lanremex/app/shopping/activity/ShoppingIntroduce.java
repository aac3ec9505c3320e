/*
 * Shows a product's introduction images. onCreate takes the picVo list stored under "introduces"
 * in Application.objMap, wraps it in ShoppingDetailAdapter and binds it to the list view, using
 * the same layout as the review screen.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.MyListView;
import com.velvavio.lanremex.app.shopping.adapter.ShoppingDetailAdapter;
import com.velvavio.lanremex.app.shopping.vo.picVo;

import java.util.List;

/**
 * 商品介绍
 */
public class ShoppingIntroduce extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_detail_list);
		// The entry is only read here and never removed. It must be stored before this screen
		// starts, and a missing entry passes null to the adapter.
		List<picVo> picVos=(List<picVo>) Application.objMap.get("introduces");
		ShoppingDetailAdapter detailAdapter=new ShoppingDetailAdapter(ShoppingIntroduce.this, picVos);
		MyListView introduces=(MyListView) findViewById(R.id.listview);
		introduces.setAdapter(detailAdapter);
	}

}
