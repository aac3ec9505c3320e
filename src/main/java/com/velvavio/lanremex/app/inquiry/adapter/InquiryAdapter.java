/*
 * Adapts MedicalVo questions to rows of view_item_inquiry, caching the four text views in a Holder
 * on each row's tag so recycled rows skip the lookups. A row shows the title, the description, the
 * creation time as yyyy-MM-dd HH:mm and the reply count after a label. The adapter holds the
 * caller's list itself, so changes to it show after notifyDataSetChanged.
 */
package com.velvavio.lanremex.app.inquiry.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.inquiry.vo.MedicalVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 求诊列表
 */
public class InquiryAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<MedicalVo> mData;

	public InquiryAdapter(Activity activity, ArrayList<MedicalVo> data) {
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
		// The row position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_inquiry, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.inquiry_title);
			holder.content = (TextView) convertView.findViewById(R.id.inquiry_content);
			holder.time = (TextView) convertView.findViewById(R.id.inquiry_time);
			holder.num = (TextView) convertView.findViewById(R.id.inquiry_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MedicalVo vo = mData.get(position);
		holder.title.setText(vo.getTitle());
		holder.content.setText(vo.getComment());
		// A new formatter is built on each bind. createTime is read as epoch milliseconds and must
		// not be null.
		holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(vo.getCreateTime()));
		holder.num.setText("回复：" + vo.getNum());
		return convertView;
	}

	class Holder {
		TextView title;
		TextView content;
		TextView time;
		TextView num;
	}
}
