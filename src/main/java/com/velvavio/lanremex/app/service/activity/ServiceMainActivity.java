/*
 * Shows the service home page as one pull-to-refresh list. Its backing dataList mixes types: index
 * 0 is always a list of DocBanVo banners, followed by section header rows and GoodsBusCusVo
 * service rows. onCreate wires up the list and its click handling, then calls initData, which
 * posts to the homecus endpoint and passes the data string to init_post_finish to rebuild
 * dataList. Pull-down re-runs initData and pull-up runs moreData, each after a one-second delay on
 * the shared Handler; both response handlers call stopList on success, failure and JSON errors.
 * onDestroy cancels requests and delayed tasks before releasing the fields those callbacks use.
 */
package com.velvavio.lanremex.app.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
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
import com.velvavio.lanremex.app.service.adapter.ServiceMainAdapter;
import com.velvavio.lanremex.app.service.vo.GoodsBusCusVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 服务首页（轮播图、频道、热门推荐、最新更新、全部服务）
 */
public class ServiceMainActivity extends FragmentActivity {

	private DocumentListView serviceListView;
	/**
	 * Typed Object because index 0 holds the banner list and later indexes hold GoodsBusCusVo
	 * rows. The adapter gets this same list, so changes here appear after notifyDataSetChanged.
	 */
	private ArrayList<Object> dataList;

