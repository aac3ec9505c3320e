/*
 * Full-width popup that lists payment methods from an adapter built by the caller, with confirm
 * and cancel buttons. Only cancel dismisses it here, so the confirm listener decides whether the
 * popup closes.
 */
package com.velvavio.lanremex.app.basic.mydialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.me.adapter.PayDialogAdapter;

/**
 * 选择支付方式弹出框
 */
public class PaymentDialogWindow extends PopupWindow {

	public PaymentDialogWindow(Activity context, OnClickListener onConfirm, PayDialogAdapter adapter) {
		super(context);
		// Inflated without a parent, so the width and height set below replace the root's layout
		// params.
		View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_payment, null);
		// 支付方式
		((ListView) view.findViewById(R.id.pay_list)).setAdapter(adapter);
		// 确认支付
		view.findViewById(R.id.pay_confirm).setOnClickListener(onConfirm);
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
		// A background lets touches outside the focusable window dismiss it, and the colour is
		// fully transparent.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
