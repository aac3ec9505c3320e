/*
 * Tab strip for a ViewPager that scrolls sideways. setViewPager builds one TextView per adapter
 * page from the page titles and registers this strip as the pager's page-change listener. Tapping
 * a tab selects its page, and onPageSelected recolours the tabs so only the current one is
 * selected.
 */
package com.velvavio.lanremex.app.basic.vo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;

/**
 * ViewPager的标签指示器：标题取自adapter的getPageTitle，点击标签切换页面
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private LinearLayout mTabLayout;
	private ViewPager mViewPager;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		// One inner LinearLayout holds all the tabs, because a HorizontalScrollView takes a single
		// child.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any page-change listener set on the pager before.
		view.setOnPageChangeListener(this);
		// Clearing first lets setViewPager be called again with a new adapter.
		mTabLayout.removeAllViews();
		// The pager must already have an adapter, or getCount fails on null.
		PagerAdapter adapter = view.getAdapter();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// 16 dp at the sides and 10 dp at top and bottom, converted with the display density,
			// so density 2 gives 32 and 20 pixels.
			tab.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab);
		}
		// Highlights the starting tab, since no page-selected event fires for it.
		onPageSelected(view.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The cast relies on mTabLayout holding only the TextViews added in setViewPager.
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.text_color_pink : R.color.text_color_black));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
