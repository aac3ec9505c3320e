/*
 * Shows one service channel as a pull-to-refresh list. The intent's moduleType picks a title and a
 * modularId, and every request to /cus/goodsbus/v1/homecus sends that modularId. initData fetches
 * the first page, and init_post_finish rebuilds dataList as a banner list followed by titled
 * sections of GoodsBusCusVo items. moreData appends further items, using the last entry's _id as
 * the cursor. dataList is shared with ServiceChannelAdapter, so each change is followed by
 * notifyDataSetChanged. Refresh and load-more gestures are delayed by one second through handler,
 * and onDestroy cancels requests and pending callbacks before releasing the views.
 */
package com.velvavio.lanremex.app.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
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
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.community.entity.DocBanVo;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.service.adapter.ServiceChannelAdapter;
import com.velvavio.lanremex.app.service.vo.GoodsBusCusVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceChannelActivity extends FragmentActivity {

	private DocumentListView serviceListView;
	/**
	 * Mixed-type rows: index 0 holds a banner list, and later entries are GoodsBusCusVo section
	 * headers or items. The adapter, the click listener and moreData all index into this same
	 * list.
	 */
	private ArrayList<Object> dataList;

	private ServiceChannelAdapter serviceAdapter;

	private TextView title;

	/**
	 * Stays null when moduleType is missing or is not one of "1" to "5", and is then passed as-is
	 * in both requests.
	 */
	private String modularId;
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_service_channel);

		title = (TextView) findViewById(R.id.head_title);
		String type = getIntent().getStringExtra("moduleType");

		// Each moduleType value "1" to "5" maps to a fixed title and modularId. Any other value
		// leaves the title untouched and modularId null.
		if ("1".equals(type)) {
			title.setText("早教服务");
			modularId = "98d472930a8e46ef94af3b0373291695";
		} else if ("2".equals(type)) {
			title.setText("健康服务");
			modularId = "036025d7aebe4454b18e007faf23eebd";
		} else if ("3".equals(type)) {
			title.setText("月子服务");
			modularId = "5a6f01b5d49948188305d2ca4205b3ba";
		} else if ("4".equals(type)) {
			title.setText("摄影服务");
			modularId = "4ceb69f278a8452b9558becab2562e6c";
		} else if ("5".equals(type)) {
			title.setText("旅游服务");
			modularId = "81f82033211b4ef78d84ec003eec128a";
		}

		serviceListView = (DocumentListView) findViewById(R.id.servicelist);
		// Enabled at first; init_post_finish and moreData switch it on or off from the size of
		// each page.
		serviceListView.setPullLoadEnable(true);

		dataList = new ArrayList<Object>();
		// An empty placeholder list keeps index 0 a list before the first response arrives,
		// matching the shape after loading.
		dataList.add(new ArrayList<GoodsBusCusVo>());

		// Starts an asynchronous request before the adapter exists; init_post_finish uses
		// serviceAdapter when the response is handled.
		initData();

		serviceAdapter = new ServiceChannelAdapter(ServiceChannelActivity.this,
				dataList);
		serviceListView.setAdapter(serviceAdapter);
		serviceListView
				.setXListViewListener(new DocumentListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// The 1000 ms delay goes through handler, so onDestroy can drop a refresh
						// or load-more that has not started yet.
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

		serviceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							// 读取现在的时间
							ClickUtil.getTime();
							// Positions 0 to 2 are ignored, and position p reads dataList index
							// p-1; tapping position 4 opens the detail for dataList.get(3). The
							// _id check skips section header rows, since init_post_finish builds
							// them without setting an _id.
							if (position != 0
									&& position != 1
									&& position != 2 && position <= dataList.size()
									&& (((GoodsBusCusVo) dataList
											.get(position - 1)).get_id() != null)
									&& !"".equals(((GoodsBusCusVo) dataList
											.get(position - 1)).get_id())) {
								Intent intent = new Intent(
										ServiceChannelActivity.this,
										ServiceDetailActivity.class);
								intent.putExtra("_id",
										((GoodsBusCusVo) dataList
												.get(position - 1)).get_id());
								startActivity(intent);
							}
						}

					}
				});

		findViewById(R.id.head_black).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();// 读取现在的时间

							// Stops image loading and clears the memory cache before finishing, as
							// onDestroy also does.
							ImageLoader.getInstance().stop();
							ImageLoader.getInstance().clearMemoryCache();

							finish();
						}
					}
				});
	}

	/**
	 * Sends modularId with picType "s". On success the response's "data" string goes to
	 * init_post_finish. On failure the server message is shown as a Toast and both indicators are
	 * stopped. A JSONException is only printed.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("modularId", modularId);
		params.put("picType", "s");
		MyHttpClient.getDefault().post("/cus/goodsbus/v1/homecus", params,
				new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");

								// init_success
								init_post_finish(data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(ServiceChannelActivity.this,
									r.getMessage(), Toast.LENGTH_SHORT).show();
							serviceListView.stopRefresh();
							serviceListView.stopLoadMore();
						}
					}
				});
	}

	/**
	 * All four keys are read with getString, which throws JSONException if any is absent. Because
	 * this happens before dataList.clear(), a missing key leaves the old rows in place.
	 */
	private void init_post_finish(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String res_ban = jsonObject.getString("banVo");
		String newVo = jsonObject.getString("newVo");
		String hotVo = jsonObject.getString("hotVo");
		String goodscusVo = jsonObject.getString("goodscusVo");
		dataList.clear();
		Gson gson = new Gson();

		ArrayList<DocBanVo> mDocBanList = gson.fromJson(res_ban,
				new TypeToken<List<DocBanVo>>() {
				}.getType());
		ArrayList<GoodsBusCusVo> mNewList = gson.fromJson(newVo,
				new TypeToken<List<GoodsBusCusVo>>() {
				}.getType());
		ArrayList<GoodsBusCusVo> mHotList = gson.fromJson(hotVo,
				new TypeToken<List<GoodsBusCusVo>>() {
				}.getType());
		ArrayList<GoodsBusCusVo> mGoodsList = gson.fromJson(
				goodscusVo,
				new TypeToken<List<GoodsBusCusVo>>() {
				}.getType());

		String headTitle = "";
		// The banner list is skipped only when null, so an empty JSON array still occupies index
		// 0.
		if (mDocBanList != null) {
			dataList.add(mDocBanList);
		}
		// Sections are added in the order hot, new, all. Each starts with a header GoodsBusCusVo
		// whose picpath holds a drawable resource id as a decimal string. Example: 2 hot, 0 new
		// and 12 goods give banners, hotHeader, h1, h2, goodsHeader, g1 to g12, which is 17
		// entries.
		if (mHotList != null && mHotList.size() > 0) {
			GoodsBusCusVo temp = new GoodsBusCusVo();
			temp.setPicpath(String.valueOf(R.drawable.ic_homepage_hotsubtitle));
			headTitle = "热门推荐";
			temp.setTitle(headTitle);
			dataList.add(temp);
			dataList.addAll(mHotList);
		}
		if (mNewList != null && mNewList.size() > 0) {
			GoodsBusCusVo temp = new GoodsBusCusVo();
			temp.setPicpath(String.valueOf(R.drawable.ic_homepage_newsubtitle));
			headTitle = "最新更新";
			temp.setTitle(headTitle);
			dataList.add(temp);
			dataList.addAll(mNewList);

		}
		if (mGoodsList != null && mGoodsList.size() > 0) {
			GoodsBusCusVo temp = new GoodsBusCusVo();
			temp.setPicpath(String
					.valueOf(R.drawable.ic_homepage_listsubtitle));
			headTitle = "全部服务";
			temp.setTitle(headTitle);

			dataList.add(temp);
			dataList.addAll(mGoodsList);
		}
		// A page smaller than 10 goods is taken as the last one: 7 items disable load-more, while
		// 12 keep it enabled.
		if (mGoodsList == null || mGoodsList.size() < 10) {
			serviceListView.setPullLoadEnable(false);
		} else {
			serviceListView.setPullLoadEnable(true);
		}
		serviceAdapter.notifyDataSetChanged();

		serviceListView.stopRefresh();
		serviceListView.stopLoadMore();
		serviceListView.setRefreshTime("刚刚");

	}

	private void moreData() {
		try {
			RequestParams params = new RequestParams();
			params.put("modularId", modularId);
			// The cursor is the _id of whatever entry is last in dataList, cast to GoodsBusCusVo.
			// Any exception while building the request is caught by the outer catch and printed,
			// and no request is sent.
			params.put("lastGoodsBusId",
					((GoodsBusCusVo) dataList.get(dataList.size() - 1))
							.get_id());

			// Unlike initData, no picType is sent here.
			MyHttpClient.getDefault().post("/cus/goodsbus/v1/homecus",
					params, new MyJsonHttpResponseHandler() {
						@Override
						protected void onResponse(ExecutionResult r) {
							if (r.isSuccessed()) {
								JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
								try {
									String data = jsonResult.getJsonObject()
											.getString("data");
									String res_nor = new JSONObject(data)
											.getString("goodscusVo");

									Gson gson = new Gson();
									ArrayList<GoodsBusCusVo> list = gson
											.fromJson(
													res_nor,
													new TypeToken<List<GoodsBusCusVo>>() {
													}.getType());

									if (list != null && list.size() > 0) {

										// New items are appended after the existing rows without a
										// section header.
										dataList.addAll(list);

									}
									// Uses the same threshold of 10 as init_post_finish to decide
									// whether more pages may exist.
									if (list == null || list.size() < 10) {
										serviceListView.setPullLoadEnable(false);
									} else {
										serviceListView.setPullLoadEnable(true);
									}
									serviceAdapter.notifyDataSetChanged();

									serviceListView.stopRefresh();
									serviceListView.stopLoadMore();
									serviceListView.setRefreshTime("刚刚");
								} catch (JSONException e) {

									e.printStackTrace();
								}
							} else {
								Toast.makeText(ServiceChannelActivity.this,
										r.getMessage(), Toast.LENGTH_SHORT)
										.show();
								serviceListView.stopRefresh();
								serviceListView.stopLoadMore();
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Requests and delayed runnables are cancelled first because their callbacks use
		// serviceListView, dataList and serviceAdapter, which are nulled below.
		MyHttpClient.getDefault().cancelAllRequests();
		handler.removeCallbacksAndMessages(null);

		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();

		serviceListView = null;
		title = null;
		dataList.clear();
		dataList = null;
		serviceAdapter.clear();
		serviceAdapter = null;
		// Replaces the content view with view_null before super.onDestroy.
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
