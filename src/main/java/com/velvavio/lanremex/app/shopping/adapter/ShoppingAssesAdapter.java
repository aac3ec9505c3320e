/*
 * Lists product reviews, each row showing the reviewer's name, the review date and the text, with
 * rows recycled through the Holder stored as the view tag.
 */
package com.velvavio.lanremex.app.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.shopping.vo.Discuss;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 商品评价：用户、时间、内容
 */
@SuppressLint("NewApi")
public class ShoppingAssesAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Held by reference; getCount reads its size directly, so changes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Discuss> mData;

	public ShoppingAssesAdapter(Activity activity, ArrayList<Discuss> data) {
		mActivity = activity;
		mData = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and has its three views looked up; a recycled row takes them
		// from its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_shopping_assess, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Discuss vo = mData.get(position);
		holder.name.setText(vo.getUserName());
		// The date is formatted as year, month and day with Chinese unit characters. A null
		// createTime sets empty text, so a recycled row does not keep the previous review's date.
		holder.time.setText(vo.getCreateTime() != null ? new SimpleDateFormat("yyyy年MM月dd日").format(vo.getCreateTime()) : "");
		holder.content.setText(vo.getContent());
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
		// Row ids are positions, so they do not stay with a review when the list changes.
		return position;
	}

	/**
	 * The cached views of one review row, kept as that row's tag.
	 */
	public class Holder {
		public TextView name;
		public TextView time;
		public TextView content;
	}
}
