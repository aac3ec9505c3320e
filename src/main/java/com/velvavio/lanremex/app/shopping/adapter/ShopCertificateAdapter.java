package com.velvavio.lanremex.app.shopping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.me.vo.UsercardVo;

import java.util.ArrayList;

/**
 * 下单选择证件列表适配器
 */
public class ShopCertificateAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<UsercardVo> mData;

	public ShopCertificateAdapter(Activity activity, ArrayList<UsercardVo> data) {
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_shop_certificate, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cardNo = (TextView) convertView.findViewById(R.id.card_no);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final UsercardVo vo = mData.get(position);
		holder.name.setText(vo.getCardName());
		holder.cardNo.setText(StringUtil.getFormatIdcard(vo.getCardNo()));
		// 选中证件返回订单确认
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					Application.objMap.put("userCardVo", vo);
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
			}
		});
		return convertView;
	}

	public class Holder {
		public TextView name;
		public TextView cardNo;
	}
}
