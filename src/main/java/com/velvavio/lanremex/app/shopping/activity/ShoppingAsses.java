/*
 * Shows a product's reviews. onCreate reads a list of Discuss objects stored under "asseses" in
 * the shared Application.objMap, wraps it in a ShoppingAssesAdapter and binds it to the layout's
 * MyListView.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.MyListView;
import com.velvavio.lanremex.app.shopping.adapter.ShoppingAssesAdapter;
import com.velvavio.lanremex.app.shopping.vo.Discuss;

import java.util.ArrayList;

/**
 * 商品详情-商品评价
 */
public class ShoppingAsses extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_detail_list);
		// The caller must put the list into objMap before starting this screen. The cast is
		// unchecked, so a missing entry hands null to the adapter.
		ArrayList<Discuss> assessList = (ArrayList<Discuss>) Application.objMap.get("asseses");
		ShoppingAssesAdapter assesAdapter = new ShoppingAssesAdapter(ShoppingAsses.this,assessList);
		MyListView introduces = (MyListView)findViewById(R.id.listview);
		introduces.setAdapter(assesAdapter);
	}

}
