package com.velvavio.lanremex.app.shopping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;

import java.util.ArrayList;

/**
 * 下单选择收货地址列表适配器
 */
public class ShopAddressAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<ReceiptVo> mData;

	public ShopAddressAdapter(Activity activity, ArrayList<ReceiptVo> data) {
		mActivity = activity;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_shop_address, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ReceiptVo vo = mData.get(position);
		holder.name.setText(vo.getName());
		holder.mobile.setText(vo.getMobile());
		holder.address.setText(vo.getAddress());
		// 选中地址返回订单确认
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					Application.objMap.put("receiptVo", vo);
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
			}
		});
		return convertView;
	}

	public class Holder {
		public TextView name;
		public TextView mobile;
		public TextView address;
	}
}
