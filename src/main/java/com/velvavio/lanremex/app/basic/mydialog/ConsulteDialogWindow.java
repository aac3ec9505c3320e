/*
 * Full-width popup with share, delete and cancel buttons. Cancel only dismisses the popup, and the
 * caller's share and delete listeners must dismiss it themselves if needed.
 */
package com.velvavio.lanremex.app.basic.mydialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velvavio.lanremex.app.R;

/**
 * 收藏列表的分享、删除弹出框
 */
public class ConsulteDialogWindow extends PopupWindow {

	public ConsulteDialogWindow(Activity context, OnClickListener shareOnClick, OnClickListener delOnClick) {
		super(context);
		// Inflated without a parent, so the root's layout params are not used and the width and
		// height set below take their place.
		View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_consulte, null);
		// 分享
		view.findViewById(R.id.share).setOnClickListener(shareOnClick);
		// 删除
		view.findViewById(R.id.del).setOnClickListener(delOnClick);
		// 取消
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击外部关闭
		setFocusable(true);
		// With a background set, a touch outside the focusable window dismisses it, and the fully
		// transparent colour keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
