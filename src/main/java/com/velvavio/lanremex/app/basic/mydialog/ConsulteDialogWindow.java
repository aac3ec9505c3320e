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
public class ConsulteDialogWindow {
	private PopupWindow window;

	public ConsulteDialogWindow(Activity context, OnClickListener shareOnClick, OnClickListener delOnClick) {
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
		// 点击外部关闭
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	// 持有而不继承 PopupWindow：调用处传入 findViewById(...) 时，showAtLocation(View…) 才不与 showAtLocation(IBinder…) 重名
	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
