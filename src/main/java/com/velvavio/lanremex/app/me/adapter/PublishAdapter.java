/*
 * Shows a list of DocMeListVo posts, one row each with the author's round photo, name, creation
 * time, title and three counts. Rows are recycled through a ViewHolder tag, and every visible
 * field is rebound from the list item on each getView call.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.view.CircleImageView;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.me.vo.DocMeListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PublishAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return mdata.size();
	}

	/**
	 * Held by reference, so changes to the caller's list appear once the adapter is notified.
	 */
	ArrayList<DocMeListVo> mdata;// 数据源
	private Context context;// 上下文

	// 构造函数
	public PublishAdapter(Context context, ArrayList<DocMeListVo> arrayList) {
		mdata = arrayList;
		this.context = context;
	}

	@Override
	public Object getItem(int postion) {
		return mdata.get(postion);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// First use inflates the layout and caches its views; later calls reuse the tagged holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_me_post, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (CircleImageView) convertView
					.findViewById(R.id.user_image);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.browse = (TextView) convertView
					.findViewById(R.id.browse);
			viewHolder.asses = (TextView) convertView.findViewById(R.id.asses);
			viewHolder.collection = (TextView) convertView
					.findViewById(R.id.collection);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DocMeListVo vo =mdata.get(position);
		DisplayImageOptions options = Options.getListOptions();
		// The photo is requested on every bind so a recycled row gets this item's picture.
		ImageLoader.getInstance().displayImage(vo.getPhotePath(), viewHolder.image, options);
		viewHolder.user_name.setText(vo.getUserName());
		viewHolder.date.setText(vo.getCreateTime());
		viewHolder.title.setText(vo.getName());
		// Counts are whole numbers with grouping, e.g. 12345 shows as "12,345".
		DecimalFormat df = new DecimalFormat("#,##0");
		viewHolder.browse.setText(df.format(vo.getPageView()));
		viewHolder.asses.setText(df.format(vo.getComment()));
		viewHolder.collection.setText(df.format(vo.getCollect()));
		return convertView;
	}

	// viewHolder类
	class ViewHolder {
		CircleImageView image;
		TextView user_name;
		TextView date;
		TextView title;
		TextView browse;
		TextView asses;
		TextView collection;
	}
}
