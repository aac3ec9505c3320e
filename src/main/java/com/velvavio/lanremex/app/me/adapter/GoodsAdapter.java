/*
 * Binds collected goods to rows with a picture, a name and a formatted price, plus a checkbox
 * column controlled by setMflg. Rows are recycled through a Holder in the view tag, and the
 * picture is fitted into an 80-by-80 density-unit box using a ratio read from its path. Each row's
 * button opens a ConsulteDialogWindow. Its share action starts a one-key share, and its delete
 * action posts the item to the server and removes it from the shared list once the server reports
 * success. All click handlers go through the ClickUtil.processFlag gate.
 */
package com.velvavio.lanremex.app.me.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.mydialog.ConsulteDialogWindow;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.me.vo.GoodsCollectVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GoodsAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * This is held by reference, so successful deletes also shrink the caller's list.
	 */
	private ArrayList<GoodsCollectVo> mData;
	private boolean mflg;
	/**
	 * One progress dialog covers every row's delete request, from the post until its response.
	 */
	private CustomProgressDialog mDialog;
	private String userId;
	private ArrayList<String> delList;

	public GoodsAdapter(Activity activity, ArrayList<GoodsCollectVo> gist, String id) {
		mActivity = activity;
		mData = gist;
		mflg = false;
		delList = new ArrayList<String>();
		// The id fills both opUserId and userId in delete requests.
		userId = id;
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		mDialog = new CustomProgressDialog(mActivity, "请稍后…", idList);
	}

	/**
	 * Recycled rows keep the previous item's views, so checkbox visibility, picture, name, price
	 * and listener are all set again on each bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_item_me_collect_shop, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.grid_price = (TextView) convertView.findViewById(R.id.grid_price);
			holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.imgBtn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (holder != null) {
			// The checkbox state comes from mflg as it stands when this row is bound.
			if (mflg) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}

			final GoodsCollectVo vo = mData.get(position);
			String mainPath = vo.getPicPath();
			if (mainPath != null && !"".equals(mainPath)) {
				DisplayImageOptions options = Options.getListOptions();
				ImageLoader.getInstance().displayImage(mainPath, holder.image, options);
				// The branches read this value as width over height. With density 3, a value of
				// 1.6 gives 240 by 150 pixels and a value of 0.8 gives 192 by 240 pixels.
				Double db = Double.valueOf(StringUtil.getWhrate(mainPath));
				DisplayMetrics dm = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				if (db > 1) { // 当宽度大于高度时，设置宽度为80；
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (80 * dm.density),
							(int) (80 * dm.density / db));
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					holder.image.setLayoutParams(params);
				} else { // 当宽度小于等于高度时，设置高度为80；
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (80 * dm.density * db),
							(int) (80 * dm.density));
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					holder.image.setLayoutParams(params);
				}
			} else {
				ImageLoader.getInstance().displayImage(null, holder.image);// 没有图片：取消重用行上一条的图片
			}
			holder.name.setText(vo.getGoodsTitle());
			// The price shows grouped thousands and exactly two decimals: 1234.5 becomes 1,234.50
			// and 0.5 becomes 0.50.
			DecimalFormat df = new DecimalFormat("#,##0.00");
			holder.grid_price.setText(df.format(vo.getGoodsPrice()));

			// Each bind creates a new listener that captures this row's vo. Its dialog field is
			// assigned on tap, before the share or delete listeners held by that dialog can fire.
			holder.rl_img.setOnClickListener(new OnClickListener() {
				// 获取对话框
				ConsulteDialogWindow dialog;
				// 分享
				OnClickListener shareOnClick = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap does nothing while ClickUtil.processFlag is false.
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();

							// Both URL fields take the item's real url and both title and text
							// take its goods title.
							ShareSDK.initSDK(mActivity);
							OnekeyShare oks = new OnekeyShare();
							// 关闭sso授权
							oks.disableSSOWhenAuthorize();
							// 设置标题
							oks.setTitle(vo.getGoodsTitle());
							// 设置分享内容的网址链接
							oks.setTitleUrl(vo.getRealurl());
							// 设置文本
							oks.setText(vo.getGoodsTitle());
							// 设置图片
							oks.setImageUrl(vo.getPicPath());
							// 设置URL
							oks.setUrl(vo.getRealurl());
							// 设置分享网址
							oks.setSite(mActivity.getString(R.string.app_name));
							// 设置网址链接
							oks.setSiteUrl("http://www.sharesite.example");
							// 关闭对话框
							dialog.dismiss();
							// 启动分享GUI
							oks.show(mActivity);
						}
					}
				};
				// 删除
				OnClickListener delOnClick = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							
							// 准备参数
							List<GoodsCollectVo> voList = new ArrayList<GoodsCollectVo>();
							// The request expects a list, so the one item goes into a one-element
							// list.
							voList.add(vo);
							RequestParams params = new RequestParams();
							params.put("opUserId", userId);
							params.put("userId", userId);
							// A serialization error is only printed; the post still goes out
							// without goodsCollectVoList.
							try {
								params.put("goodsCollectVoList", JsonUtil.beanToJson(voList));
							} catch (Exception e) {
								e.printStackTrace();
							}
							mDialog.show();
							MyHttpClient.getDefault().post("/cus/goodsCollect/v1/del", params,
									new MyJsonHttpResponseHandler() {
										@Override
										protected void onResponse(ExecutionResult r) {
											mDialog.dismiss();
											// 关闭对话框
											dialog.dismiss();
											// Success removes vo from mData by equality and
											// redraws the list. Failure shows the server's
											// message, after both dialogs have been closed.
											if (r.isSuccessed()) {
												mData.remove(vo);
												GoodsAdapter.this.notifyDataSetChanged();
											} else {
												Toast.makeText(mActivity, r.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
					}
				};
				@Override
				public void onClick(View v) {
					if (ClickUtil.processFlag) {
						ClickUtil.setProcessFlag();
						ClickUtil.getTime();
						
						// A new popup per tap is kept in the listener's field for the share and
						// delete handlers. It is shown at the bottom centre of ll_list.
						dialog = new ConsulteDialogWindow(mActivity, shareOnClick, delOnClick);
						// 显示对话框
						dialog.showAtLocation((View) mActivity.findViewById(R.id.ll_list),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			});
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
		// The id equals the position, so it changes for later rows once an item is removed.
		return position;
	}

	/**
	 * The flag applies only to rows bound after this call.
	 */
	public void setMflg(boolean mflg) {
		this.mflg = mflg;
	}

	/**
	 * Returns the list itself, so changes a caller makes are visible here.
	 */
	public ArrayList<String> getDelList() {
		return delList;
	}

	/**
	 * The view holder is stored in the row tag so lookups happen only at inflation.
	 */
	public class Holder {
		public CheckBox checkBox;
		public ImageView image;
		public TextView name;
		public TextView grid_price;
		public RelativeLayout rl_img;
	}
}
