/*
 * Feeds a list that shows one row per goods category, then one row per flash-sale ad, then a
 * single trailing filler row. A category row shows its name and an inner grid of goods, and a sale
 * row shows a banner scaled to the screen width. Tapping a category's more link, a grid cell or a
 * banner posts a request through MyHttpClient, stores the response's "data" string in
 * Application.objMap under a fixed key, and then starts the next screen. mActivity serves
 * inflation, resources and toasts. mainActivity starts screens and gives the screen metrics, so
 * setMainActivity must be called before sale rows bind or any row is tapped.
 */
package com.velvavio.lanremex.app.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.MyGridView;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.shopping.activity.ShoppingDetailActivity;
import com.velvavio.lanremex.app.shopping.activity.ShoppingKillActivity;
import com.velvavio.lanremex.app.shopping.activity.ShoppingMoreActivity;
import com.velvavio.lanremex.app.shopping.vo.AdCusVo;
import com.velvavio.lanremex.app.shopping.vo.GoodsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("NewApi")
public class ShoppingMainAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, load drawables and show toasts; it never starts screens.
	 */
	private Activity mActivity;
	/**
	 * Category rows; these fill positions 0 to size-1.
	 */
	private ArrayList<GoodsList> mData_shop;
	/**
	 * Sale rows; these follow the category rows, so each index is shifted by mData_shop.size().
	 */
	private ArrayList<AdCusVo> mData_kill;

	/**
	 * Shared by every row and every request; each success path with valid JSON and each failure
	 * path dismisses it.
	 */
	private CustomProgressDialog dialog;// 提示遮罩

	/**
	 * Null until setMainActivity is called, and dereferenced when a sale row binds and when a
	 * response opens a screen.
	 */
	private Activity mainActivity;

	/**
	 * These values match what getItemViewType returns: 0 is a category, 1 is a sale ad and 2 is
	 * the trailing row.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;

	public ShoppingMainAdapter(Activity activity,
			ArrayList<com.velvavio.lanremex.app.shopping.vo.GoodsList> gist_shop,
			ArrayList<com.velvavio.lanremex.app.shopping.vo.AdCusVo> gist_kill) {
		mActivity = activity;
		mData_shop = gist_shop;
		mData_kill = gist_kill;

		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		// Shown with the two loading frames while a request is in flight.
		dialog = new CustomProgressDialog(mActivity, "请稍后…", idList);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder2 holder2 = null;
		Holder3 holder3 = null;

		// For example, with 2 categories and 3 ads the count is 6: positions 0–1 give type 0, 2–4
		// give type 1, and 5 gives type 2.
		final int type = getItemViewType(position);
		Log.i("postition", String.valueOf(position));

		// A fresh row gets its holder only for types 0 and 1. The type-2 row has no holder and
		// keeps no tag.
		if (convertView == null) {
			switch (type) {
			case 0:
				holder2 = new Holder2();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.view_item_shopping_main_list, null);

				holder2.image = (ImageView) convertView
						.findViewById(R.id.title_image);
				holder2.title = (TextView) convertView
						.findViewById(R.id.title_text);
				holder2.more = (TextView) convertView
						.findViewById(R.id.title_more);
				holder2.gridShop = (MyGridView) convertView
						.findViewById(R.id.gridShop);

				convertView.setTag(holder2);
				break;
			case 1:
				holder3 = new Holder3();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.view_item_shopping_main_seckill, null);

				holder3.image = (ImageView) convertView.findViewById(R.id.image);
				holder3.smallImage = (ImageView) convertView
						.findViewById(R.id.samll_image);
				holder3.name = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder3);
				break;
			case 2:
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.view, null);

				break;
			}
		} else {
			// A recycled view comes from the pool of the same view type because getViewTypeCount
			// declares three types, so the tag cast matches that layout.
			switch (type) {
			case 0:
				holder2 = (Holder2) convertView.getTag();
				break;
			case 1:
				holder3 = (Holder3) convertView.getTag();
			}
		}

		switch (type) {
		case TYPE_1:
			
			// The holder is null only for type 2, and that case never reaches this branch.
			if (holder2 != null) {
				final GoodsList goods = mData_shop.get(position);
				holder2.image.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.ic_sell));
				holder2.title.setText(StringUtil.stringFilter(StringUtil
						.ToDBC(goods.getName())));
				// The listener is replaced on every bind so a recycled row acts on the goods now
				// shown, not on the one it held before.
				holder2.more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The request goes ahead only while ClickUtil.processFlag is set.
						// setProcessFlag and getTime are then called before anything else.
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							dialog.show();
							RequestParams params = new RequestParams();
							params.put("tpId", goods.get_id());
							params.put("sortstyle", "0");
							params.put("sorttype", "");
							params.put("picType", "s");

							// The list of goods for this category is asked for with sort style "0"
							// and an empty sort type. The raw data string goes into objMap as
							// "shop_more" for ShoppingMoreActivity to read, and the tpId and name
							// are passed as extras.
							MyHttpClient.getDefault().post(
									"/cus/goods/v1/listcus", params,
									new MyJsonHttpResponseHandler() {
										@Override
										protected void onResponse(
												ExecutionResult r) {
											if (r.isSuccessed()) {
												JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
												String data;

												try {
													data = jsonResult
															.getJsonObject()
															.getString("data");
													Application.objMap.put(
															"shop_more", data);

													Intent intent = new Intent(
															mainActivity,
															ShoppingMoreActivity.class);
													intent.putExtra("tpId",
															goods.get_id());
													intent.putExtra("title",
															goods.getName());

													// The dialog is dismissed before the screen starts
													// so it does not stay over the new activity.
													dialog.dismiss();
													mainActivity
															.startActivity(intent);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												dialog.dismiss();
												Toast.makeText(mActivity,
														r.getMessage(),
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					}
				});

				// A new grid adapter is built on every bind, wrapping this category's nested goods
				// list.
				EventGridAdapter adapter = new EventGridAdapter(mActivity,
						goods.getGoodsList());

				holder2.gridShop.setAdapter(adapter);
				holder2.gridShop
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								// arg2 is the tapped cell's index in goods.getGoodsList(). The
								// detail request carries the current user's id and asks for "m"
								// pictures.
								RequestParams params = new RequestParams();
								params.put("_id", goods.getGoodsList()
										.get(arg2).get_id());
								params.put("picType", "m");
								params.put("userId", Application.app
										.getUserVo().get_id());
								dialog.show();
								MyHttpClient.getDefault().post(
										"/cus/goods/v1/detail", params,
										new MyJsonHttpResponseHandler() {
											@Override
											protected void onResponse(
													ExecutionResult r) {
												if (r.isSuccessed()) {
													JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
													String data;

													try {
														data = jsonResult
																.getJsonObject()
																.getString(
																		"data");
														// ShoppingDetailActivity reads the detail from
														// objMap under "shop_detail"; cart_flg is passed as
														// the string "false", not as a boolean.
														Application.objMap
																.put("shop_detail",
																		data);
														dialog.dismiss();
														Intent detail = new Intent(
																mainActivity,
																ShoppingDetailActivity.class);
														detail.putExtra(
																"cart_flg",
																"false");
														mainActivity
																.startActivity(detail);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												} else {
													dialog.dismiss();
													Toast.makeText(mActivity,
															r.getMessage(),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
							}
						});
			}
			break;
		case TYPE_2:
			if (holder3 != null) {
				// This shifts past the category rows. For example, with 2 categories, position 3
				// maps to ad index 1.
				final AdCusVo cusVo = mData_kill.get(position-mData_shop.size());
				DisplayImageOptions options = Options
						.getListOptions();
				ImageLoader.getInstance().displayImage(
						cusVo.getAdPath(), holder3.image,
						options);
				// Double.valueOf needs getWhrate to return a numeric string; otherwise a
				// NumberFormatException is thrown during bind.
				Double db = Double.valueOf(StringUtil.getWhrate((cusVo.getAdPath())));
				// 得到屏幕的高宽
				DisplayMetrics dm = new DisplayMetrics();
				mainActivity.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// The banner is as wide as the screen and its height is the width divided by the
				// ratio. For example, a width of 1080 and a ratio of 2.0 give a height of 540 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels,
						(int)(dm.widthPixels/db));
				holder3.image.setLayoutParams(params);

				holder3.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();

							dialog.show();

							RequestParams params = new RequestParams();
							params.put("adId", cusVo.get_id());
							params.put("picType", "s");

							// This uses the same list endpoint as the more link, but keyed by adId
							// with no sort fields. The result is stored as "shop_kill", and the
							// screen gets the ad id, the half-width title and content, and the
							// banner path.
							MyHttpClient.getDefault().post(
									"/cus/goods/v1/listcus", params,
									new MyJsonHttpResponseHandler() {

										@Override
										protected void onResponse(
												ExecutionResult r) {
											if (r.isSuccessed()) {
												JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
												String data;

												try {
													data = jsonResult
															.getJsonObject()
															.getString("data");
													Application.objMap.put(
															"shop_kill", data);
													Intent intent = new Intent(
															mainActivity,
															ShoppingKillActivity.class);
													intent.putExtra("adId",
															cusVo.get_id());
													intent.putExtra(
															"title",
															StringUtil.ToDBC(cusVo
																	.getEventTitle()));
													intent.putExtra(
															"content",
															StringUtil.ToDBC(cusVo
																	.getEventContent()));
													intent.putExtra("url",
															cusVo.getAdPath());

													dialog.dismiss();
													mainActivity
															.startActivity(intent);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												dialog.dismiss();
												Toast.makeText(mActivity,
														r.getMessage(),
														Toast.LENGTH_SHORT)
														.show();
											}
										}

									});
						}
					}
				});

				// The clock icon and the filtered title are set on every bind, not only when the
				// view is inflated.
				holder3.smallImage.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.ic_clock));
				holder3.name.setText(StringUtil.stringFilter(StringUtil
						.ToDBC(cusVo.getTitle())));
			}
			break;
		}

		// For type 2 the inflated layout is returned with nothing bound to it.
		return convertView;
	}

	public class Holder1 {
		public MyGridView gridChannel;
	}

	public class Holder2 {
		public ImageView image;
		public TextView title;
		public TextView more;

		public MyGridView gridShop;

	}

	public class Holder3 {
		public ImageView image;
		public ImageView smallImage;
		public TextView name;
	}

	private void initGrid(Holder1 holder) {
		ArrayList<Integer> mData_image = new ArrayList<Integer>();
		mData_image.add(R.drawable.ic_goods);
		mData_image.add(R.drawable.ic_milk);
		mData_image.add(R.drawable.ic_nutrition);
		mData_image.add(R.drawable.ic_care);
		mData_image.add(R.drawable.ic_diapers);
		mData_image.add(R.drawable.ic_wash);
		mData_image.add(R.drawable.ic_feeding);
		mData_image.add(R.drawable.ic_nursing);
		mData_image.add(R.drawable.ic_mother);
	}

	@Override
	public int getCount() {
		// The extra 1 is the trailing filler row; with both lists empty the count is still 1.
		return mData_shop.size() + mData_kill.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Category positions come first, then the last position, then ads. The last position
		// returns a new, empty View each time it is called, not a stored one.
		return position < mData_shop.size() ? mData_shop.get(position) : position == getCount()-1? new View(mActivity)
				: mData_kill.get(position - mData_shop.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 这里有三种不同的布局类型
	// ，这个方法必须被复写，用于根据位置返回不同的类型常量
	@Override
	public int getItemViewType(int position) {
		// The last position is checked first, so it is type 2 even when both lists are empty and
		// it is position 0.
		return position == getCount()-1? 2 : position < mData_shop.size() ? 0:1;
	}

	// 必须复写此方法，返回代表布局类型的常量总数
	@Override
	public int getViewTypeCount() {
		return 3;// 3为布局类型的数量
	}

	/**
	 * This must be called before sale rows are shown or any tap completes, because both use this
	 * activity.
	 */
	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
