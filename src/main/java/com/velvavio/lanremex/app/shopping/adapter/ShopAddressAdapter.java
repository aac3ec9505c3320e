/*
 * Builds each address row through AddressAdapter, then makes a tap on the row hand the chosen
 * ReceiptVo back through Application.objMap under receiptVo and finish the hosting activity with
 * RESULT_OK.
 */
package com.velvavio.lanremex.app.shopping.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.me.adapter.AddressAdapter;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;

import java.util.ArrayList;

/**
 * 下单选择收货地址列表适配器：收货地址行，点选后返回订单确认
 */
public class ShopAddressAdapter extends AddressAdapter {
	/**
	 * The adapter's own reference to the activity, used to set its result and finish it.
	 */
	private Activity mActivity;

	public ShopAddressAdapter(Activity activity, ArrayList<ReceiptVo> data) {
		super(activity, data);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds the row first. Because a view holds one click listener, the listener
		// set below replaces any row listener the parent set.
		convertView = super.getView(position, convertView, parent);
		final ReceiptVo vo = (ReceiptVo) getItem(position);
		// 选中地址返回订单确认
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// The address is stored in objMap before finish, so it is already there when
					// the caller's onActivityResult runs.
					Application.objMap.put("receiptVo", vo);
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
			}
		});
		return convertView;
	}
}
