/*
 * Shows a pageable list of goods for one ad. The title, url, content and adId come from the
 * intent. The first page arrives as JSON text in Application.objMap under "shop_kill" and is
 * parsed in onCreate without any request. Pull-to-refresh (initData) and load-more (moreData) each
 * wait 1000 ms on the handler, then post to "/cus/goods/v1/listcus". Refresh clears dataList
 * before appending, while load-more sends the last item's id as lastGoodsId and appends after it.
 * post_finish is the parser both paths share: it appends the "goodsVo" array, sets whether
 * load-more is allowed, and resets the list view's refresh state.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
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
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.shopping.adapter.ShoppingKillAdapter;
import com.velvavio.lanremex.app.shopping.vo.GoodstpVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class ShoppingKillActivity extends FragmentActivity {

	private ShoppingKillAdapter adapter;
	private DocumentListView shopping_list;
	private ArrayList<GoodstpVo> dataList;

	private String adId;
	private String content;
	private String url;
	/**
	 * Runs the delayed refresh and load-more tasks. onDestroy drops them, so none run after
	 * teardown.
	 */
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_kill);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.head_title)).setText(title);
		url = getIntent().getStringExtra("url");
		content = getIntent().getStringExtra("content");
		shopping_list = (DocumentListView) findViewById(R.id.list);
		// Load-more stays off until post_finish sees a full page.
		shopping_list.setPullLoadEnable(false);
		dataList = new ArrayList<GoodstpVo>();
		adId = getIntent().getStringExtra("adId");
		// This must come before post_finish below, because post_finish calls
		// adapter.notifyDataSetChanged and the adapter is created here.
		initList();

		initBt();
		// 传递过来的数据
			String data = (String) Application.objMap
					.get("shop_kill");
			dataList.clear();
			try {
				// The first page is parsed from the text the caller handed over, so opening this
				// screen makes no network call.
				post_finish(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	private void initBt() {
		findViewById(R.id.head_black).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							finish();
						}
					}
				});
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("adId", adId);
		params.put("picType", "s");
		MyHttpClient.getDefault().post("/cus/goods/v1/listcus", params,
				new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								// The list is cleared only after a successful reply, just before
								// parsing, so a refresh replaces the rows. A failed refresh keeps
								// the old ones.
								dataList.clear();
								post_finish(data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(ShoppingKillActivity.this,
									r.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Parses data as a JSON object, reads its "goodsVo" array into GoodstpVo items and appends
	 * them to dataList. It then turns load-more on or off and stops both the refresh and the
	 * load-more indicators, whichever one started the call.
	 */
	private void post_finish(String data) throws JSONException {
		String goods_vo = new JSONObject(data).getString("goodsVo");
		// 解析json
		Gson gson = new Gson();
		ArrayList<GoodstpVo>  mGoodsVoList = (ArrayList<GoodstpVo>) gson
				.fromJson(goods_vo, new TypeToken<List<GoodstpVo>>() {
				}.getType());
		// 添加数据
		if (mGoodsVoList != null && mGoodsVoList.size() > 0) {
			dataList.addAll(mGoodsVoList);
		}
		// A page of fewer than 9 items is taken as the last one. For example, a reply of 9 items
		// keeps load-more enabled, while a reply of 5, or null, disables it.
		if (mGoodsVoList == null || mGoodsVoList.size() < 9) {
			shopping_list.setPullLoadEnable(false);
		} else {
			shopping_list.setPullLoadEnable(true);
		}
		adapter.notifyDataSetChanged();
		shopping_list.stopRefresh();
		shopping_list.stopLoadMore();
		// The refresh-time label is set to a fixed "just now" text.
		shopping_list.setRefreshTime("刚刚");
	}

	private void moreData() {
		try {
			RequestParams params = new RequestParams();
			params.put("adId", adId);
			// The last loaded item's id tells the server where the next page starts. On an empty
			// list, get(-1) throws, the outer catch logs it and no request is sent.
			params.put("lastGoodsId",
					dataList.get(dataList.size() - 1).get_id());
			params.put("picType", "s");
			MyHttpClient.getDefault().post("/cus/goods/v1/listcus", params,
					new MyJsonHttpResponseHandler() {

						@Override
						protected void onResponse(ExecutionResult r) {
							if (r.isSuccessed()) {
								JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
								try {
									String data = jsonResult.getJsonObject()
											.getString("data");
									// Unlike the refresh path, dataList is not cleared here, so
									// the new page is appended after the current rows.
									post_finish(data);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(ShoppingKillActivity.this,
										r.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initList() {
		adapter = new ShoppingKillAdapter(this,url,content,dataList);
		shopping_list.setAdapter(adapter);
		shopping_list
				.setXListViewListener(new DocumentListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Both the refresh and the load-more request start 1000 ms after the
						// gesture.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								initData();
							}
						}, 1000);
					}

					@Override
					public void onLoadMore() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								moreData();
							}
						}, 1000);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		// Passing null removes every pending task on this handler, so initData and moreData cannot
		// run against the fields nulled below.
		handler.removeCallbacksAndMessages(null);
		shopping_list = null;
		dataList.clear();
		dataList = null;
		adapter = null;
		setContentView(R.layout.view_null);
		// Removes the handed-over first page so it is not reused when the screen opens later.
		Application.objMap.remove("shop_kill");
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A RESULT_OK reply carrying request code 703 finishes this screen as well.
			case 703: {
				finish();
				break;
			}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
