/*
 * Feeds the guide pager three pages, building a new GuideImageFragment for each position;
 * off-screen pages may be dropped and rebuilt through getItem.
 */
package com.velvavio.lanremex.app.start.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvavio.lanremex.app.start.fragment.GuideImageFragment;

public class GuideImageAdapter extends FragmentStatePagerAdapter{
    /** 引导界面的张数 */
	private final int sum = 3;

	public GuideImageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The total goes along so the page at position sum - 1 knows it is last and wires its exit
		// click.
		return GuideImageFragment.newInstance(sum, position);
	}

	@Override
	public int getCount() {
		return sum;
	}

}
