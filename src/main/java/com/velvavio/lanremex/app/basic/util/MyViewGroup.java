/*
 * Flow layout. Measuring and layout walk the children with the same wrapping rule, so positions
 * match: each child goes left to right with SPACE between children, and a new row starts when the
 * next child would pass the width.
 */
package com.velvavio.lanremex.app.basic.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 流式布局：子 View 从左到右排列，放不下时换行 */
public class MyViewGroup extends ViewGroup {
	/**
	 * Gap in raw pixels, not dp, used both between items and between rows.
	 */
	private static final int SPACE = 10;

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
			// The check x > 0 keeps a child wider than the row on a row of its own instead of
			// wrapping again. Example: width 300 with children 120 wide puts them at x 0 and 130,
			// then 260+120>300 wraps the third.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += lineHeight + SPACE;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + SPACE;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Height is the last row's top plus its tallest child, and the width always takes the full
		// size from the spec.
		setMeasuredDimension(width, resolveSize(y + lineHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Padding is ignored, and children start at the group's own top-left corner.
		int width = r - l, x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > width) {
				x = 0;
				y += lineHeight + SPACE;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + SPACE;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
