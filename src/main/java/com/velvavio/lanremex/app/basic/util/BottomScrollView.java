/*
 * ScrollView that fires the bottom callback when scrolled to the end. Two flags set by the caller
 * gate it: setPullLoadEnable says more data exists and clears loading, and isPullLoading marks a
 * load in progress.
 */
package com.velvavio.lanremex.app.basic.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** 滚动到底部时通知加载更多的 ScrollView */
public class BottomScrollView extends ScrollView {
	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	private OnScrollToBottomListener listener;
	private boolean pullLoadEnable;
	private boolean pullLoading;

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		this.listener = listener;
	}

	/** 是否还能加载更多；每次设置都表示上一次加载已结束 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		pullLoading = false;
	}

	public void isPullLoading(boolean loading) {
		pullLoading = loading;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// At the bottom when the offset plus the visible height reaches the child height, e.g.
		// t=1200 with height 800 and child 2000. The callback should call isPullLoading(true), or
		// each further scroll event at the bottom fires again.
		if (listener != null && pullLoadEnable && !pullLoading && child != null
				&& t + getHeight() >= child.getMeasuredHeight())
			listener.onScrollBottomListener(true);
	}
}
