/*
 * Shows the signed-in user's shopping cart grouped by supplier, and lets the user pay for,
 * favorite or delete the goods they select. onCreate reads the user id, builds the views and binds
 * a CartAdapter to supplierVoList and cartHashMap, which this activity and the adapter share.
 * initData fetches the cart, and init_post_finish flattens each supplier group into one list of
 * header, goods and separator rows. The buy, favorite, delete and back handlers walk that flat
 * list, treating rows with a non-empty _id as goods. An edit toggle switches the bottom bar
 * between pay mode and favorite/delete mode.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.me.activity.order.OrderConfirmActivity;
import com.velvavio.lanremex.app.me.adapter.CartAdapter;
import com.velvavio.lanremex.app.me.vo.GoodsCarGoodsVo;
import com.velvavio.lanremex.app.me.vo.GoodsCarSupplierVo;
import com.velvavio.lanremex.app.me.vo.GoodsCollectVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//购物车
public class MeCartActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * The visibility of this button also serves as the mode flag: the head_addDoc handler treats a
	 * visible buy button as pay mode and a hidden one as edit mode.
	 */
	private TextView buy;
	private TextView collection;
	private TextView del;
	private RelativeLayout back;
	private RelativeLayout addDoc;
	private TextView tx_addDoc;
	private ImageView im_addDoc;
	private DocumentListView listview;
	// 商品列表（包括商家）
	private ArrayList<GoodsCarGoodsVo> supplierVoList;
	private CartAdapter adapter;
	private CheckBox allBox;
	private String userId;
	private CustomProgressDialog dialog;
	private TextView total;
	private RelativeLayout empty;
	private LinearLayout ll_list;
	private LinearLayout rl_total;
	private LinearLayout ll_init;
	/**
	 * Maps each supplier id to the number of goods rows loaded for it. It is filled by
	 * init_post_finish and passed to the adapter, and a reload overwrites the count for each
	 * supplier id present.
	 */
	private HashMap<String, Integer> cartHashMap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_cart);
		// The two drawables are the animation frames handed to the progress dialog used while an
		// order is being placed.
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(this, "请稍后…", idList);
		SharedPreferences mySharedPreferences = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		// This id is sent as both opUserId and userId in every cart request below.
		userId = mySharedPreferences.getString("_id", "");
		// initView must run before the adapter is built, because the adapter receives the total
		// and allBox views that initView looks up.
		initView();
		supplierVoList = new ArrayList<GoodsCarGoodsVo>();
		cartHashMap = new HashMap<String, Integer>();
		adapter = new CartAdapter(this,supplierVoList,total,allBox,cartHashMap);
		listview = (DocumentListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		// 下拉刷新设置
		listview.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 数据初始化
				initData();
			}

			public void onLoadMore() {
			}
		});
		initData();

		TextView goshop = (TextView) findViewById(R.id.goshop);
		goshop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports RESULT_OK to the calling screen before closing, so the caller can react
				// to the user choosing to go shopping.
				MeCartActivity.this.setResult(Activity.RESULT_OK);
				MeCartActivity.this.finish();
			}
		});
	}

	/**
	 * Posts to the cart list endpoint and passes the response's "data" string to init_post_finish.
	 * A JSONException thrown there is caught below too. On either failure path the refresh
	 * indicators are stopped, so the header does not keep spinning.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("opUserId", userId);
		params.put("userId", userId);
		MyHttpClient.getDefault().post("/cus/goodsCar/v1/list",
				params, new MyJsonHttpResponseHandler() {

					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								init_post_finish(data);
							}catch (JSONException e) {
								e.printStackTrace();
								listview.stopRefresh();
								listview.stopLoadMore();
								listview.setRefreshTime("刚刚");
							}
						} else {
							Toast.makeText(MeCartActivity.this, r.getMessage(),
									Toast.LENGTH_SHORT).show();
							listview.stopRefresh();
							listview.stopLoadMore();
							listview.setRefreshTime("刚刚");
						}
					}
				});

	}

	/**
	 * 解析购物车数据，按商家展开为列表
	 * 
	 * @param data
	 * @throws JSONException
	 */
	private void init_post_finish(String data) throws JSONException {
		// The flat list is cleared first, so a refresh replaces the rows instead of appending to
		// them.
		supplierVoList.clear();
		JSONObject supplierObject = new JSONObject(data);
		String voList = supplierObject.getString("voList");
		Gson gson = new Gson();
		ArrayList<GoodsCarSupplierVo> mDataList = gson.fromJson(voList,
				new TypeToken<List<GoodsCarSupplierVo>>() {
				}.getType());
		// Example: supplier A with goods a1 and a2, plus supplier B with b1, gives six rows:
		// headerA, a1, a2, separator, headerB, b1. Headers carry the supplier name and supplierId
		// but no _id. Separators carry neither.
		if (mDataList != null && mDataList.size() > 0) {
			ll_list.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			ll_init.setVisibility(View.VISIBLE);
			// The adapter receives the supplier count, which here is 2 in the example above, not
			// the row count.
			adapter.setCount(mDataList.size());
			for (int i = 0; i < mDataList.size(); i++) {
				GoodsCarSupplierVo vo = mDataList.get(i);
				GoodsCarGoodsVo goodsVo = new GoodsCarGoodsVo();
				goodsVo.setGoodsTitle(vo.getName());
				goodsVo.setSupplierId(vo.get_id());
				supplierVoList.add(goodsVo);
				supplierVoList.addAll(vo.getGoodsVoList());
				// A separator goes only between groups, so the last supplier's goods end the list.
				if (i != mDataList.size() - 1) {
					supplierVoList.add(new GoodsCarGoodsVo());
				}
				cartHashMap.put(vo.get_id(), vo.getGoodsVoList().size());
			}
		} else {
			ll_list.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			ll_init.setVisibility(View.GONE);
			// With an empty cart the edit button is hidden as well, so the favorite/delete bar
			// cannot be reached.
			addDoc.setVisibility(View.GONE);
		}
		// Selections are cleared because the row objects were just rebuilt.
		adapter.clearSelect();
		adapter.notifyDataSetChanged();
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled. It stops image loading and frees
		// cached bitmaps before finishing. Unlike the header back button, it sends no quantity
		// update. Other keys return false without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			return true;
		}
		return false;
	}

	/**
	 * 初始化画面控件
	 */
	private void initView() {

		back = (RelativeLayout) findViewById(R.id.head_black);
		back.setOnClickListener(this);
		empty = (RelativeLayout) findViewById(R.id.empty);
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		addDoc = (RelativeLayout) findViewById(R.id.head_addDoc);
		addDoc.setOnClickListener(this);
		tx_addDoc = (TextView) findViewById(R.id.tx_addDoc);
		im_addDoc = (ImageView) findViewById(R.id.im_addDoc);
		listview = (DocumentListView) findViewById(R.id.listview);
		// Load-more is disabled because the cart arrives in a single request.
		listview.setPullLoadEnable(false);
		ll_init = (LinearLayout) findViewById(R.id.ll_init);
		buy = (TextView) findViewById(R.id.buy);
		buy.setText("支付");
		buy.setOnClickListener(this);
		total = (TextView) findViewById(R.id.total);
		collection = (TextView) findViewById(R.id.collection);
		collection.setOnClickListener(this);
		del = (TextView) findViewById(R.id.del);
		del.setOnClickListener(this);
		rl_total = (LinearLayout) findViewById(R.id.rl_total);
		allBox = (CheckBox) findViewById(R.id.check);
		allBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The comparison makes this a no-op when the adapter's select-all flag
						// already matches the box. Otherwise the flag is copied and the list is
						// redrawn.
						if (adapter.isFlg() != isChecked) {
							if (isChecked) {
								adapter.setFlg(true);
								adapter.notifyDataSetChanged();
							} else {
								adapter.setFlg(false);
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
		// 非编辑状态
		buy.setVisibility(View.VISIBLE);
		rl_total.setVisibility(View.VISIBLE);
		collection.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
		// Bar widths come from the screen width. In pay mode buy takes 1/4, the total 1/3 and
		// select_init 5/12, which sums to the full width, for example 270 + 360 + 450 = 1080 px.
		// The height is 40 dp turned into pixels, so a density of 2.0 gives 80 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels / 4;
		int h = (int) (dm.density * 40);
		LayoutParams param_b = new LayoutParams(w, h);
		buy.setLayoutParams(param_b);
		collection.setLayoutParams(param_b);
		del.setLayoutParams(param_b);
		LayoutParams param_r = new LayoutParams(dm.widthPixels / 3, h);
		rl_total.setLayoutParams(param_r);
		LayoutParams param_e = new LayoutParams(dm.widthPixels * 5 / 12, h);
		findViewById(R.id.select_init).setLayoutParams(param_e);
		findViewById(R.id.select_init).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only while ClickUtil.processFlag is true. Each handled click first
		// calls setProcessFlag and getTime.
		if (ClickUtil.processFlag == true) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
			case R.id.head_black:
				// 修改购物车中的商品的数量
				List<GoodsCarGoodsVo> voList = new ArrayList<GoodsCarGoodsVo>();
				for (GoodsCarGoodsVo goodsCarGoodsVo : supplierVoList) {
					if (goodsCarGoodsVo.get_id() != null && !"".equals(goodsCarGoodsVo.get_id())) {
						voList.add(goodsCarGoodsVo);
					}
				}
				RequestParams params = new RequestParams();
				params.put("opUserId", userId);
				params.put("userId", userId);
				try {
					// The same JSON is sent under two keys. Each put has its own try, so a
					// serialization failure only leaves out that key.
					params.put("goodsVoList", JsonUtil.beanToJson(voList));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					params.put("goodsList", JsonUtil.beanToJson(voList));
				} catch (Exception e) {
					e.printStackTrace();
				}

				MyHttpClient.getDefault().post(
						"/cus/goodsCar/v1/uptCount",
						params, new MyJsonHttpResponseHandler() {

							@Override
							protected void onResponse(ExecutionResult r) {
								if (!r.isSuccessed()) {
									Toast.makeText(MeCartActivity.this,
											r.getMessage(), Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
				ImageLoader.getInstance().stop();
				ImageLoader.getInstance().clearMemoryCache();
				// Finishes at once, without waiting for the quantity update to return.
				finish();
				break;
			case R.id.head_addDoc:
				// Entering edit mode hides the pay controls and widens select_init to 1/2, so it
				// fits beside favorite and delete at 1/4 each. Leaving edit mode restores the 5/12
				// pay-mode layout.
				if (buy.getVisibility() == View.VISIBLE) {
					im_addDoc.setBackgroundResource(R.drawable.ic_finish);
					tx_addDoc.setText("完成");
					buy.setVisibility(View.GONE);
					rl_total.setVisibility(View.GONE);
					collection.setVisibility(View.VISIBLE);
					del.setVisibility(View.VISIBLE);
					DisplayMetrics dm1 = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm1);
					int h1 = (int) (dm1.density * 40);
					LayoutParams param_d = new LayoutParams(dm1.widthPixels / 2,
							h1);
					findViewById(R.id.select_init).setLayoutParams(param_d);
				} else {
					im_addDoc.setBackgroundResource(R.drawable.ic_editor);
					tx_addDoc.setText("编辑");
					buy.setVisibility(View.VISIBLE);
					rl_total.setVisibility(View.VISIBLE);
					collection.setVisibility(View.GONE);
					del.setVisibility(View.GONE);
					DisplayMetrics dm1 = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm1);
					int h1 = (int) (dm1.density * 40);
					LayoutParams param_e = new LayoutParams(
							dm1.widthPixels * 5 / 12, h1);
					findViewById(R.id.select_init).setLayoutParams(param_e);
				}
				break;
			case R.id.select_init:
				// Flipping the box fires the checked-change listener set in initView, which
				// updates the adapter.
				allBox.setChecked(allBox.isChecked() ? false : true);
				break;
			case R.id.buy:
				buy();
				break;
			case R.id.collection:
				addCollection();
				break;
			case R.id.del:
				delCart();
				break;
			}
		}
	}

	private void addCollection() {
		// 收藏
		List<GoodsCollectVo> goodsCollectVoList = new ArrayList<GoodsCollectVo>();
		// Only selected goods rows are collected. A row needs a non-empty _id, so header and
		// separator rows never qualify even when selected.
		for (GoodsCarGoodsVo o : supplierVoList) {// 循环遍历
			if (o.isSelect()
					&& (o.get_id() != null && !"".equals(o.get_id()))) {
				GoodsCollectVo vo = new GoodsCollectVo();
				vo.setGoodsId(o.get_id());
				vo.setGoodsNo(o.getGoodsNo());
				vo.setStyle(o.getStyle());
				vo.setOpUserId(userId);
				goodsCollectVoList.add(vo);
			}
		}

		if (goodsCollectVoList.size() == 0) {
			Toast.makeText(MeCartActivity.this, "亲，还没选择想要收藏商品或服务哦。",
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			try {
				params.put("goodsCollectVoList",
						JsonUtil.beanToJson(goodsCollectVoList));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyHttpClient.getDefault().post(
					"/cus/goodsCollect/v1/saveList", params,
					new MyJsonHttpResponseHandler() {

						@Override
						protected void onResponse(ExecutionResult r) {
							if (r.isSuccessed()) {
								Toast.makeText(MeCartActivity.this, "亲，收藏成功了哦。",
										Toast.LENGTH_SHORT).show();
								// After saving, the cart is reloaded to reflect any server-side
								// changes.
								initData();
							} else {
								Toast.makeText(MeCartActivity.this,
										r.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}

					});
		}
	}

	private void buy() {
		// 下单
		dialog.show();
		List<GoodsCarGoodsVo> voList = new ArrayList<GoodsCarGoodsVo>();
		boolean flg = false;
		String supplierId = "";
		// The first selected goods row fixes supplierId, and any later row with a different
		// supplier sets flg. Example: selected a1 and b1 give supplierId A, and b1 then sets flg
		// to true.
		for (GoodsCarGoodsVo o : supplierVoList) {// 循环遍历
			if (o.isSelect()
					&& (o.get_id() != null && !"".equals(o.get_id()))) {
				voList.add(o);
				if ("".equals(supplierId)) {
					supplierId = o.getSupplierId();
				} else if (!supplierId.equals(o.getSupplierId())) {
					flg = true;
				}
				// A null isGround passes. Any other value but 1 aborts the whole order at the
				// first such row.
				if (o.getIsGround() != null && o.getIsGround() != 1) {
					dialog.dismiss();
					Toast.makeText(MeCartActivity.this,
							"亲，选择的商品含有已下架或者库存不足的哦，请重新选择。",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		if (flg) {
			dialog.dismiss();
			new AlertDialog.Builder(this).setMessage("亲，不能选着不同商家的商品哦。")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (ClickUtil.processFlag == true) {
								ClickUtil.setProcessFlag();
								ClickUtil.getTime();
								dialog.dismiss();
							}
						}
					}).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("sysType", "android");
			params.put("opUserId", userId);
			params.put("userId", userId);
			params.put("supplierId", supplierId);

			try {
				params.put("goodsList", JsonUtil.beanToJson(voList));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyHttpClient.getDefault().post("/cus/goodsCar/v1/buy",
					params, new MyJsonHttpResponseHandler() {

						@Override
						protected void onResponse(ExecutionResult r) {
							if (r.isSuccessed()) {
								JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
								try {
									String data = jsonResult.getJsonObject()
											.getString("data");
									// 下单返回成功,进入下单页面，显示订单相关信息
									Application.objMap.put("orderData", data);
									dialog.dismiss();
									Intent intent = new Intent(
											MeCartActivity.this,
											OrderConfirmActivity.class);
									startActivity(intent);

								} catch (JSONException e) {
									e.printStackTrace();
									dialog.dismiss();
								}
							} else {
								dialog.dismiss();
								Toast.makeText(MeCartActivity.this,
										r.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	}

	private void delCart() {

		// The confirmed branch posts the selected goods rows to the delete endpoint. The rows are
		// then removed locally instead of reloading the cart.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("亲，确定要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (ClickUtil.processFlag == true) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							dialog.dismiss();
							List<GoodsCarGoodsVo> voList = new ArrayList<GoodsCarGoodsVo>();
							for (GoodsCarGoodsVo goodsCarGoodsVo : supplierVoList) {
								if (goodsCarGoodsVo.isSelect()
										&& goodsCarGoodsVo.get_id() != null && !"".equals(goodsCarGoodsVo.get_id())) {
									voList.add(goodsCarGoodsVo);
								}
							}
							RequestParams params = new RequestParams();
							params.put("opUserId", userId);
							params.put("userId", userId);
							try {
								params.put("goodsVoList",
										JsonUtil.beanToJson(voList));
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							MyHttpClient.getDefault().post(
									"/cus/goodsCar/v1/del",
									params, new MyJsonHttpResponseHandler() {

										@Override
										protected void onResponse(
												ExecutionResult r) {
											if (r.isSuccessed()) {
												// First pass: drop every selected row from the flat
												// list.
												List<GoodsCarGoodsVo> tempList = new ArrayList<GoodsCarGoodsVo>();
												for (GoodsCarGoodsVo obj : supplierVoList) {
													if (obj.isSelect()) {
														tempList.add(obj);
													}
												}
												for(GoodsCarGoodsVo obj : tempList){
													supplierVoList.remove(obj);
												}
												tempList.clear();
												// Second pass: find header and separator rows left
												// without goods. Indices refer to the list after the
												// first pass, and all marked rows are removed only
												// after the scan. Example: from headerA, a1,
												// separator, headerB, b1, deleting a1 leaves
												// headerA, separator, headerB, b1. Index 0 (headerA)
												// is marked because the next row has no _id. Index 1
												// (the separator) is marked because it has no
												// supplierId and the row before it has no _id. The
												// result is headerB, b1.
												for (int i = 0; i < supplierVoList.size(); i++) {
													// Row 0 without an _id is dropped when it is the
													// only row or the next row is not a goods row.
													if (i == 0) {
														if((supplierVoList.get(i).get_id() == null || "".equals(supplierVoList.get(i).get_id()))
																&& (i + 1 == supplierVoList.size() || supplierVoList.get(i+1).get_id() == null || "".equals(supplierVoList.get(i+1).get_id()))){
															tempList.add(supplierVoList.get(i));
														}
													}else if (i == supplierVoList.size() - 1) {
														// A trailing row without an _id never has goods
														// after it, so it is always dropped.
														if((supplierVoList.get(i).get_id() == null || "".equals(supplierVoList.get(i).get_id()))){
															tempList.add(supplierVoList.get(i));
														}
													}else{
														// In the middle of the list, a header (it has a
														// supplierId) is dropped when the next row is not
														// goods. A separator (it has no supplierId) is
														// dropped when the previous row is not goods.
														if ((supplierVoList.get(i).get_id() == null || "".equals(supplierVoList.get(i).get_id()))
																&& supplierVoList.get(i).getSupplierId() != null && !"".equals(supplierVoList.get(i).getSupplierId())
																&& (supplierVoList.get(i+1).get_id() == null || "".equals(supplierVoList.get(i+1).get_id()))) {
															tempList.add(supplierVoList.get(i));
														} else if((supplierVoList.get(i).get_id() == null || "".equals(supplierVoList.get(i).get_id()))
																&& (supplierVoList.get(i).getSupplierId() == null || "".equals(supplierVoList.get(i).getSupplierId()))
																&& (supplierVoList.get(i-1).get_id() == null || "".equals(supplierVoList.get(i-1).get_id()))){
															tempList.add(supplierVoList.get(i));
														}
													}
												}
												for(GoodsCarGoodsVo obj : tempList){
													supplierVoList.remove(obj);
												};
												adapter.clearSelect();
												adapter.notifyDataSetChanged();
											} else {
												Toast.makeText(
														MeCartActivity.this,
														r.getMessage(),
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (ClickUtil.processFlag == true) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							dialog.dismiss();
						}
					}
				}).show();

	}

	@Override
	protected void onDestroy() {
		// 异步请求取消
		MyHttpClient.getDefault().cancelAllRequests();
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
