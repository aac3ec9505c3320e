/*
 * Shows the signed-in user's collected goods in a paged pull-to-refresh list, and opens a goods
 * detail screen when an entry is tapped. onCreate builds the views and an adapter around the
 * shared dataList, then calls getData. getData posts the page held in currentPage and passes the
 * response to init_post_finish, which replaces or appends entries and switches load-more and the
 * empty view. Refresh resets currentPage to 1 and load-more increments it, each one second later
 * on handler. The back key, the header back view and onDestroy each stop ImageLoader and clear its
 * memory cache.
 */
package com.velvavio.lanremex.app.me.activity.consulte;

import android.content.Intent;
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
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.me.adapter.GoodsAdapter;
import com.velvavio.lanremex.app.me.vo.GoodsCollectVo;
import com.velvavio.lanremex.app.shopping.activity.ShoppingDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏商品
 */
public class GoodsActivity extends FragmentActivity{
	private CustomProgressDialog dialog;		//进度条对话框
	private GoodsAdapter adapter;				//适配器
	/**
	 * The adapter holds this same list instance, so any clear or addAll must be followed by
	 * notifyDataSetChanged; list position p maps to index p-1 here.
	 */
	private ArrayList<GoodsCollectVo> dataList;		//收藏集合
	private DocumentListView listView;
	private ImageView doc;
	private RelativeLayout empty;		//查询无结果
	private TextView text;
	private LinearLayout ll_list;
	/**
	 * Sent as page by getData; init_post_finish clears dataList only when it is 1.
	 */
	private int currentPage = 1;		//当前页
	/**
	 * onDestroy removes any task still pending on it.
	 */
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务
	/**
	 * Login id from the login preferences, sent as both opUserId and userId in getData.
	 */
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_collect_list);
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(this,"请稍后…",idList);
		
		userId = getSharedPreferences("login", MODE_PRIVATE).getString("_id", "");
		
		dataList = new ArrayList<GoodsCollectVo>();
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		empty = (RelativeLayout) findViewById(R.id.empty);
		text = (TextView) findViewById(R.id.text);
		text.setText("您还没有收藏过商品，赶快去收藏一个吧。");
		listView = (DocumentListView) findViewById(R.id.listView);
		adapter = new GoodsAdapter(this, dataList, userId);
		listView.setAdapter(adapter);
		// Load-more stays off until init_post_finish receives a full page that is not the last.
		listView.setPullLoadEnable(false);
		currentPage = 1;
		getData();		//加载数据 
		
		//列表子选项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Proceeds only while ClickUtil.processFlag is true, and calls setProcessFlag and
				// getTime before any work; every click handler in this file uses the same guard.
				if(ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// 位置0是列表头
					if(position != 0) {
						RequestParams params = new RequestParams();
						// Subtracts one for the header, so tapping position 3 reads
						// dataList.get(2).
						params.put("_id",dataList.get(position-1).getGoodsId());
						params.put("picType", "m");
						// The detail request takes the user id from Application.app, not from the
						// userId field.
						params.put("userId", Application.app.getUserVo().get_id());
						dialog.show();
						MyHttpClient.getDefault().post("/cus/goods/v1/detail", params, new MyJsonHttpResponseHandler() {
							@Override
							protected void onResponse(ExecutionResult result) {
								if(result.isSuccessed()) {
									JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)result;
									try {
										String data = jsonResult.getJsonObject().getString("data");
										// The detail JSON string is handed to
										// ShoppingDetailActivity through the shared
										// Application.objMap under shop_detail, not through the
										// Intent.
										Application.objMap.put("shop_detail", data);
										dialog.dismiss();
										Intent detail = new Intent(GoodsActivity.this, ShoppingDetailActivity.class);
										detail.putExtra("cart_flg", "false");
										startActivity(detail);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else {
									dialog.dismiss();
									Toast.makeText(GoodsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}
		});
		
		//为列表设置刷新事件
		listView.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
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
						// Incremented before the request, so the response counts as a later page
						// and is appended rather than replacing the list.
						currentPage++;
						getData();
					}
				}, 1000);
			}
		});
		
		doc = (ImageView) findViewById(R.id.iv_community_addDoc);
		doc.setVisibility(View.GONE);
		doc.setOnClickListener(new View.OnClickListener() {
			// Per-listener toggle: a click while true shows the finish icon, a click while false
			// shows the editor icon; with an empty dataList a click changes nothing.
			boolean flg = true;
			@Override
			public void onClick(View v) {
				if(ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					if (flg && dataList.size() > 0) {
						flg = false;
						doc.setBackgroundResource(R.drawable.ic_finish);
					} else if (!flg && dataList.size() > 0) {
						flg = true;
						doc.setBackgroundResource(R.drawable.ic_editor);
					}
				}
			}
		});
		
		View v = findViewById(R.id.head_black);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					finish();
				}
			}
		});
	}
	
	/**
	 * 数据加载
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("opUserId", userId);
		params.put("userId", userId);
		params.put("style", "1");
		params.put("page", currentPage);
		// Requests one page of collected goods with style 1. On failure it shows the server
		// message and ends both the refresh and load-more indicators.
		MyHttpClient.getDefault().post("/cus/goodsCollect/v1/list", params,new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult result) {
				if(result.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)result;
					try {
						String data = jsonResult.getJsonObject().getString("data");
						init_post_finish(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(GoodsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		});
	}
	
	/**
	 * Parses data as an object with voList, a JSON array of GoodsCollectVo, and pagecount, a
	 * numeric string. It merges the page into dataList, stops both indicators, then shows either
	 * the list or the empty view.
	 */
	private void init_post_finish(String data) throws JSONException {
		if (currentPage == 1) {// 第一页换掉旧的，后面的页接在后面
			dataList.clear();
		}
		JSONObject jsonObject = new JSONObject(data);
		String voList = jsonObject.getString("voList");
		String pagecount = jsonObject.getString("pagecount");
		int count = Integer.valueOf(pagecount);
		
		Gson gson = new Gson();
		ArrayList<GoodsCollectVo> mDataList = gson.fromJson(voList, new TypeToken<List<GoodsCollectVo>>(){}.getType());
		
		// An empty or null page leaves load-more in whatever state the previous page set.
		if(mDataList !=null && mDataList.size() > 0) {
			dataList.addAll(mDataList);
			adapter.notifyDataSetChanged();
			// Another page is offered only after a full page of at least 10 entries that is not
			// the last: with pagecount 3, page 2 with 10 entries enables load-more and page 3
			// disables it.
			if(mDataList.size() >= 10 && count != currentPage) {
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
		}
		
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		// Checks the accumulated list rather than this page, so an empty later page still shows
		// the list.
		if(dataList.size() > 0) {
			empty.setVisibility(View.GONE);
			ll_list.setVisibility(View.VISIBLE);
		}else {
			empty.setVisibility(View.VISIBLE);
			ll_list.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Back with repeat count 0 releases image loading and finishes; any other key returns false
	 * without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Cancels all requests on the client returned by getDefault before the view fields are
		// nulled below.
		MyHttpClient.getDefault().cancelAllRequests();
		// A null token removes every pending refresh and load-more runnable, so getData cannot run
		// after teardown.
		handler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		empty = null;
		text = null;
		ll_list = null;
		listView = null;
		doc = null;
		adapter = null;
		dataList.clear();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
