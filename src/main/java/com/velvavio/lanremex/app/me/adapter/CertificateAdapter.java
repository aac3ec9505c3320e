/*
 * Lists the user's ID cards with a formatted card number and, while the adapter is in edit mode, a
 * delete button on each row. The owner toggles edit mode through setFlg and calls
 * notifyDataSetChanged so the rows redraw. A delete click, gated by ClickUtil's flag, posts the
 * card id with the stored login id. On success the card is removed from the list and the view
 * refreshes; otherwise the server message is shown.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.me.vo.UsercardVo;

import java.util.ArrayList;

/**
 * 我的证件列表；编辑状态下可删除
 */
public class CertificateAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<UsercardVo> mData;
	/**
	 * Starts false, so delete buttons are hidden until edit mode is turned on.
	 */
	private boolean flg;// 编辑状态

	public CertificateAdapter(Activity activity, ArrayList<UsercardVo> list) {
		mActivity = activity;
		mData = list;
	}

	public boolean isFlg() {
		return flg;
	}

	public void setFlg(boolean flg) {
		this.flg = flg;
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
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_certificate, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ip = (TextView) convertView.findViewById(R.id.ip);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the click listener below captures this row's card.
		final UsercardVo vo = mData.get(position);
		holder.name.setText(vo.getCardName());
		holder.ip.setText(StringUtil.getFormatIdcard(vo.getCardNo()));
		holder.del.setVisibility(flg ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, because a recycled row would otherwise keep the
		// listener for the card it showed before.
		holder.del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					delete(vo);
				}
			}
		});
		return convertView;
	}

	private void delete(final UsercardVo vo) {
		// Read from the "login" preferences at delete time, and empty when none is stored.
		String userId = mActivity.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_id", "");
		RequestParams params = new RequestParams();
		params.put("_id", vo.get_id());
		params.put("userId", userId);
		params.put("opUserId", userId);
		MyHttpClient.getDefault().post("/cus/userCard/v1/del", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					// ArrayList.remove drops the first element equal to vo from the list the
					// caller passed in, so the caller's list changes too.
					mData.remove(vo);
					notifyDataSetChanged();
				} else {
					Toast.makeText(mActivity, r.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public class Holder {
		public TextView name, ip, del;
	}
}
