package com.velvavio.lanremex.app.cart;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.lanremex.app.Screens;

/** Helpers of the cart, collections and posts tests. */
public abstract class MeScreens extends Screens {

	/** The texts a view shows, its children's included. */
	protected static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** The list row that shows the text. */
	protected static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shown(list.getChildAt(i)).contains(text + "|")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + " in " + shown(list));
	}

	/** The activity of the tab the TabActivity shows (started and loaded). */
	protected Activity tab(TabActivity a, int listId) {
		View content = a.getTabHost().getCurrentView();
		settle();
		return (Activity) content.findViewById(listId).getContext();
	}
}
