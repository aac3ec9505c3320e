/*
 * Shows a post's pictures as a swipeable full-size gallery. onCreate reads the "picUrls" list and
 * the starting "position" from the intent extras. It builds one ImageView per URL, starts an
 * asynchronous load into each through the shared ImageLoader, and hands those prebuilt views to a
 * ViewPager. onDestroy stops loading and clears the loader's memory cache.
 */
package com.velvavio.lanremex.app.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 帖子图片大图浏览
 */
public class ImagesShowActivity extends Activity {
	/**
	 * Holds one view per URL, in URL order. The pager adapter indexes this list directly by page
	 * position, so it is filled before the adapter is set.
	 */
	private ArrayList<ImageView> mImages;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_images_show);
		Bundle b = getIntent().getExtras();
		// The caller must supply "picUrls" as a serializable ArrayList of strings, because the
		// loop below reads its size.
		ArrayList<String> urls = (ArrayList<String>) b.getSerializable("picUrls");
		mImages = new ArrayList<ImageView>();
		DisplayImageOptions options = Options.getListOptions();
		for (int i = 0; i < urls.size(); i++) {
			ImageView iv = new ImageView(this);
			ImageLoader.getInstance().displayImage(urls.get(i), iv, options);
			mImages.add(iv);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the view itself, as returned by instantiateItem, so
				// identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(mImages.get(position));
				return mImages.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(mImages.get(position));
			}
		});
		// With no "position" extra, getInt returns 0 and the first picture is shown.
		pager.setCurrentItem(b.getInt("position"));
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
