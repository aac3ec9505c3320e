/*
 * Shows express suppliers as single-choice rows and reports each selection to a listener supplied
 * by the caller. The checked state comes from each item's isDefault value, with a map keyed by
 * position string kept alongside it. Tapping a row clears every default, marks the tapped item and
 * rebinds the list. getIndex returns the position chosen last.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.me.vo.ExpressSupplyVo;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class ExpressAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<ExpressSupplyVo> mData;
	/**
	 * Holds the checked flag per position, keyed by the position as a string; entries are added as
	 * rows are bound.
	 */
	private HashMap<String, Boolean> states;
	private OnClickListener listener;
	private ReceiptVo receiptVo;
	private int index;

	public ExpressAdapter(Activity activity, ArrayList<ExpressSupplyVo> gist, OnClickListener click, ReceiptVo vo) {
		mActivity = activity;
		mData = gist;
		states = new HashMap<String, Boolean>();
		listener = click;
		receiptVo = vo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_express, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (holder != null) {
			final Holder capturedHolder = holder;
			
			// 获取对象
			ExpressSupplyVo express = mData.get(position);
			// 设置快递名称
			holder.name.setText(express.getExpressName());
			boolean res = false;
			if (null == states.get(String.valueOf(position)) || !states.get(String.valueOf(position))) {
				res = false;
				states.put(String.valueOf(position), false);
			} else {
				res = true;
			}

			// 设置单选选择
			if (!res && mData.get(position).getIsDefault() == 1) {
				holder.radio.setChecked(true);
				index = position;
				listener.onClick(holder.radio);
			} else {
				holder.radio.setChecked(res);
			}
			
			// The radio itself does not take taps, so selection goes through the row's click
			// listener.
			holder.radio.setClickable(false);
			
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtil.processFlag) {
						ClickUtil.setProcessFlag();
						ClickUtil.getTime();
						
						
						// Example: row 0 is the default and row 2 is tapped. All states and
						// defaults are cleared, index becomes 2 and the listener gets the row.
						// states for position 2 takes the radio's still-unchecked value, false,
						// and item 2 gets isDefault 1. The rebind then checks row 2 through the
						// isDefault branch and calls the listener again.
						for (String key : states.keySet()) {
							states.put(key, false);
						}
						for (ExpressSupplyVo vo : mData) {// 还没显示的行也取消默认
							vo.setIsDefault((byte) 0);
						}
						
						index = position;
						listener.onClick(v);
						
						states.put(String.valueOf(position), capturedHolder.radio.isChecked());
						
						mData.get(position).setIsDefault((byte) 1);
						
						notifyDataSetChanged();
					}
				}
			});
		}
		return convertView;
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

	/**
	 * Returns the last default row bound or row tapped, or 0 before either happens.
	 */
	public int getIndex() {
		return index;
	}

	public class Holder {
		public TextView name;
		public RadioButton radio;
	}
}
