/*
 * Shows one image per URL in the given list, loading each into a recycled row through ImageLoader
 * with the list display options. Each row caches its ImageView in a Holder stored as the view's
 * tag, so only new rows are inflated and looked up.
 */
package com.velvavio.lanremex.app.community.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvavio.lanremex.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DocumentImagesAdapter extends BaseAdapter {
	/**
	 * This empty list is replaced in the constructor by the caller's list, which is kept by
	 * reference.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	// activity
	private Activity mActivity;

	public DocumentImagesAdapter(Activity context, ArrayList<String> urls) {

		this.mActivity = context;
		mData = urls;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final String url = mData.get(position);
		Holder mHolder;
		if (convertView == null) {
			Log.v("YAN-G", "new view");
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_community_document_detail_images,
					null);
			mHolder = new Holder();
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_document_detail_item);
			convertView.setTag(mHolder);
		} 
		else {
			mHolder = (Holder) convertView.getTag();
		}

		DisplayImageOptions options = Options.getListOptions();
		// Called on every bind, new or recycled, so a reused row is pointed at this position's
		// URL.
		ImageLoader.getInstance().displayImage(url, mHolder.mImageView, options);

		return convertView;
	}

	class Holder {
		public ImageView mImageView;
	}

}
