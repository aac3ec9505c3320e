/*
 * Scroller that forces one duration on every scroll it starts. Once installed into a ViewPager by
 * reflection, it sets how long each page change takes.
 */
package com.velvavio.lanremex.app.basic.view;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

/** 控制 ViewPager 翻页速度的 Scroller */
public class ViewPagerScroller extends Scroller {
	/**
	 * Milliseconds, default 2000; it is read each time a scroll starts.
	 */
	private int mScrollDuration = 2000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration ViewPager asks for is ignored.
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/** 用本 Scroller 替换 ViewPager 私有的 mScroller */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// If the field lookup fails, the stack trace is printed and the pager keeps its own
			// scroller.
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
