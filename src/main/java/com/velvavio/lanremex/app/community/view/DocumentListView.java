/*
 * Extends ListView with a pull-down header that triggers a refresh and a footer that triggers
 * loading more, both reported to an IXListViewListener. The header is a TextView in a zero-height
 * row whose height follows the finger. onTouchEvent grows it during a downward drag from the top;
 * on release it either locks the header at the threshold and calls onRefresh, or collapses it.
 * Loading more starts on a footer click, or when scrolling stops with the last row visible.
 * mRefreshing and mLoading block repeated triggers until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.velvavio.lanremex.app.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** 下拉刷新、点击或滑到底部加载更多的 ListView（头部、底部各一个 View） */
public class DocumentListView extends ListView implements AbsListView.OnScrollListener {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	private boolean mEnableRefresh = true, mEnableLoad, mRefreshing, mLoading;
	/**
	 * The value -1 means no pointer position is stored yet, and onTouchEvent seeds it from the
	 * first event it sees.
	 */
	private float mLastY = -1;
	private String mRefreshTime;
	private int mRefreshHeight;

	public DocumentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 60dp to pixels for the refresh threshold. For example, at density 2.0 the
		// header must be pulled past 120px to refresh, and the footer gets 30px of padding above
		// and below.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		LinearLayout header = new LinearLayout(context);
		// Wrapped in a LinearLayout so setHeaderHeight can cast its params to
		// LinearLayout.LayoutParams. The height starts at 0, so nothing shows until the list is
		// pulled.
		header.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooter.setText("查看更多");
		mFooter.setVisibility(GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		// Clears any in-progress load state, so the footer can trigger again once it is enabled.
		mLoading = false;
		mFooter.setText("查看更多");
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
		String time = mRefreshTime == null ? "" : "\n最近更新：" + mRefreshTime;
		// Shows the refreshing text first, then the release-to-refresh text once the height passes
		// the threshold, and otherwise the pull text, with the last refresh time appended when one
		// is set.
		mHeader.setText((mRefreshing ? "正在刷新…" : height > mRefreshHeight ? "松开刷新数据" : "下拉刷新") + time);
	}

	private void startLoadMore() {
		// Does nothing when loading is disabled or already running, so the scroll and click
		// triggers reach the listener at most once until stopLoadMore.
		if (!mEnableLoad || mLoading)
			return;
		mLoading = true;
		mFooter.setText("正在加载…");
		if (mListener != null)
			mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1)
			mLastY = ev.getRawY();
		int height = mHeader.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Grows the header by the drag distance divided by 1.8; for example, a 90px drag
				// adds 50px. An upward drag shrinks it, floored at 0 by setHeaderHeight, and
				// setSelection(0) keeps the list pinned at the top.
				setHeaderHeight(height + (int) (dy / 1.8f));
				setSelection(0);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture and clears the stored
			// position.
			mLastY = -1;
			if (!mRefreshing && height > mRefreshHeight) {
				mRefreshing = true;
				setHeaderHeight(mRefreshHeight);
				if (mListener != null)
					mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires when scrolling stops with
		// the footer row last on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
