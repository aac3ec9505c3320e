/*
 * Shows a paged goods list for one category, sortable by three header tabs. The first page is not
 * fetched: onCreate parses a JSON string the caller left in Application.objMap under
 * "shop_separate". Header taps, pull-to-refresh and load-more all post to the searchbytype
 * endpoint with the shared style, type and currentPage fields. Every successful response goes
 * through post_finish, which appends to dataList, toggles load-more and refreshes the adapter.
 * Tapping a row fetches its detail, passes it on through objMap and opens ShoppingDetailActivity.
 * A RESULT_OK from that screen closes this one as well.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.shopping.adapter.SeparateAdapter;
import com.velvavio.lanremex.app.shopping.vo.GoodstpVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingSeparateActivity extends FragmentActivity {
	private DocumentListView shopping_list;
	private SeparateAdapter adapter;
	private ArrayList<GoodstpVo> dataList;
	private String style;
	/**
	 * Only the price header flips this value; the all and sale headers always reset it to "1".
	 */
	private String type; // 0：↑ 1：↓
	private String goodsCategoryId;
	/**
	 * One-based page counter. initData resets it to 1, onLoadMore increments it before calling
	 * moreData, and a failed load decrements it. post_finish compares it with the server's
	 * pagecount.
	 */
	private int currentPage;
	private TextView all, sale, price;
	private CustomProgressDialog dialog;
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_separate);
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(this, "请稍后…", idList);

		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.head_title)).setText(title);
		findViewById(R.id.head_title).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		shopping_list = (DocumentListView) findViewById(R.id.shopping_list);
		// Load-more stays off until post_finish has read pagecount.
		shopping_list.setPullLoadEnable(false);
		dataList = new ArrayList<GoodstpVo>();

		goodsCategoryId = getIntent().getStringExtra("goodsCategoryId");
		style = "0";
		type = "1";
		currentPage = 1;
		// initList must run before post_finish below, because post_finish calls
		// adapter.notifyDataSetChanged and the adapter is created here.
		initList();
		initBt();

		all = (TextView) findViewById(R.id.all);
		sale = (TextView) findViewById(R.id.sale);
		price = (TextView) findViewById(R.id.price);
		all.setTextColor(getResources().getColorStateList(
				R.color.text_color_pink));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The three headers share this one params object. Each is a third of the screen width and
		// 30 dp high; for example, a 1080 px wide screen at density 3 gives 360 x 90 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dm.widthPixels / 3, (int) (30 * dm.density));
		all.setLayoutParams(params);
		all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Taps act only while ClickUtil.processFlag is true. The two calls that follow are
				// the same debounce sequence used by every click handler in this activity.
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Tapping the header that is already active does nothing. Otherwise the style
					// switches, the list reloads from page 1 and the price label loses its arrow.
					if (!"0".equals(style)) {
						style = "0";
						type = "1";
						initData();
						all.setTextColor(getResources().getColorStateList(
								R.color.text_color_pink));
						sale.setTextColor(getResources().getColorStateList(
								R.color.text_color_black));
						price.setTextColor(getResources().getColorStateList(
								R.color.text_color_black));
						price.setText("价格");
					}
				}
			}
		});
		sale.setLayoutParams(params);
		sale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Same pattern as the all header, with style "1".
					if (!"1".equals(style)) {
						style = "1";
						type = "1";
						initData();
						all.setTextColor(getResources().getColorStateList(
								R.color.text_color_black));
						sale.setTextColor(getResources().getColorStateList(
								R.color.text_color_pink));
						price.setTextColor(getResources().getColorStateList(
								R.color.text_color_black));
						price.setText("价格");
					}
				}
			}
		});
		price.setLayoutParams(params);
		price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Unlike the other two headers, price reloads on every tap and toggles type.
					// From the default type "1", the first tap gives "0" and the ↑ label; the next
					// tap gives "1" and ↓.
					if ("0".equals(type)) {
						style = "2";
						type = "1";
						price.setText("价格↓");
					} else {
						style = "2";
						type = "0";
						price.setText("价格↑");
					}
					initData();
					all.setTextColor(getResources().getColorStateList(
							R.color.text_color_black));
					sale.setTextColor(getResources().getColorStateList(
							R.color.text_color_black));
					price.setTextColor(getResources().getColorStateList(
							R.color.text_color_pink));
				}
			}
		});
		// currentPage is 1 at this point, so post_finish compares the cached data's pagecount
		// against page 1.
		String data = (String) Application.objMap.get("shop_separate");
		dataList.clear();
		try {
			post_finish(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		shopping_list.setSelection(0);
	}

	private void initBt() {
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// The same shutdown sequence is used for the back key and for
					// onActivityResult: stop pending image loads, clear the image memory cache,
					// return RESULT_OK.
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					setResult(RESULT_OK);
					finish();
				}
			}

		});
	}

	/**
	 * Refetches page 1 with the current style and type. On success dataList is cleared before
	 * post_finish, so the new results replace the old ones instead of being appended. On failure
	 * the old rows stay and the refresh and load-more indicators are stopped.
	 */
	private void initData() {
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("goodsTypeId", goodsCategoryId);
		params.put("style", style);
		params.put("type", type);
		params.put("page", currentPage);
		params.put("picType", "s");
		MyHttpClient.getDefault().post("/cus/goods/v2/searchbytype", params,
				new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								dataList.clear();
								post_finish(data);
								shopping_list.setSelection(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(ShoppingSeparateActivity.this, r.getMessage(),
									Toast.LENGTH_SHORT).show();
							shopping_list.stopRefresh();
							shopping_list.stopLoadMore();
						}
					}
				});
	}

	/**
	 * data must be a JSON object with a "list" array of goods and an int "pagecount"; a missing
	 * key throws JSONException, which callers only print. This method only appends, so callers
	 * that want a fresh list clear dataList first. Load-more is disabled only when pagecount
	 * equals currentPage; for example, pagecount 3 disables it on page 3 but keeps it on page 2.
	 */
	private void post_finish(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String goods_vo = jsonObject.getString("list");
		int count = jsonObject.getInt("pagecount");
		Gson gson = new Gson();
		ArrayList<GoodstpVo> mGoodsVoList = gson.fromJson(goods_vo,
				new TypeToken<List<GoodstpVo>>() {
				}.getType());
		if (null != mGoodsVoList && mGoodsVoList.size() > 0) {
			dataList.addAll(mGoodsVoList);
		}

		if (count == currentPage) {
			shopping_list.setPullLoadEnable(false);
		} else {
			shopping_list.setPullLoadEnable(true);
		}
		adapter.notifyDataSetChanged();
		shopping_list.stopRefresh();
		shopping_list.stopLoadMore();
		shopping_list.setRefreshTime("刚刚");
	}

	/**
	 * Requests the page onLoadMore already incremented and appends the rows without clearing, so
	 * earlier pages stay above.
	 */
	private void moreData() {
		try {
			RequestParams params = new RequestParams();
			params.put("goodsTypeId", goodsCategoryId);
			params.put("style", style);
			params.put("type", type);
			params.put("page", currentPage);
			params.put("picType", "s");
			MyHttpClient.getDefault().post("/cus/goods/v2/searchbytype", params,
					new MyJsonHttpResponseHandler() {
						@Override
						protected void onResponse(ExecutionResult r) {
							if (r.isSuccessed()) {
								JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
								try {
									String data = jsonResult.getJsonObject()
											.getString("data");
									post_finish(data);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(ShoppingSeparateActivity.this, r.getMessage(),
										Toast.LENGTH_SHORT).show();
								currentPage--;// 这一页没取到，下次再取
								shopping_list.stopLoadMore();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initList() {
		adapter = new SeparateAdapter(ShoppingSeparateActivity.this,
				dataList);
		shopping_list.setAdapter(adapter);
		shopping_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					RequestParams params = new RequestParams();
					// Row positions are one ahead of dataList indexes, so position 1 reads
					// dataList[0].
					params.put("_id", dataList.get(position - 1).get_id());
					params.put("picType", "m");
					params.put("userId", Application.app.getUserVo().get_id());
					// The dialog is dismissed on server failure and just before the detail screen
					// starts.
					dialog.show();
					MyHttpClient.getDefault().post("/cus/goods/v1/detail",
							params, new MyJsonHttpResponseHandler() {
								@Override
								protected void onResponse(ExecutionResult r) {
									if (r.isSuccessed()) {
										JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
										try {
											String data = jsonResult
													.getJsonObject().getString(
															"data");
											// The detail JSON travels through Application.objMap
											// under "shop_detail", not as an intent extra. Request
											// code 703 is the one onActivityResult checks.
											Application.objMap.put("shop_detail",
													data);
											Intent detail = new Intent(
													ShoppingSeparateActivity.this,
													ShoppingDetailActivity.class);
											detail.putExtra("cart_flg", "false");
											dialog.dismiss();
											startActivityForResult(detail, 703);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										dialog.dismiss();
										Toast.makeText(ShoppingSeparateActivity.this, r.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
		});
		shopping_list.setXListViewListener(new DocumentListView.IXListViewListener() {
			public void onRefresh() {
				// Both refresh and load-more run after a 1000 ms delay on handler. onDestroy
				// removes these runnables so they cannot fire after the fields are cleared.
				handler.postDelayed(new Runnable() {
					public void run() {
						currentPage = 1;
						initData();
					}
				}, 1000);
			}

			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					public void run() {
						// The page is advanced before the request; moreData steps it back if the
						// server reports failure.
						currentPage++;
						moreData();
					}
				}, 1000);
			}
		});
	}

	/**
	 * Only the first BACK press is handled (repeat count 0), using the same steps as the
	 * head_black button. Every other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return false;
		}
	}

	protected void onDestroy() {
		// Outstanding requests and delayed tasks are cancelled first, because their callbacks use
		// dataList, adapter and shopping_list, which are set to null below.
		MyHttpClient.getDefault().cancelAllRequests();
		handler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		shopping_list = null;
		dataList.clear();
		dataList = null;
		adapter = null;
		all = null;
		sale = null;
		price = null;
		// Dropping the cached first page means a later screen cannot read this category's data.
		Application.objMap.remove("shop_separate");
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the detail screen (code 703) matters here. This screen then also
		// finishes with RESULT_OK and stores "close" in objMap, so the close passes further back.
		// Other codes or results just go to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 703:
				ImageLoader.getInstance().stop();
				ImageLoader.getInstance().clearMemoryCache();
				Application.objMap.put("close", "close");
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
