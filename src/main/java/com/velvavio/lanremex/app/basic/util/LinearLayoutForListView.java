/*
 * Vertical LinearLayout that creates one child per adapter row. A registered observer rebuilds all
 * the children on every data change, and views are not recycled.
 */
package com.velvavio.lanremex.app.basic.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/** 用 LinearLayout 显示适配器的全部行，数据变化时重新生成 */
public class LinearLayoutForListView extends LinearLayout {
	private BaseAdapter adapter;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindLinearLayout();
		}

		@Override
		public void onInvalidated() {
			bindLinearLayout();
		}
	};

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregisters from the previous adapter so that adapter stops rebuilding this layout; a
		// null argument throws at registerDataSetObserver.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		bindLinearLayout();
	}

	private void bindLinearLayout() {
		removeAllViews();
		// A null convertView makes the adapter build a fresh view for each row.
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
	}
}
