/*
 * Shows the logged-in user's own inquiry posts in a pull-to-refresh list that loads further pages
 * on pull-up. init reads the user id from the "login" preferences, binds medicalList to the
 * adapter and requests page 1. initData replaces the rows with one page and moreData appends the
 * next; both post to the same endpoint with style "1". currentPage is the shared cursor: a refresh
 * or a successful return from the plus-button screen resets it to 1, and load-more increments it.
 * Tapping a row opens the answer screen for that post.
 */
package com.velvavio.lanremex.app.inquiry.activity;

import android.content.Context;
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
import com.velvavio.lanremex.app.inquiry.adapter.InquiryAdapter;
import com.velvavio.lanremex.app.inquiry.vo.MedicalVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的求诊
 */
public class PreemyInquiryActivity extends FragmentActivity implements View.OnClickListener {
 
	private DocumentListView listview;
	/**
	 * Shown when a refresh returns no rows; it is toggled opposite to ll_list.
	 */
	private RelativeLayout empty;
	/**列表*/
	private ArrayList<MedicalVo> medicalList;
	private InquiryAdapter adapter;
	private LinearLayout ll_list;
	/**
	 * 1-based page number sent as "page"; init and every refresh set it to 1, and load-more raises
	 * it by one before its request.
	 */
	private int currentPage;
	/**
	 * Read from the "login" preferences under "_id", or the empty string if it is absent; sent as
	 * both userId and opUserId.
	 */
	private String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_preemy_inquiry);
		init();
	}


	private void init() {
		empty=(RelativeLayout) findViewById(R.id.empty);
		ll_list =(LinearLayout) findViewById(R.id.ll_list);
		listview=(DocumentListView) this.findViewById(R.id.listview);
		findViewById(R.id.head_black).setOnClickListener(this);//返回
		findViewById(R.id.head_right).setOnClickListener(this);//加号
		// Load-more stays off until a response shows a full page with more pages after it.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new DocumentListView.IXListViewListener() {


			// 下拉刷新数据
			@Override
			public void onRefresh() {
				// Waits one second, then resets to page 1 and reloads.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						//刷新所需执行的动作
						currentPage=1;
						initData();
					}
				}, 1000);
			}



			// 上拉加载更多数据
			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						// The page is advanced before the request and is not rolled back if the
						// request fails, so the next pull-up asks for the page after it.
						currentPage=currentPage+1;
						moreData();
					}
				}, 1000);
			}
		});
		// 读取登录用户的ID
		SharedPreferences user=getSharedPreferences("login", Context.MODE_PRIVATE);
		userid=user.getString("_id", "");
		// 初始化加载第一页
		currentPage=1;
		// 初始化后面数据list
		medicalList=new ArrayList<MedicalVo>();
		// 绑定适配器
		adapter =new InquiryAdapter(this, medicalList);
		listview.setAdapter(adapter);
		// 从服务器取得数据
		initData();
		// The request is asynchronous, so this runs before any response: the screen starts on the
		// empty view, and initData switches to the list once rows arrive.
		empty.setVisibility(View.VISIBLE);
		ll_list.setVisibility(View.GONE);
		// listview监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Row positions are offset by one from medicalList, so position 0 opens
					// nothing and position n uses index n-1.
					if(position!=0){//点击除第一个条目外.跳转回答详情
						Intent answer =new Intent(PreemyInquiryActivity.this,MeAnswerActivity.class);
						answer.putExtra("inquiry_id", medicalList.get(position-1).get_id());
						startActivity(answer);
					}
				}
			}
		});


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for the first back-key event (repeat count 0), which finishes the
		// activity. Every other key returns false without calling super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 响应某个按键,点击返回键
			this.finish();// 结束Activity
			flag = true;
		}
		return flag;
	}
	@Override
	protected void onDestroy() {
		// Cancels pending requests so their handlers no longer update this activity's views once
		// it is destroyed.
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {

				case R.id.head_black://返回键
					this.finish();
					break;
				case R.id.head_right://加号
					// Opened with style "1" and request code 1220; onActivityResult reloads page 1
					// when it returns RESULT_OK with that code.
					Intent qiuzheng=new Intent(this, InquiryActivity.class);
					qiuzheng.putExtra("style","1");
					startActivityForResult(qiuzheng, 1220);
					break;
			}
		}
	}

	/************************************************
	 * 功能:下拉刷新数据
	 */
	private void initData(){
		RequestParams params = new RequestParams();
		params.put("opUserId", userid);
		params.put("userId", userid);
		params.put("style", "1");
		params.put("page", currentPage);
		// On success the JSON is read as data (a JSON string), then its list and pagecount. Any
		// outcome ends the refresh and load-more indicators.
		MyHttpClient.getDefault().post("/cus/medical/v1/list", params, new MyJsonHttpResponseHandler() {

			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
					try {
						String data = jsonResult.getJsonObject().getString("data");
						JSONObject obj = new JSONObject(data);
						String list = obj.getString("list");
						int count = Integer.valueOf(obj.getString("pagecount"));
						Gson gson = new Gson();
						ArrayList<MedicalVo> mList = gson.fromJson(list, new TypeToken<List<MedicalVo>>() {
						}.getType());
						// The old rows are cleared only after the new page has parsed, so a failed
						// refresh keeps the current list on screen.
						medicalList.clear();// 回复到了再换掉旧的行
						if(mList!=null&&mList.size()>0){
							medicalList.addAll(mList);
							empty.setVisibility(View.GONE);
							ll_list.setVisibility(View.VISIBLE);

							// Load-more is enabled only if this page has at least 10 rows and is
							// not the last page. For example, 10 rows on page 1 of 3 enables it,
							// while 7 rows, or page 3 of 3, disables it.
							if(mList.size()>=10&&count!=currentPage){
								listview.setPullLoadEnable(true);
							}else{
								listview.setPullLoadEnable(false);
							}

						}else{//没查询到数据,显示空页面
							empty.setVisibility(View.VISIBLE);
							ll_list.setVisibility(View.GONE);

						}
						// 刷新列表
						adapter.notifyDataSetChanged();
						// Both stop calls run whichever gesture started the request, so neither
						// the header nor the footer indicator stays spinning.
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					} catch (JSONException e) {
						e.printStackTrace();
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					}
				} else {
					// 失败提示
					Toast.makeText(PreemyInquiryActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.setRefreshTime("刚刚");
				}
			}
		});

	}
	/********************************************************************************
	 * 功能:上拉加载
	 */
	//加载更多数据
	private void moreData(){

		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("opUserId", userid);
		params.put("style", "1");
		params.put("page", currentPage);

		// Same endpoint and parameters as initData, but the rows are appended to medicalList
		// instead of replacing it.
		MyHttpClient.getDefault().post("/cus/medical/v1/list", params, new MyJsonHttpResponseHandler() {

			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
					try {



						String data = jsonResult.getJsonObject().getString("data");
						JSONObject obj = new JSONObject(data);
						String list = obj.getString("list");
						int count = Integer.valueOf(obj.getString("pagecount"));

						Gson gson = new Gson();
						ArrayList<MedicalVo> mList = gson.fromJson(list, new TypeToken<List<MedicalVo>>() {
						}.getType());
						// An empty page adds nothing and leaves the load-more setting as it was.
						if(mList!=null&&mList.size()>0){
							medicalList.addAll(mList);

							if(mList.size()>=10&&count!=currentPage){
								listview.setPullLoadEnable(true);
							}else{
								listview.setPullLoadEnable(false);
							}
						}
						// 刷新列表
						adapter.notifyDataSetChanged();
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					} catch (JSONException e) {
						e.printStackTrace();
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					}
				} else {
					// 失败提示
					Toast.makeText(PreemyInquiryActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.setRefreshTime("刚刚");
				}
			}
		});


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return with request code 1220 reloads the list from page 1.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case 1220:
					currentPage=1;
					initData();
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
