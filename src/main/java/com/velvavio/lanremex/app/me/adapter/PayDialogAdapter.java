/*
 * Shows the payment methods as a single-choice list. index holds the selected position and starts
 * at 0, so the first method is preselected. Tapping a row stores its position and redraws, so only
 * that row's radio is checked. The owner reads the choice through getIndex.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.me.vo.PaymentVo;

import java.util.ArrayList;

/**
 * 支付方式单选列表适配器
 */
public class PayDialogAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<PaymentVo> mData;
	/**
	 * The selected row position, 0 until a row is tapped.
	 */
	private int index;

	public PayDialogAdapter(Activity activity, ArrayList<PaymentVo> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_express, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 1-微信，2-支付宝
		holder.name.setText("1".equals(mData.get(position).getPayment()) ? "微信支付" : "支付宝支付");
		holder.radio.setChecked(position == index);
		// The radio ignores taps, so the row's click listener is the only way to change the
		// selection.
		holder.radio.setClickable(false);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = position;
				// Redrawing every row re-evaluates position == index, which unchecks the
				// previously chosen radio.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public int getIndex() {
		return index;
	}

	public class Holder {
		public TextView name;
		public RadioButton radio;
	}
}