	private ServiceMainAdapter serviceAdapter;
	/**
	 * onDestroy removes all of its callbacks, so a refresh still waiting on its delay cannot run
	 * after teardown.
	 */
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_service_main);

		serviceListView = (DocumentListView) findViewById(R.id.servicelist);
		// Load-more stays off until a response contains a full page of at least 10 services.
		serviceListView.setPullLoadEnable(false);

		dataList = new ArrayList<Object>();
		// Reserving index 0 before any data arrives keeps the banner slot in place even if the
		// first request fails.
		dataList.add(new ArrayList<DocBanVo>());// 第一项放轮播图

		serviceAdapter = new ServiceMainAdapter(ServiceMainActivity.this,
				dataList);
		serviceListView.setAdapter(serviceAdapter);
		serviceListView
				.setXListViewListener(new DocumentListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// The delayed task runs initData on the thread that created the handler;
						// the request callback, not this task, stops the refresh indicator.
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
						// Acts only while ClickUtil.processFlag is true, and calls setProcessFlag
						// and getTime before doing any work; every click handler in this document
						// uses the same gate.
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();// 读取现在的时间
							// 列表头、轮播图、频道之后是服务，最后一行是尾部
							if (position > 2 && position - 2 < dataList.size()) {
								// Position p reads dataList[p - 2]. For example, p = 3 gives index
								// 1, the first row after the banner slot at index 0, and positions
								// up to 2 are never looked up. addSection sets no id on its header
								// rows, and a row whose id is null or empty opens nothing.
								String _id = ((GoodsBusCusVo) dataList
										.get(position - 2)).get_id();
								if (_id != null && !"".equals(_id)) {
									Intent intent = new Intent(
											ServiceMainActivity.this,
											ServiceDetailActivity.class);
									intent.putExtra("_id", _id);
									startActivity(intent);
								}
							}
						}
					}
				});

		// The first load runs at once, without the one-second delay used for pull-to-refresh.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// picType s is sent both for the first page here and for later pages in moreData.
		params.put("picType", "s");
		MyHttpClient.getDefault().post("/cus/goodsbus/v1/homecus", params,
				new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							// The cast relies on a successful result from this handler being a
							// JSONObjectExecutionResult. Its data field is read as a string and
							// parsed again in init_post_finish.
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								init_post_finish(data);
							} catch (JSONException e) {
								e.printStackTrace();
								// The list must be stopped here because init_post_finish, which
								// normally stops it, did not finish.
								stopList();
							}
						} else {
							Toast.makeText(ServiceMainActivity.this,
									r.getMessage(), Toast.LENGTH_SHORT).show();
							stopList();
						}
					}
				});
	}

	/**
	 * Rebuilds dataList in this order: the banner slot, then the hot, new and all-services
	 * sections. Each section is preceded by a header row and is added only when it is not empty.
	 */
	private void init_post_finish(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		Gson gson = new Gson();
		// All four arrays are parsed before dataList is cleared, so a missing key throws
		// JSONException while the previous rows are still shown.
		ArrayList<DocBanVo> mDocBanList = gson.fromJson(
				jsonObject.getString("banVo"),
				new TypeToken<List<DocBanVo>>() {
				}.getType());
		ArrayList<GoodsBusCusVo> mHotList = gson.fromJson(
				jsonObject.getString("hotVo"),
				new TypeToken<List<GoodsBusCusVo>>() {
				}.getType());
		ArrayList<GoodsBusCusVo> mNewList = gson.fromJson(
				jsonObject.getString("newVo"),
				new TypeToken<List<GoodsBusCusVo>>() {
				}.getType());
		ArrayList<GoodsBusCusVo> mGoodsList = gson.fromJson(
				jsonObject.getString("goodscusVo"),
				new TypeToken<List<GoodsBusCusVo>>() {
				}.getType());

		// 轮播图的位置始终保留
		dataList.clear();
		// A null banner list is replaced with an empty one, so index 0 is always a list.
		dataList.add(mDocBanList != null ? mDocBanList
				: new ArrayList<DocBanVo>());
		addSection(mHotList, R.drawable.ic_homepage_hotsubtitle, "热门推荐");
		addSection(mNewList, R.drawable.ic_homepage_newsubtitle, "最新更新");
		addSection(mGoodsList, R.drawable.ic_homepage_listsubtitle, "全部服务");
		// Ten or more services on this page turn load-more on; 9, or a null list, turns it off and
		// treats this page as the last.
		serviceListView.setPullLoadEnable(mGoodsList != null
				&& mGoodsList.size() >= 10);
		serviceAdapter.notifyDataSetChanged();
		stopList();
	}

	/**
	 * A header row is a GoodsBusCusVo whose picpath holds the drawable resource id as a decimal
	 * string and whose title is the section name, followed by the section's items. A null or empty
	 * list adds nothing, not even the header.
	 */
	private void addSection(ArrayList<GoodsBusCusVo> list, int picId,
			String headTitle) {
		if (list != null && list.size() > 0) {
			GoodsBusCusVo temp = new GoodsBusCusVo();
			temp.setPicpath(String.valueOf(picId));
			temp.setTitle(headTitle);
			dataList.add(temp);
			dataList.addAll(list);
		}
	}

	private void moreData() {
		RequestParams params = new RequestParams();
		params.put("picType", "s");
		// The cursor is the id of the last row. That row is a GoodsBusCusVo because load-more is
		// enabled only after a page of at least 10 services has been appended at the end of
		// dataList.
		params.put("lastGoodsBusId",
				((GoodsBusCusVo) dataList.get(dataList.size() - 1)).get_id());
		MyHttpClient.getDefault().post("/cus/goodsbus/v1/homecus", params,
				new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								ArrayList<GoodsBusCusVo> list = new Gson()
										.fromJson(new JSONObject(data)
												.getString("goodscusVo"),
												new TypeToken<List<GoodsBusCusVo>>() {
												}.getType());
								if (list != null) {
									// New services are appended after the existing all-services
									// section, with no header row of their own.
									dataList.addAll(list);
								}
								// Same 10-row rule as the first page: a short page or a null list
								// turns load-more off.
								serviceListView.setPullLoadEnable(list != null
										&& list.size() >= 10);
								serviceAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(ServiceMainActivity.this,
									r.getMessage(), Toast.LENGTH_SHORT).show();
						}
						// Runs after success, failure and JSON errors alike, so the load-more
						// indicator stops in each case.
						stopList();
					}
				});
	}

	private void stopList() {
		serviceListView.stopRefresh();
		serviceListView.stopLoadMore();
		// The refresh time label is set to a fixed text, not a formatted clock time.
		serviceListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onDestroy() {
		// Requests and delayed tasks are cancelled first, so no callback reaches the fields set to
		// null below.
		MyHttpClient.getDefault().cancelAllRequests();
		handler.removeCallbacksAndMessages(null);

		// ImageLoader.getInstance returns one shared instance, so stopping it and clearing its
		// memory cache also affects other screens that use it.
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();

		serviceListView = null;
		dataList.clear();
		dataList = null;
		serviceAdapter.clear();
		serviceAdapter = null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
