/*
 * Shows order goods rows from a list of OrderDetailVo or any subtype, which the wildcard type
 * allows. Each row loads the main picture through ImageLoader with the shared list options and
 * shows the name, price and quantity. A Holder in the row tag avoids repeated view lookups.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.me.vo.OrderDetailVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单的商品行（订单详情，及订单列表中的 ShopAdapter）
 */
public class OrderDetailAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * The wildcard lets the adapter read items of any OrderDetailVo subtype but not add to the
	 * list.
	 */
	private List<? extends OrderDetailVo> mData;

	public OrderDetailAdapter(Activity activity, List<? extends OrderDetailVo> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder t;
		if (convertView == null) {
			t = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_order_goods, null);
			t.image = (ImageView) convertView.findViewById(R.id.image);
			t.name = (TextView) convertView.findViewById(R.id.name);
			t.price = (TextView) convertView.findViewById(R.id.grid_price);
			t.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(t);
		} else {
			t = (Holder) convertView.getTag();
		}
		OrderDetailVo vo = mData.get(position);
		// The picture is requested on every bind, including for recycled rows, so a reused
		// ImageView is pointed at this row's picture.
		ImageLoader.getInstance().displayImage(vo.getPicMainPath(), t.image, Options.getListOptions());
		t.name.setText(vo.getName());
		DecimalFormat df = new DecimalFormat("#,##0.00");
		// Shows two decimals with grouping; in a locale that groups with commas, 1234.5 shows as
		// ￥1,234.50 and 0 as ￥0.00.
		t.price.setText("￥" + df.format(vo.getGoodsPrice()));
		// Shows the quantity after a multiplication sign, for example ×3.
		t.num.setText("×" + vo.getGoodsNum());
		return convertView;
	}

	public class Holder {
		public ImageView image;
		public TextView name;
		public TextView price;
		public TextView num;
	}
}
