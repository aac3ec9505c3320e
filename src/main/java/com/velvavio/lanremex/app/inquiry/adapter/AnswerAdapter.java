/*
 * Adapts a list of AnswerVo replies to rows of view_item_inquiry_answer. Each row's views are
 * reused through a Holder stored as the view tag. A row shows the replier's name, the comment with
 * a follow-up prefix when type is "1", and the creation time. The adapter keeps the caller's list
 * by reference, so changes to that list show after notifyDataSetChanged.
 */
package com.velvavio.lanremex.app.inquiry.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.inquiry.vo.AnswerVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 求诊回复列表（医生回复与追问）
 */
public class AnswerAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<AnswerVo> mData;

	public AnswerAdapter(Activity activity, ArrayList<AnswerVo> data) {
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
			// The row is inflated with a null parent, so the root layout params from the XML are
			// not applied.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_inquiry_answer, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.answer_name);
			holder.content = (TextView) convertView.findViewById(R.id.answer_content);
			holder.time = (TextView) convertView.findViewById(R.id.answer_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AnswerVo vo = mData.get(position);
		holder.name.setText(vo.getUserName());
		holder.content.setText("1".equals(vo.getType()) ? "追问：" + vo.getComment() : vo.getComment());
		// createTime is read as epoch milliseconds and formatted in the device's default time
		// zone, so it must be non-null because format rejects null.
		holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(vo.getCreateTime()));
		return convertView;
	}

	class Holder {
		TextView name;
		TextView content;
		TextView time;
	}
}
