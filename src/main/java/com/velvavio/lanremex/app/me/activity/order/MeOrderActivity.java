/*
 * Hosts the order screens as five swipeable tabs, one OrderFragment per title in CONTENT, with a
 * TabPageIndicator bound to the ViewPager. The tab opened first comes from the "order_state"
 * intent extra. OrderAdapter builds the fragments once and always reports CONTENT.length pages.
 * Callers can swap its fragment list, or use reLoad to have every page rebuilt. onDestroy removes
 * three payment entries from the shared Application.objMap.
 */
package com.velvavio.lanremex.app.me.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.vo.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单主界面<br>
 * <br>
 * OrderFragment<br>
 */
public class MeOrderActivity extends FragmentActivity {
	// 界面
	private ViewPager vpager;
	// 已经选择的栏目
	private int position;
	// 固定的标题
	private static final String[] CONTENT = new String[] { "全部", "待付款", "待发货", "待收货", "待评价" };
	// adapter
	private OrderAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_order);
		// 界面
		adapter = new OrderAdapter(getSupportFragmentManager());
		vpager = (ViewPager) findViewById(R.id.vPager);
		vpager.setAdapter(adapter);
		// 返回-完成
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					MeOrderActivity.this.finish();
				}
			}
		});
		// 标签指示器
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(vpager);
		// 初始选中的栏目
		position = getIntent().getIntExtra("order_state", 0);
		// "order_state" defaults to 0, the first tab; ViewPager clamps any index outside the page
		// range.
		vpager.setCurrentItem(position);
	}

	@Override
	protected void onDestroy() {
		// 移除微信缓存数据
		Application.objMap.remove("orderno");
		Application.objMap.remove("date");
		Application.objMap.remove("money");
		// 释放页面	资源
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

	/**
	 * 返回adapter
	 * 
	 * @return
	 */
	public OrderAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 新增、修改、删除回调内部接口
	 */
	public interface OnReloadListener {
		/**
		 * Callback that OrderAdapter.reLoad runs before it refreshes the pages.
		 */
		public void onReload();
	}

	/**
	 * 顶部部分的Adapter
	 */
	public class OrderAdapter extends FragmentPagerAdapter {
		// 回调接口
		private OnReloadListener mListener;
		// fgs
		private List<Fragment> fgs = null;
		// FragmentManager
		private FragmentManager mFragmentManager;

		/**
		 * 构造-初始化-子项
		 * 
		 * @param fm
		 */
		public OrderAdapter(FragmentManager fm) {
			super(fm);
			fgs = new ArrayList<Fragment>();
			for (int i = 0; i < CONTENT.length; i++) {
				// Each fragment receives its tab index, which OrderFragment maps to an order-state
				// filter.
				fgs.add(OrderFragment.newInstance(i % CONTENT.length));
			}
			this.mFragmentManager = fm;
		}

		// ~~~~~~~~数据改变
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes ViewPager treat every page as changed, so
			// notifyDataSetChanged re-creates all of them.
			return POSITION_NONE;
		}

		/**
		 * 设置item
		 * 
		 * @param items
		 */
		public void setPagerItems(List<Fragment> items) {
			// Does nothing when items is null. Otherwise the old fragments are removed, and the
			// removal runs at once before the new list is used. The new list needs at least
			// CONTENT.length entries, because getCount does not follow its size.
			if (items != null && mFragmentManager != null) {
				// 重置
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				for (int i = 0; i < fgs.size(); i++) {
					ft.remove(fgs.get(i));
				}
				fgs = items;
				ft.commit();
				mFragmentManager.executePendingTransactions();
			}
		}

		@Override
		public Fragment getItem(int position) {
			return fgs.get(position);
		}

		@Override
		@SuppressLint("DefaultLocale")
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		// ~~~~~~~~接口回调--重新加载
		public void reLoad() {
			// The listener is optional; the pages are refreshed either way.
			if (mListener != null) {
				mListener.onReload();
			}
			this.notifyDataSetChanged();
		}

		public void setOnReloadListener(OnReloadListener listener) {
			this.mListener = listener;
		}

		// ~~~~~刷新
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The superclass is called only when the shown page index differs from the stored
			// position, which is updated first.
			if (MeOrderActivity.this.position != position) {
				/* 页面切换 */
				MeOrderActivity.this.position = position;
				super.setPrimaryItem(container, MeOrderActivity.this.position, object);
			}
		}
	}
}
