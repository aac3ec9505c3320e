/*
 * Supplies a grid with one cell per entry, pairing a drawable resource ID from one list with the
 * caption at the same index in the other. getCount uses the image list's size, so the caption list
 * needs at least as many entries or getView throws IndexOutOfBoundsException. Cells are reused
 * through a Holder stored as the view's tag.
 */
package com.velvavio.lanremex.app.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ChannelGridAdapter extends BaseAdapter{
	
	private ArrayList<Integer> mData_image;
	private ArrayList<String> mData_text;
	private Context mContext;
	
	/**
	 * Both lists are kept by reference, so later changes to them show on the next bind.
	 */
	public ChannelGridAdapter(Context context, ArrayList<Integer> data_image, ArrayList<String> data_text){
		mContext = context;
		mData_image = data_image;
		mData_text = data_text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		Holder holder;
		Log.i("postition",String.valueOf(position));
		// The layout is inflated and its two child views looked up only for a new cell; a recycled
		// cell reuses the Holder from its tag.
		if(convertView == null){
			holder = new Holder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_community_main_grid,null);			
			holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.text = (TextView) convertView.findViewById(R.id.grid_text);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();			
		}
		
		// Each entry in mData_image must be a drawable resource ID, resolved through the context's
		// resources.
		holder.image.setImageDrawable(mContext.getResources().getDrawable(mData_image.get(position)));
		holder.text.setText(mData_text.get(position));
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		return mData_image.size();
	}
	
	/**
	 * Returns the resource ID, not the caption.
	 */
	@Override
	public Integer getItem(int position) {		
		return mData_image.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	public class Holder{
		public ImageView image;
		public TextView text;
	}

}
