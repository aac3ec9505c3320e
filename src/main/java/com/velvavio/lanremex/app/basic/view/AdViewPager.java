/*
 * ViewPager for banners that rotate on their own. setDocumentAdAdapter supplies the Handler and
 * Runnable that advance pages. Touch handling removes that task on press and posts it again 3 s
 * after release. A release without movement beyond the touch slop counts as a tap and is passed by
 * reflection to an onClick(int) method on the page-change listener.
 */
package com.velvavio.lanremex.app.basic.view;

import java.lang.reflect.Method;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** 广告轮播：按住时暂停自动切换，松开后继续；点击时调用监听器的 onClick(int position) */
public class AdViewPager extends ViewPager {
	private Handler handler;
	private Runnable switchTask;
	private OnPageChangeListener pageListener;
	private float downX, downY;
	private boolean moved;

	public AdViewPager(Context context) {
		super(context);
	}

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDocumentAdAdapter(Handler handler, Runnable switchTask) {
		this.handler = handler;
		this.switchTask = switchTask;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Kept so onTap can look up onClick on the same object.
		pageListener = listener;
		super.setOnPageChangeListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The slop is the platform's distance a finger may drift before a touch counts as a drag.
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			if (handler != null && switchTask != null)
				handler.removeCallbacks(switchTask);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop)
				moved = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL shares this branch so rotation restarts, but it never counts as a tap.
			if (ev.getAction() == MotionEvent.ACTION_UP && !moved && pageListener != null)
				onTap(getCurrentItem());
			if (handler != null && switchTask != null) {
				// Removing first means only one copy of the task is pending.
				handler.removeCallbacks(switchTask);
				handler.postDelayed(switchTask, 3000);
			}
			break;
		}
		// Events still reach ViewPager, so swiping keeps working.
		return super.dispatchTouchEvent(ev);
	}

	/** 调用方把 onClick(int) 写在匿名的 OnPageChangeListener 里 */
	private void onTap(int position) {
		try {
			// getMethod finds only public methods, and a listener without onClick(int) is skipped
			// silently. setAccessible allows the call on an anonymous, non-public class.
			Method onClick = pageListener.getClass().getMethod("onClick", int.class);
			onClick.setAccessible(true);
			onClick.invoke(pageListener, position);
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			// Errors thrown inside onClick are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
