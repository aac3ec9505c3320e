/*
 * Shows the guide pages in a ViewPager fed by GuideImageAdapter, using the support fragment
 * manager so the pager can manage the page fragments.
 */
package com.velvavio.lanremex.app.start.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.start.adapter.GuideImageAdapter;

public class GuideActivity extends FragmentActivity {
	private ViewPager mPager;
	private GuideImageAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_start_guideactivity);
		// The returned "mark" preferences are not kept; StartActivity writes to the same file.
		getSharedPreferences("mark", MODE_PRIVATE);
		mAdapter = new GuideImageAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.viewpager_guideimages);
		mPager.setAdapter(mAdapter);
	}
	
	private void releasMemory(){
		mAdapter = null;
		mPager = null;
		System.gc();
	}
}
