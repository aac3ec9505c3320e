/*
 * Builds each card row through CertificateAdapter, then makes a tap on the row hand the chosen
 * UsercardVo back through Application.objMap under userCardVo and finish the hosting activity with
 * RESULT_OK.
 */
package com.velvavio.lanremex.app.shopping.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.me.adapter.CertificateAdapter;
import com.velvavio.lanremex.app.me.vo.UsercardVo;

import java.util.ArrayList;

/**
 * 下单选择证件列表适配器：证件行，点选后返回订单确认
 */
public class ShopCertificateAdapter extends CertificateAdapter {
	/**
	 * The adapter's own reference to the activity, used to set its result and finish it.
	 */
	private Activity mActivity;

	public ShopCertificateAdapter(Activity activity, ArrayList<UsercardVo> data) {
		super(activity, data);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds the row first. Because a view holds one click listener, the listener
		// set below replaces any row listener the parent set.
		convertView = super.getView(position, convertView, parent);
		final UsercardVo vo = (UsercardVo) getItem(position);
		// 选中证件返回订单确认
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// The card is stored in objMap before finish, so it is already there when the
					// caller's onActivityResult runs.
					Application.objMap.put("userCardVo", vo);
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
			}
		});
		return convertView;
	}
}
