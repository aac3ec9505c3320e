/*
 * Shows the logged-in user's own posts as a paged list that supports pull-to-refresh and
 * load-more. getData posts the user id and currentPage. Its response handler passes the "data"
 * text to init_post_finish, which parses it, fills the adapter's shared dataList, sets load-more
 * and switches between the list and the empty view. Tapping a row fetches that post's detail, puts
 * its docVo in Application.objMap and opens DocumentActivity. currentPage must be set before each
 * getData call, because init_post_finish reads it when the response arrives.
 */
package com.velvavio.lanremex.app.me.activity.post;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.velvavio.lanremex.app.community.activity.DocumentActivity;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.me.adapter.PublishAdapter;
import com.velvavio.lanremex.app.me.vo.DocMeListVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends FragmentActivity {
	
	private DocumentListView listView; // 文档列表
	private PublishAdapter adapter; // 我的发帖列表adapter
	private ArrayList<DocMeListVo> dataList; // 我的发帖列表数据
	/**
	 * Refresh and onResume reset this to 0 and load-more adds 1. Page 0 replaces the list and any
	 * other page appends to it.
	 */
	private int currentPage = 0; // 当前页码
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务
	
	/**
	 * Read from the "login" preferences under "_id", or "" when absent. Only the list request uses
	 * it; the detail request takes the id from Application.app instead.
	 */
	private String userId;
	
	private RelativeLayout empty;
	private TextView text;
	private LinearLayout ll_list;
	
	private CustomProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_post_list);
		
		List<Integer> imageViewRes = new ArrayList<Integer>();
		imageViewRes.add(R.drawable.progress_loading_image_01);
		imageViewRes.add(R.drawable.progress_loading_image_02);
		// This dialog is shown only while a post's detail request is running.
		dialog = new CustomProgressDialog(this,"请稍后…",imageViewRes);
		
		SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
		userId = login.getString("_id", "");
		dataList = new ArrayList<DocMeListVo>();
		
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
        empty = (RelativeLayout) findViewById(R.id.empty);
        text = (TextView) findViewById(R.id.text);
        text.setText("您还没有发表过帖子哦，快去发表一个。");

		listView = (DocumentListView) findViewById(R.id.listView);
		adapter = new PublishAdapter(getApplicationContext(),dataList);
		listView.setAdapter(adapter);
		// Load-more stays off until a page comes back with at least 10 items.
		listView.setPullLoadEnable(false);
		currentPage = 0;
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ClickUtil.processFlag) {// 防止重复点击
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();

					// Row positions are offset by one against dataList, so position 0 does
					// nothing. Position 3, for example, opens dataList.get(2).
					if (position != 0) {

						dialog.show();
						
						RequestParams params = new RequestParams();
						params.put("_id", dataList.get(position - 1).get_id());
						params.put("picType", "m");
						params.put("userId", Application.app.getUserVo().get_id());
						
						MyHttpClient.getDefault().post("/cus/home/v1/detail",params,  new MyJsonHttpResponseHandler(){
							@Override
							protected void onResponse(ExecutionResult result) {
								// The dialog is dismissed before the success check, so it closes
								// on both the success and the failure path.
								dialog.dismiss();
								if (result.isSuccessed()) {
									JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;

									try {
										String data = jsonResult.getJsonObject()
												.getString("data");
										String docVo = new JSONObject(data)
												.getString("docVo");
										// The detail's docVo JSON text goes to the next screen
										// through the shared Application.objMap under "docVo", not
										// as an Intent extra.
										Application.objMap.put("docVo",docVo);
										Intent intent = new Intent(PublishActivity.this, DocumentActivity.class);
										startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									Toast.makeText(PublishActivity.this,
											result.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
								
							}
						});
					}
				}
			}
		});
		
		listView.setXListViewListener(new DocumentListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Both refresh and load-more wait one second before requesting. onDestroy removes
				// any run that is still pending.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage = 0;
						getData();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage += 1;

						getData();
					}
				}, 1000);
			}
		});

		getData();
	}
	
	@Override
	protected void onResume() {
		// The "addPost" flag is removed as soon as it is seen, so each flag triggers only one
		// reload of page 0.
		String add = (String) Application.objMap.get("addPost");
		if (add != null && "true".equals(add)) {
			Application.objMap.remove("addPost");
			currentPage = 0;
			getData();
		}
		super.onResume();
	}
	
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		params.put("currentPage", currentPage);
		params.put("type", 0);
		
		MyHttpClient.getDefault().post("/cus/document/v1/me",params,  new MyJsonHttpResponseHandler(){
			@Override
			protected void onResponse(ExecutionResult result) {
				if (result.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;

					try {
						String data = jsonResult.getJsonObject().getString("data");
						init_post_finish(data);
					} catch (JSONException e) {
						e.printStackTrace();
						listView.stopRefresh();
						listView.stopLoadMore();
					}

				} else {
					Toast.makeText(PublishActivity.this,
							result.getMessage(),
							Toast.LENGTH_SHORT).show();
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		});
	}
	
	private void init_post_finish(String data) throws JSONException {
		String list = new JSONObject(data).getString("list");	
		Gson gson = new Gson();
		
		// The "list" array is parsed into DocMeListVo items through Gson, using a TypeToken to
		// keep the generic element type.
		ArrayList<DocMeListVo> mDataList = gson.fromJson(list, new TypeToken<List<DocMeListVo>>() { }.getType());

		if (currentPage == 0) {// 第一页换掉旧的，后面的页接在后面
			dataList.clear();
		}
		// A null or empty page adds nothing and leaves the load-more setting as it was.
		if(mDataList != null && mDataList.size() > 0){
			dataList.addAll(mDataList);
			
			// A page shorter than 10 items is treated as the last one. For example, 7 items turns
			// load-more off and 10 items keeps it on.
			if (mDataList.size() < 10) {
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
		}
		
		adapter.notifyDataSetChanged();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		// The check uses the accumulated list, so an empty later page still keeps the list
		// visible.
		if (dataList.size() > 0) {
			empty.setVisibility(View.GONE);
			ll_list.setVisibility(View.VISIBLE);
		}else{
			empty.setVisibility(View.VISIBLE);
			ll_list.setVisibility(View.GONE);
		}
	}
	
	// 实体硬件上的返回键处理功能
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with a repeat count of 0, is handled and returns true. Any
		// other key returns false without calling super.
		boolean r = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			r = true;
		}
		return r;
	}
	
	@Override
	protected void onDestroy() {
		// This cancels every request on the shared default client, including a pending detail
		// call. Removing the handler's callbacks stops a delayed getData from running after
		// destroy.
		MyHttpClient.getDefault().cancelAllRequests();
		handler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		empty = null;
		text = null;
		ll_list = null;
		listView = null;
		adapter = null;
		this.dataList.clear();
		// The view fields are cleared and the content is swapped to an empty layout before
		// super.onDestroy.
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
