/*
 * Shows a feed of posts from "/cus/home/v1/list" and opens either a post's detail or the post
 * composer. onCreate starts initData, whose response goes through init_post_finish to rebuild
 * dataList, a flat mixed list of one banner list, section headers and posts that the adapter
 * displays. Pulling down reruns initData, and loading more calls moreData, which appends the next
 * page using the last item's id as a cursor; both are delayed one second through the shared
 * handler. onDestroy cancels requests and pending callbacks before nulling the fields. A RESULT_OK
 * return from the composer reloads the first page.
 */
package com.velvavio.lanremex.app.community.activity;

import android.content.Context;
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

/**
 * 文档列表（显示所有文客）
 *
 */
public class CommunityActivity extends FragmentActivity {
	/**
	 * Mixed contents: index 0 holds an ArrayList<DocBanVo> for the banner, and the rest are
	 * DocumentCustomerVo items, either section headers or posts. It is passed to the adapter in
	 * initList, and the adapter is notified after each change.
	 */
	private ArrayList<Object> dataList;
	private DocumentListView post_list;
	private DocumentMainAdapter post_adapter;
	private ImageView addDoc;//发帖按钮
	private String moduleType;
	private CustomProgressDialog dialog;
	/**
	 * Holds the one-second refresh and load-more runnables; onDestroy removes them so none runs
	 * after teardown.
	 */
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_activity_community);
			List<Integer> list = new ArrayList<Integer>();
			list.add(R.drawable.progress_loading_image_01);
			list.add(R.drawable.progress_loading_image_02);
			// Shown only while a post's detail request is pending in onItemClick.
			dialog = new CustomProgressDialog(this, "请稍后…",list);
			// Fixed at "0" and sent with every list request.
			moduleType = "0";
			
			post_list=(DocumentListView) findViewById(R.id.post_list);
			// initList turns this off again, and init_post_finish turns it back on only when a
			// page holds at least 10 posts.
			post_list.setPullLoadEnable(true);
			dataList=new ArrayList<Object>();
			// Keeps the banner slot at index 0 until the first response arrives; init_post_finish
			// clears this placeholder and adds the real list.
			dataList.add(new ArrayList<DocBanVo>());//第一项放轮播图
			// initData only starts the request. init_post_finish needs post_adapter, which
			// initList sets on the next line.
			this.initData();
			this.initList();
			this.initBt();
			
			TextView title=(TextView) findViewById(R.id.head_title);
			title.setText("贝儿天地 BabyUp");
		}

		private void initBt() {//发帖按钮
			addDoc = (ImageView)findViewById(R.id.iv_community_addDoc);
			addDoc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps pass only while the shared ClickUtil.processFlag is true;
					// setProcessFlag and getTime are called on entry, so repeated taps go through
					// that flag.
					if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					
					SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
					// An empty default means no login id has been stored; any non-empty id counts
					// as logged in.
					String _id = sp.getString("_id","");
					
					if(_id!=null && _id.length()>0 && !"".equals(_id)){
						Intent doc = new Intent(CommunityActivity.this,DocumentAddActivity.class);
						doc.putExtra("isNew", "1");
						// Request code 19513 is matched in onActivityResult, which reloads the
						// first page on RESULT_OK.
						startActivityForResult(doc, 19513);
					}else{
						Toast.makeText(CommunityActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
						// Waits 500 ms so the toast appears before the login screen opens.
						new Handler().postDelayed(new Runnable(){
	            			public void run() {  
	            				Intent intent = new Intent(CommunityActivity.this, LoginActivity.class);
	            				startActivity(intent);
	            			}  
	            		}, 500);
					}
					}
				}
			});
		}

		private void initData() {
			RequestParams params = new RequestParams();
			params.put("moduleType", moduleType);
			params.put("propertyType", "0");
			params.put("picType", "s");
			// An empty lastDocumentId asks for the first page; moreData sends the last post's id
			// instead.
			params.put("lastDocumentId", "");
			MyHttpClient.getDefault().post("/cus/home/v1/list", params, new MyJsonHttpResponseHandler() {
				@Override
				protected void onResponse(ExecutionResult result) {
					if(result.isSuccessed()) {
						JSONObjectExecutionResult r = (JSONObjectExecutionResult) result;
						
						 try {
							// The "data" field is itself a JSON string and is parsed again in
							// init_post_finish.
							String res = r.getJsonObject().getString("data");
							init_post_finish(res);
						} catch (JSONException e) {
							e.printStackTrace();
							post_list.stopRefresh();
							post_list.stopLoadMore();
							post_list.setRefreshTime("刚刚");
						}
						
					}else{
						Toast.makeText(CommunityActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
						post_list.stopRefresh();
						post_list.stopLoadMore();
						post_list.setRefreshTime("刚刚");
					}
				}
			});
		}
		
		private void init_post_finish(String res) throws JSONException{
			// Removes the placeholder or the previous page, so every refresh rebuilds the whole
			// list. Each getString below throws JSONException if its key is absent.
			dataList.clear();
			JSONObject json = new JSONObject(res);
			String res_ban = json.getString("banVo");
			String res_imp_top = json.getString("docVoImporTop");
			String res_imp = json.getString("docVoImpor");
			String res_top = json.getString("docVoTop");
			String res_nor = json.getString("docVo");
			String charity = json.getString("charity");
			String guahao = json.getString("guahao");
			// Kept as raw JSON strings in the shared Application.objMap, not parsed here.
			Application.objMap.put("charity", charity);
			Application.objMap.put("guahao", guahao);
			
			Gson gson = new Gson();
			
			ArrayList<DocBanVo> mDocBanList =  gson.fromJson(res_ban, new TypeToken<List<DocBanVo>>(){}.getType());
			ArrayList<DocumentCustomerVo> mDocImporTopList =  gson.fromJson(res_imp_top, new TypeToken<List<DocumentCustomerVo>>(){}.getType());
			ArrayList<DocumentCustomerVo> mDocImporList  =  gson.fromJson(res_imp, new TypeToken<List<DocumentCustomerVo>>(){}.getType());
			ArrayList<DocumentCustomerVo> mDocTopList  =  gson.fromJson(res_top, new TypeToken<List<DocumentCustomerVo>>(){}.getType());
			ArrayList<DocumentCustomerVo> mDocNorList  =  gson.fromJson(res_nor, new TypeToken<List<DocumentCustomerVo>>(){}.getType());
			
			// Added first so the banner list again takes index 0.
			if(mDocBanList!=null){
				Log.i("mChildCount", mDocBanList.size()+ " 1");
				Log.i("mChildCount", mDocBanList.toString());
				dataList.add(mDocBanList);
			}
			
				// Each non-empty section gets a header item first: a DocumentCustomerVo holding
				// only a drawable resource id as a string and a title. Example: 2 hot posts and 3
				// normal posts give [banners, header, hot1, hot2, header, n1, n2, n3].
				if(mDocImporTopList!=null && mDocImporTopList.size()>0){
					DocumentCustomerVo temp = new DocumentCustomerVo();
					temp.setPicMainPath(R.drawable.ic_homepage_hotsubtitle+"");
					temp.setModularName("热门推荐");
					dataList.add(temp);
					dataList.addAll(mDocImporTopList);
				}
				
				if(mDocImporList!=null && mDocImporList.size()>0){
					DocumentCustomerVo temp = new DocumentCustomerVo();
					temp.setPicMainPath(R.drawable.ic_homepage_focussubtitle+"");
					temp.setModularName("最多关注");
					dataList.add(temp);
					dataList.addAll(mDocImporList);
				}
				
				if(mDocTopList!=null && mDocTopList.size()>0){
					DocumentCustomerVo temp = new DocumentCustomerVo();
					temp.setPicMainPath(R.drawable.ic_homepage_newsubtitle+"");
					temp.setModularName("最新发布");
					dataList.add(temp);
					dataList.addAll(mDocTopList);
				}
				
				if(mDocNorList!=null && mDocNorList.size()>0){
					DocumentCustomerVo temp = new DocumentCustomerVo();
					temp.setPicMainPath(R.drawable.ic_homepage_listsubtitle+"");
					temp.setModularName("全部帖子");
					dataList.add(temp);
					dataList.addAll(mDocNorList);
				}
				// Only the normal-post count decides paging: 7 posts turns load-more off, and 10
				// or more keeps it on.
				if(mDocNorList == null || mDocNorList.size() <10){
					post_list.setPullLoadEnable(false);
				}else{
					post_list.setPullLoadEnable(true);
				}
			
			
			post_adapter.notifyDataSetChanged();
			post_list.stopRefresh();
			post_list.stopLoadMore();
			post_list.setRefreshTime("刚刚");
		}
		
		private void moreData(){
			try {
				RequestParams params = new RequestParams();
				params.put("moduleType", moduleType);
				params.put("propertyType", "0");
				params.put("picType", "s");
				// The last element is cast to DocumentCustomerVo, and its _id is the cursor for
				// the next page. The outer catch covers failures here, before any request is sent.
				params.put("lastDocumentId", ((DocumentCustomerVo)dataList.get(dataList.size()-1)).get_id());
				MyHttpClient.getDefault().post("/cus/home/v1/list", params, new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult result) {
						if (result.isSuccessed()) {
							JSONObjectExecutionResult r = (JSONObjectExecutionResult) result;
							
							String res;
							try {
								res = r.getJsonObject().getString("data");
								JSONObject json = new JSONObject(res);
								String res_nor = json.getString("docVo");
								
								Gson gson = new Gson();
								ArrayList<DocumentCustomerVo> mDocNorList  =  gson.fromJson(res_nor, new TypeToken<List<DocumentCustomerVo>>(){}.getType());
								
								// Only normal posts are appended, with no header. The same
								// under-10 rule below ends paging.
								if(mDocNorList != null && mDocNorList.size()>0){
									dataList.addAll(mDocNorList);
								}
								
								if(mDocNorList == null || mDocNorList.size() <10){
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
							Toast.makeText(CommunityActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
							post_list.stopRefresh();
							post_list.stopLoadMore();
							post_list.setRefreshTime("刚刚");
						}
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void initList() {
			// Shares dataList with the adapter, so the additions made in init_post_finish and
			// moreData are shown after notifyDataSetChanged.
			post_adapter=new DocumentMainAdapter(this,dataList,true);
			post_list.setAdapter(post_adapter);
			// Off until init_post_finish sees a full page of 10 or more normal posts.
			post_list.setPullLoadEnable(false);
			post_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Positions 0 to 2 are ignored, and position p reads dataList[p-2], so
					// position 3 maps to dataList[1]. The _id check skips items without an id,
					// such as the header entries, which set none.
					if(position !=0 && position !=1 && position !=2 && ((DocumentCustomerVo)dataList.get(position-2)).get_id() !=null && !"".equals(((DocumentCustomerVo)dataList.get(position-2)).get_id())){
						dialog.show();
						 RequestParams params = new RequestParams();
						 params.put("_id", ((DocumentCustomerVo)dataList.get(position-2)).get_id());
						 params.put("picType", "m");
						 // Detail requests ask for picType "m", while list requests use "s", and
						 // they also send the current user's id from Application.app.
						 params.put("userId", Application.app.getUserVo().get_id());
						 MyHttpClient.getDefault().post("/cus/home/v1/detail", params, new MyJsonHttpResponseHandler() {
		 					@Override
		 					protected void onResponse(ExecutionResult result) {
		 						// Dismissed before the success check, so the dialog closes on
		 						// every response.
		 						dialog.dismiss();
		 						if (result.isSuccessed()) {
		 							JSONObjectExecutionResult r = (JSONObjectExecutionResult) result;
		 							
		 							String res;
		 							try {
		 								res = r.getJsonObject().getString("data");
		 								JSONObject json = new JSONObject(res);
		 								String docVo = json.getString("docVo");
		 								
		 								Intent doc=new Intent(CommunityActivity.this,DocumentActivity.class);
        						    	// The post JSON reaches DocumentActivity through
        						    	// Application.objMap under "docVo", not as an Intent
        						    	// extra.
        						    	Application.objMap.put("docVo", docVo);
		 								startActivity(doc);
		 							} catch (JSONException e) {
		 								e.printStackTrace();
		 							}
		 						} else {
		 							Toast.makeText(CommunityActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
		 						}
		 					}
		 				});
					}
					}
				}
			});
			post_list.setXListViewListener(new DocumentListView.IXListViewListener(){
				@Override
				public void onRefresh() {
					// Runs a second later on the shared handler, so onDestroy can drop it if the
					// screen closes first.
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
			// Only a first, non-repeated back press finishes the screen. Every other key returns
			// false without calling super.
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				finish();
				handled = true;
			}
			return handled;
		}

		@Override
		protected void onDestroy() {
			// Drops pending responses and delayed reloads first, because their callbacks use
			// post_list and dataList, which are nulled below.
			MyHttpClient.getDefault().cancelAllRequests();
			handler.removeCallbacksAndMessages(null);
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			
			addDoc=null;
			post_list=null;
			dataList.clear();
			dataList=null;
			post_adapter.clear();
			post_adapter=null;
			moduleType=null;
			setContentView(R.layout.view_null);
			System.gc();
			super.onDestroy();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only a RESULT_OK with request code 19513, from the composer, reloads the list; other
			// results are passed straight to super.
			if(resultCode == RESULT_OK){
				switch(requestCode){
				case 19513:
					this.initData();
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
}
