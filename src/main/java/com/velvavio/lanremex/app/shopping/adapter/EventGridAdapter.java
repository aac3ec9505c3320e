/*
 * Grid adapter that shows each goods item's main picture through ImageLoader, its title, and its
 * price with a currency sign. Rows are recycled through the Holder stored as the view tag. The
 * wildcard list type lets subclasses such as SeparateAdapter pass lists of GoodsVoDetailCus
 * subtypes.
 */
package com.velvavio.lanremex.app.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.shopping.vo.GoodsVoDetailCus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品格子：图片、标题、价格
 */
@SuppressLint("NewApi")
public class EventGridAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged;
	 * getCount treats null as an empty list.
	 */
	private List<? extends GoodsVoDetailCus> mData;

	public EventGridAdapter(Activity activity, List<? extends GoodsVoDetailCus> data) {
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
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_shopping_grid, null);
			holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.name = (TextView) convertView.findViewById(R.id.grid_text);
			holder.price = (TextView) convertView.findViewById(R.id.grid_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GoodsVoDetailCus vo = mData.get(position);
		// All three views are set on every call, recycled or not, so a reused row shows this item
		// rather than the previous one.
		ImageLoader.getInstance().displayImage(vo.getPicMainPath(), holder.image, Options.getListOptions());
		holder.name.setText(vo.getGoodsTitle());
		// The pattern groups thousands and keeps two decimals, so 1234.5 becomes 1,234.50 after
		// the ￥ sign.
		holder.price.setText("￥" + new DecimalFormat("#,##0.00").format(vo.getGoodsPrice()));
		return convertView;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
	 * The cached views of one row, kept as that row's tag.
	 */
	public class Holder {
		public ImageView image;
		public TextView name;
		public TextView price;
	}
}
