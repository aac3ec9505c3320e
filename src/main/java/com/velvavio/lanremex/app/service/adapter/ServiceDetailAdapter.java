package com.velvavio.lanremex.app.service.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.service.vo.ImgOrTextVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ServiceDetailAdapter extends BaseAdapter{
	private Activity mActivity;
	private ArrayList<ImgOrTextVo> mData;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	
	public ServiceDetailAdapter(Activity activity, ArrayList<ImgOrTextVo> data){
		mActivity = activity;
		mData = data;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder1 holder1 = null;
		Holder2 holder2 = null;
		int type = getItemViewType(position);
		Log.i("postition", String.valueOf(position));
		if(convertView==null){
			Log.i("mChildCount", String.valueOf(type));
			switch (type) {
			case TYPE_1:
				holder1 = new Holder1();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_service_detail_text, null);
				holder1.text = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				holder2 = new Holder2();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_service_detail_image, null);
				holder2.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder2);
				break;

			default:
				break;
			}
		}else{
			switch (type) {
			case TYPE_1:
				holder1 = (Holder1)convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (Holder2)convertView.getTag();
				break;

			default:
				break;
			}
		}
		ImgOrTextVo vo = mData.get(position);
		switch (type) {
		case TYPE_1:
			if(holder1 != null){
				holder1.text.setText(vo.getValue());
			}
			
			break;
		case TYPE_2:
			if(holder2 != null){
				DisplayImageOptions options = Options.getListOptions();
				ImageLoader.getInstance().displayImage(vo.getValue(), holder2.image, options);
				String temp = StringUtil.getWhrate(vo.getValue());
				if("".equals(temp))temp = "0.5";
				float whrate = Float.valueOf(temp);
				DisplayMetrics dm = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				float width =  dm.widthPixels ;
				
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width, (int)(width/whrate));
			    
			    holder2.image.setLayoutParams(params);
			}
			break;

		default:
			break;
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
	
	@Override
	public int getItemViewType(int position) {
		return "0".equals(mData.get(position).getType())
				? TYPE_2
				: TYPE_1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public class Holder1 {
		public TextView text;
    }
	
	public class Holder2 {
		public ImageView image;
    }
}
