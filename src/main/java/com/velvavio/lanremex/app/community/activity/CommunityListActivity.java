/*
 * Shows a paged list of documents for one module, read from the server, with a banner block and a
 * subtitle row above the items. onCreate reads moduleType and style from the shared
 * Application.objMap, which the launching screen must fill first, and onDestroy removes both keys.
 * initData loads the first page and init_post_finish rebuilds dataList from it; moreData appends
 * the next page, keyed by the last item's id. dataList is shared with the adapter, which is
 * notified after each change. Pull-to-refresh and load-more run these loads after a one-second
 * delay, and tapping an item fetches its detail and hands it to DocumentActivity through objMap.
 */
package com.velvavio.lanremex.app.community.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.velvavio.lanremex.app.community.adapter.DocumentMainAdapter;
import com.velvavio.lanremex.app.community.entity.DocBanVo;
import com.velvavio.lanremex.app.community.entity.DocumentCustomerVo;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.me.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListActivity extends FragmentActivity {
	
	private CustomProgressDialog dialog;
	
    private ImageView addDoc;
    
	private DocumentListView post_list;
	private DocumentMainAdapter post_adapter;
	
	/**
	 * Holds mixed rows for DocumentMainAdapter: the banner list first when present, then a
	 * subtitle DocumentCustomerVo, then the documents. The adapter is built on this same list
	 * object, so it must be changed in place and not replaced while the adapter uses it.
	 */
	private ArrayList<Object> dataList;
	
	// 模块类型
	private String moduleType;
	
	// 按各种类型查询资讯列表使用 “资讯列表”
	private String style;
	/**
	 * Runs the delayed refresh and load-more tasks; onDestroy removes its pending callbacks so a
	 * queued load cannot run after the fields are cleared.
	 */
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_community_list);
		
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(this, "请稍后…", idList);
		
		// 模块类型
		moduleType = (String) Application.objMap.get("moduleType");
		
		style = (String) Application.objMap.get("style");
		
		post_list = (DocumentListView) this.findViewById(R.id.post_list);
		post_list.setPullLoadEnable(true);
		
		dataList = new ArrayList<Object>();
		
		// 第一次进入刷新数据
		ArrayList<Object> item = new ArrayList<Object>();
		// A placeholder entry that init_post_finish clears. initData only sends the request here;
		// post_adapter, which the response handler needs, is created by initList just below.
		dataList.add(item);
		initData();
		
		initList();
		
		initBt();
		
		TextView title = (TextView) this.findViewById(R.id.head_title);
		// The header title is picked by the moduleType string; any other value keeps the title
		// from the layout.
		if("2".equals(moduleType)){
			title.setText("早产专区");
		}else if ("4".equals(moduleType)) {
			title.setText("早教资讯");
		}else if ("3".equals(moduleType)) {
			title.setText("健康资讯");
		}else if ("5".equals(moduleType)) {
			title.setText("月子资讯");
		}else if ("1".equals(moduleType)) {
			title.setText("摄影资讯");
		}else if ("6".equals(moduleType)) {
			title.setText("旅游资讯");
		}
	}
	
	/**
	 * 按钮初始化及点击事件
	 */
	private void initBt() {
		addDoc = (ImageView) this.findViewById(R.id.iv_community_addDoc);
		addDoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every click handler in this screen shares ClickUtil's flag, so taps that arrive
				// while an earlier one is being handled are dropped.
				if (ClickUtil.processFlag) {// 不在点击处理流程中
					ClickUtil.setProcessFlag();// 设置点击处理流程
					ClickUtil.getTime();
					SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
					String currentUserId = sp.getString("_id", "");
					// An empty stored _id in the login preferences means no user is signed in; a
					// toast is shown and LoginActivity opens half a second later.
					if (currentUserId == null || currentUserId.length() <= 0 || "".equals(currentUserId)) {
						Toast.makeText(CommunityListActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new Runnable() {
							
							public void run() {
								Intent in = new Intent(CommunityListActivity.this, LoginActivity.class);
								startActivity(in);
							}
						}, 500);
					} else {
						Intent i = new Intent(CommunityListActivity.this, DocumentAddActivity.class);
						i.putExtra("isNew","1");
						// This request code is matched in onActivityResult, which reloads the
						// first page when the add screen returns RESULT_OK.
						startActivityForResult(i,19513);
					}
				}
			}
		});
		
		this.findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (ClickUtil.processFlag) {// 不在点击处理流程中
					ClickUtil.setProcessFlag();// 设置点击处理流程
					ClickUtil.getTime();
					// Stops pending image loads and frees cached bitmaps before leaving, as the
					// back key and onDestroy also do.
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					finish();
				}
			}
		});
	}
	
	/**
	 * Requests the first page: an empty lastDocumentId asks for the list from its start. On a
	 * failed call or a malformed body the refresh and load-more indicators are still stopped, so
	 * the list does not stay in its loading state.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("moduleType",moduleType);
		params.put("propertyType","0");
		params.put("picType","s");
		params.put("style",style);
		params.put("lastDocumentId","");
		MyHttpClient.getDefault().post("/cus/home/v1/list",params,new MyJsonHttpResponseHandler() {

			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = ( JSONObjectExecutionResult) r;
					try {
						String data = jsonResult.getJsonObject().getString("data");
						init_post_finish(data);
					} catch (JSONException e) {
						e.printStackTrace();
						post_list.stopRefresh();
						post_list.stopLoadMore();
						post_list.setRefreshTime("刚刚");
					}
				} else {
					Toast.makeText(CommunityListActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					post_list.stopRefresh();
					post_list.stopLoadMore();
					post_list.setRefreshTime("刚刚");
				}
			}

		});
	}
	
	@SuppressWarnings("unchecked")
	private void init_post_finish(String data) throws JSONException{
		dataList.clear();
		JSONObject jsonObject = new JSONObject(data);
		String res_ban = jsonObject.getString("banVo");
		String res_nor = jsonObject.getString("docVo");
		Gson gson = new Gson();
		
		ArrayList<DocBanVo> mDocBanList = gson.fromJson(res_ban,new TypeToken<List<DocBanVo>>() {}.getType());
		ArrayList<DocumentCustomerVo> mDocNorList = gson.fromJson(res_nor,new TypeToken<List<DocumentCustomerVo>>() {}.getType());
		if(mDocBanList != null){
			Log.i("mChildCount",String.valueOf(mDocBanList.size()) + " 1");
			Log.i("mChildCount",mDocBanList.toString());
			dataList.add(mDocBanList);
		}
		if(mDocNorList != null && mDocNorList.size() > 0) {
			DocumentCustomerVo temp = new DocumentCustomerVo();
			temp.setPicMainPath(String.valueOf(R.drawable.ic_homepage_listsubtitle));
			if ("4".equals(style)) {
				temp.setModularName("全部资讯");
			} else if ("3".equals(style)) {
				temp.setModularName("全部帖子");
			}
			dataList.add(temp);
			dataList.addAll(mDocNorList);
		}
		
		if(mDocNorList == null || mDocNorList.size() < 10){
			post_list.setPullLoadEnable(false);
		}else{
			post_list.setPullLoadEnable(true);
		}
		
		post_adapter.notifyDataSetChanged();
		post_list.stopRefresh();
		post_list.stopLoadMore();
		post_list.setRefreshTime("刚刚");
	}
	
	@SuppressWarnings("unchecked")
	private void moreData(){
		try{
			RequestParams params = new RequestParams();
			params.put("moduleType",moduleType);
			params.put("propertyType","0");
			params.put("picType","s");
			params.put("style",style);
			params.put("lastDocumentId",((DocumentCustomerVo)dataList.get(dataList.size() - 1)).get_id());
			MyHttpClient.getDefault().post("/cus/home/v1/list",params,new MyJsonHttpResponseHandler() {

				@Override
				protected void onResponse(ExecutionResult r) {
					if (r.isSuccessed()) {
						JSONObjectExecutionResult jsonResult = ( JSONObjectExecutionResult) r;
						try {
							String data = jsonResult.getJsonObject().getString("data");
							JSONObject jsonObject = new JSONObject(data);
							String res_nor = jsonObject.getString("docVo");
							Gson gson = new Gson();
							
							ArrayList<DocumentCustomerVo> list = gson.fromJson(res_nor,new TypeToken<List<DocumentCustomerVo>>() {}.getType());
							if(list.size() > 0)	dataList.addAll(list);
							if(list.size() < 10){
								post_list.setPullLoadEnable(false);
							}else{
								post_list.setPullLoadEnable(true);
							}
							post_adapter.notifyDataSetChanged();
							post_list.stopRefresh();
							post_list.stopLoadMore();
							post_list.setRefreshTime("刚刚");
						} catch (JSONException e) {
							e.printStackTrace();
							post_list.stopRefresh();
							post_list.stopLoadMore();
							post_list.setRefreshTime("刚刚");
						}
					} else {
						Toast.makeText(CommunityListActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
						post_list.stopRefresh();
						post_list.stopLoadMore();
						post_list.setRefreshTime("刚刚");
					}
				}

			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initList() {
		post_adapter = new DocumentMainAdapter(this,dataList,false);
		
		post_list.setAdapter(post_adapter);
		
		// Load-more stays off until init_post_finish sees a full first page.
		post_list.setPullLoadEnable(false);
		post_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (ClickUtil.processFlag) {// 不在点击处理流程中
					ClickUtil.setProcessFlag();// 设置点击处理流程
					ClickUtil.getTime();
					// List position p maps to dataList index p - 1; positions 0 and 1 are passed
					// over, and only rows with a non-empty _id are opened.
					if(position != 0 && position != 1 && ((DocumentCustomerVo)dataList.get(position - 1)).get_id() != null && !"".equals(((DocumentCustomerVo)dataList.get(position - 1)).get_id())){
						dialog.show();
						RequestParams params = new RequestParams();
						params.put("_id",((DocumentCustomerVo)dataList.get(position - 1)).get_id());
						params.put("picType", "m");
						params.put("userId",Application.app.getUserVo().get_id());
						MyHttpClient.getDefault().post("/cus/home/v1/detail", params,new MyJsonHttpResponseHandler() {

							@Override
							protected void onResponse(ExecutionResult r) {
								// The progress dialog is dismissed before the result is checked,
								// so it also closes on failure.
								dialog.dismiss();
								if (r.isSuccessed()) {
									JSONObjectExecutionResult jsonResult = ( JSONObjectExecutionResult) r;
									try {
										String data = jsonResult.getJsonObject().getString("data");
										JSONObject jsonObject = new JSONObject(data);
										String docVo = jsonObject.getString("docVo");
										Intent intent = new Intent(CommunityListActivity.this,DocumentActivity.class);
										// DocumentActivity reads the raw docVo JSON from this
										// shared map key and removes it when it finishes.
										Application.objMap.put("docVo",docVo);
										CommunityListActivity.this.startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(CommunityListActivity.this, r.getMessage(),Toast.LENGTH_SHORT).show();
								}
							}

						});
					}
				}
			}
		});
		
		post_list.setXListViewListener(new DocumentListView.IXListViewListener() {
			
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					public void run() {
						initData();
					}
				},1000);
			}

			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					public void run() {
						moreData();
					}
				},1000);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats and every other key return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Cancels in-flight requests and pending delayed loads first, since their callbacks would
		// use the list and adapter that are cleared below.
		MyHttpClient.getDefault().cancelAllRequests();
		handler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();

		addDoc = null;
		post_list = null;

		dataList.clear();
		dataList = null;
		post_adapter.clear();
		post_adapter = null;
		
		moduleType = null;
		// Removes the launch parameters read in onCreate, so the next list screen starts from
		// values its caller sets afresh.
		Application.objMap.remove("moduleType");
		Application.objMap.remove("style");
		
		setContentView(R.layout.view_null);
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode){
				case 19513:
					initData();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
