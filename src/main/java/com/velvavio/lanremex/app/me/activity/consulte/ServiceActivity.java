/*
 * Shows the signed-in user's favourited services as a paged pull-to-refresh list and opens a
 * service's detail page on tap. onCreate reads the user id from the "login" preferences, binds the
 * adapter to dataList and requests page 1. The refresh and load-more listeners reset or advance
 * currentPage and call getData after a one-second delay. getData posts to the collect list
 * endpoint and hands the "data" string to init_post_finish, which merges the page into dataList,
 * toggles load-more and switches between the list and the empty view. The adapter, the click
 * handler and init_post_finish all read the same dataList instance, so it is cleared and appended
 * to rather than replaced.
 */
package com.velvavio.lanremex.app.me.activity.consulte;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.me.adapter.ServiceAdapter;
import com.velvavio.lanremex.app.me.vo.GoodsCollectVo;
import com.velvavio.lanremex.app.service.activity.ServiceDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务收藏页面
 * 
 */
public class ServiceActivity extends FragmentActivity {
	/*-----界面--------*/
	// 中间部分
	private DocumentListView listView;
	// 中间无内容页面
	private RelativeLayout empty;
	// 列表容器
	private LinearLayout ll_list;
	// 提示
	private TextView text;
	// 编辑修改内容
	private ImageView doc;
	/*------数据----------*/
	// 收藏服务列表
	private ServiceAdapter adapter;
	/**
	 * Created once in onCreate and shared by reference with ServiceAdapter; page 1 clears it and
	 * later pages append to it, so assigning a new instance would detach the adapter.
	 */
	private ArrayList<GoodsCollectVo> dataList;
	// 用户ID
	private String userId;
	// 当前页
	private int currentPage = 1;
	/**
	 * Its pending tasks are removed in onDestroy, so a queued refresh or load-more does not call
	 * getData after the activity is gone.
	 */
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_collect_list);
		SharedPreferences mSharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Defaults to an empty string when no "_id" is stored; the request is still sent with it
		// as both opUserId and userId.
		userId = mSharedPreferences.getString("_id", "");
		dataList = new ArrayList<GoodsCollectVo>();
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		empty = (RelativeLayout) findViewById(R.id.empty);
		text = (TextView) findViewById(R.id.text);
		text.setText("您还没有收藏过服务，赶快去收藏一个吧。");
		listView = (DocumentListView) findViewById(R.id.listView);
		adapter = new ServiceAdapter(ServiceActivity.this, dataList, userId);
		listView.setAdapter(adapter);
		// Load-more stays off until init_post_finish receives a full page that is not the last
		// one.
		listView.setPullLoadEnable(false);
		/* 填充数据 */
		currentPage = 1;
		getData();
		// 设置监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Taps are acted on only while ClickUtil.processFlag is set; setProcessFlag and
				// getTime are called before acting.
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					if (position != 0) {
						Intent intent = new Intent(ServiceActivity.this, ServiceDetailActivity.class);
						// Row 0 is skipped and the other rows are shifted by one, so row 3 opens
						// dataList.get(2).
						intent.putExtra("_id", dataList.get(position - 1).getGoodsId());
						startActivity(intent);
					}
				}
			}
		});
		listView.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A refresh restarts at page 1, which makes init_post_finish clear
						// dataList before it adds the new page.
						currentPage = 1;
						getData();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage++;
						getData();
					}
				}, 1000);
			}
		});
		// 编辑
		doc = (ImageView) findViewById(R.id.iv_community_addDoc);
		// Hidden from the start; its listener below only swaps the icon.
		doc.setVisibility(View.GONE);
		doc.setOnClickListener(new View.OnClickListener() {
			// The edit-mode toggle lives in the listener itself; with an empty dataList a tap
			// changes nothing.
			boolean flg = true;

			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					if (flg && dataList.size() > 0) {
						flg = false;
						doc.setBackgroundResource(R.drawable.ic_finish);
					} else if ((!flg) && dataList.size() > 0) {
						flg = true;
						doc.setBackgroundResource(R.drawable.ic_editor);
					}
				}
			}
		});
		// back
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Stops pending image loads and drops the in-memory image cache before
					// closing.
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					ServiceActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 获取收藏的服务数据
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("opUserId", userId);
		params.put("userId", userId);
		// Both user fields carry the same id; page is the one-based currentPage.
		params.put("style", "2");
		params.put("page", currentPage);
		MyHttpClient.getDefault().post("/cus/goodsCollect/v1/list", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult result) {
				// On failure the server message is shown as a toast and both pull indicators are
				// stopped; on success the "data" field is passed on as a string.
				if (result.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
					String data;
					try {
						data = jsonResult.getJsonObject().getString("data");
						init_post_finish(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ServiceActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		});
	}

	// 处理获取到的信息
	private void init_post_finish(String data) throws JSONException {
		if (currentPage == 1) {// 第一页换掉旧的，后面的页接在后面
			dataList.clear();
		}
		// The payload holds "voList" (the items) and "pagecount" (total pages); Integer.valueOf
		// throws NumberFormatException if pagecount is not numeric.
		JSONObject jsonObject = new JSONObject(data);
		String voList = jsonObject.getString("voList");
		String pagecount = jsonObject.getString("pagecount");
		int count = Integer.valueOf(pagecount);
		Gson gson = new Gson();
		ArrayList<GoodsCollectVo> mDataList = gson.fromJson(voList, new TypeToken<List<GoodsCollectVo>>() {
		}.getType());
		if (mDataList != null && mDataList.size() > 0) {
			dataList.addAll(mDataList);
			adapter.notifyDataSetChanged();
			// Load-more is offered only when this page had at least 10 items and is not the last:
			// with pagecount 3, a full page 2 enables it and page 3 disables it. An empty page
			// leaves the previous setting unchanged.
			if (mDataList.size() >= 10 && count != currentPage) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		// The empty view is chosen from the whole dataList, not from the page just received.
		if (dataList.size() > 0) {
			empty.setVisibility(View.GONE);
			ll_list.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			ll_list.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first event of a back press closes the activity and returns true; every other
		// key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// 取消所有访问网络的进程
		MyHttpClient.getDefault().cancelAllRequests();
		// Drops queued refresh and load-more runnables so they do not run after destroy.
		handler.removeCallbacksAndMessages(null);
		// 停止加载任务
		ImageLoader.getInstance().stop();
		// 清除缓存
		ImageLoader.getInstance().clearMemoryCache();
		// 界面
		empty = null;
		text = null;
		ll_list = null;
		listView = null;
		doc = null;
		// 数据
		adapter = null;
		dataList.clear();
		// 释放页面资源
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
