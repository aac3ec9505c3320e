/*
 * Adapts ReceiptVo addresses to rows of view_item_me_address, caching the four text views in a
 * Holder set as the view tag. A row shows the name, the mobile number, the region name and street
 * address joined by one space, and a marker only on the default address.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;

import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class AddressAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<ReceiptVo> mData;

	public AddressAdapter(Activity activity, ArrayList<ReceiptVo> list) {
		mActivity = activity;
		mData = list;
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
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_address, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.isDefault = (TextView) convertView.findViewById(R.id.is_default);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReceiptVo vo = mData.get(position);
		holder.name.setText(vo.getName());
		holder.phone.setText(vo.getMobile());
		// String concatenation prints a null region or address as the text "null".
		holder.address.setText(vo.getProCityQuName() + " " + vo.getAddress());
		// 默认地址
		if (vo.getIsDefault() != null && vo.getIsDefault().byteValue() == 1) {
			holder.isDefault.setVisibility(View.VISIBLE);
		} else {
			holder.isDefault.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class Holder {
		public TextView name, phone, address, isDefault;
	}
}
