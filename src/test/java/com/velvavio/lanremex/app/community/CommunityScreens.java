package com.velvavio.lanremex.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.lanremex.app.Screens;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.vo.UserVo;

/** Helpers of the community and inquiry tests: the logged-in user, the rows a list shows, pull and load more. */
public abstract class CommunityScreens extends Screens {

	/** "mama" (u1) logged in, as LoginActivity leaves it: the login prefs and Application's user. */
	static void login() {
		Application.app.getSharedPreferences("login", 0).edit().putString("_id", "u1").commit();
		UserVo vo = new UserVo();
		vo.set_id("u1");
		Application.app.setUserVo(vo);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static ListAdapter rows(ListView l) {
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/** The texts of every row of the list, as it draws them, one row a line. */
	static String shown(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(l).getCount(); i++) {
			texts(rows(l).getView(i, null, l), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the list's "查看更多" footer and waits out the screen's delay. */
	void more(ListView l) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) l.getAdapter();
		View footer = ((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		later(1000);
	}

	/** Scrolls the list to its top and pulls it down far enough to refresh it. */
	void pull(ListView l) {
		l.scrollListBy(-100000);
		settle();
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
		later(1000);
	}

	void click(ListView l, int position) {
		l.performItemClick(null, position, position);
		settle();
		later(1000);
	}

	/** The child finished; its result goes back to the parent that started it with `sent`. */
	void back(Activity parent, Intent sent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(sent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}
}
