/*
 * Creates, but does not show, a dialog without a title that holds a spinner and a message. Back
 * still cancels it, while outside touches do not.
 */
package com.velvavio.lanremex.app.basic.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 转圈加提示文字的加载框 */
public class LoadingDialog {
	public Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		Dialog dialog = new Dialog(context);
		// Requested before setContentView, as the platform requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
