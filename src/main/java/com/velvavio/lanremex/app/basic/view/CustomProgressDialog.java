/*
 * Dialog without a title, built in code, with a looping frame animation above a message. show and
 * dismiss start and stop the animation together with the dialog, and touches outside do not close
 * it.
 */
package com.velvavio.lanremex.app.basic.view;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 带帧动画和提示文字的等待框 */
public class CustomProgressDialog extends Dialog {
	private AnimationDrawable animation = new AnimationDrawable();

	public CustomProgressDialog(Context context, String msg, List<Integer> frameIds) {
		super(context);
		// Must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		for (Integer id : frameIds)
			animation.addFrame(context.getResources().getDrawable(id), 100);
		animation.setOneShot(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		image.setImageDrawable(animation);
		layout.addView(image);
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		// Started after show so the animation runs only while the dialog is visible.
		animation.start();
	}

	@Override
	public void dismiss() {
		animation.stop();
		super.dismiss();
	}
}
