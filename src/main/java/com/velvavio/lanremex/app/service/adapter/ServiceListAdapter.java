package com.velvavio.lanremex.app.service.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.service.vo.GoodsBusCusVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ServiceListAdapter extends BaseAdapter{
	private ArrayList<GoodsBusCusVo> mData;
	private Activity mActivity;
	
	public ServiceListAdapter(Activity activity, ArrayList<GoodsBusCusVo> data){
		mActivity = activity;
		mData = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_service, null);
			holder.image = (ImageView) convertView.findViewById(R.id.service_pic);
			holder.title = (TextView) convertView.findViewById(R.id.service_title);
			holder.cp = (TextView) convertView.findViewById(R.id.service_cp);
			holder.price = (TextView) convertView.findViewById(R.id.service_price);
			holder.mprice = (TextView) convertView.findViewById(R.id.service_mprice);
			holder.service_mlb = (TextView) convertView.findViewById(R.id.service_mlb);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		if(holder != null){
			GoodsBusCusVo vo = mData.get(position);
			if(vo.getPicpath()!=null && !"".equals(vo.getPicpath())){
				DisplayImageOptions options = Options.getListOptions();
				ImageLoader.getInstance().displayImage(vo.getPicpath(), holder.image, options);
				Double db = Double.valueOf(StringUtil.getWhrate(vo.getPicpath()));
				DisplayMetrics dm = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				if(db>1){
			         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(dm .density*100),(int)(dm.density*100/db));
			         params.addRule(RelativeLayout.CENTER_VERTICAL);
			         holder.image.setLayoutParams(params);
				}else{
			         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(dm .density*100*db),(int)(dm.density*100));
			         params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			         holder.image.setLayoutParams(params);
				}
		        
			}else{
				ImageLoader.getInstance().displayImage(null, holder.image);// 没有图片：取消重用行上一条的图片
			}
			holder.title.setText(vo.getTitle());
			holder.cp.setText(vo.getName());
			DecimalFormat    df   = new DecimalFormat("#,##0.00");
			holder.price.setText(df.format(vo.getPrice()));
			holder.mprice.setText(df.format(vo.getMarketprice()));
			holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.service_mlb.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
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
	
	
	
	public class Holder {
		public ImageView image;
		public TextView title;
		public TextView cp;
		public TextView price;
		public TextView mprice;
		public TextView service_mlb;
    }
	

}
