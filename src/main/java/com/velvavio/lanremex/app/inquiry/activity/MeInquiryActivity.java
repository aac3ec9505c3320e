/*
 * Lists the current user's inquiries page by page and opens a tapped one in MeAnswerActivity. The
 * id from the "login" preferences is sent as both userId and opUserId. initData replaces the list
 * with the current page, which every caller sets to 1 first, and switches between the empty view
 * and the list container. moreData appends later pages. Refresh and load-more wait one second
 * before changing currentPage and sending the request. The head_right button starts
 * InquiryActivity with request code 1220, and an OK result reloads from page 1.
 */
package com.velvavio.lanremex.app.inquiry.activity;

import android.content.Intent;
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
*<code><pre>
* CLASS: 我的问诊
* 对列表类的操作，主要包括添加和更新
*
* </pre></code>
*/
public class MeInquiryActivity extends FragmentActivity implements View.OnClickListener{
	private DocumentListView listview;
	private LinearLayout ll_list;
	/**
	 * Shown in place of ll_list. Each successfully parsed initData response sets the two views to
	 * opposite visibility.
	 */
	private RelativeLayout empty;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, and an item click
	 * indexes it at position minus one.
	 */
	private ArrayList<MedicalVo> medicalList;
	/**
	 * Page sent as "page". It is reset to 1 for a refresh or an added inquiry, and raised by one
	 * for each load-more.
	 */
	private int currentPage;
	private InquiryAdapter adapter;
	private String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_inquiry);
		empty=(RelativeLayout) findViewById(R.id.empty);
		ll_list=(LinearLayout) findViewById(R.id.ll_list);
		listview=(DocumentListView) findViewById(R.id.listview);
		findViewById(R.id.head_black).setOnClickListener(this);
		findViewById(R.id.head_right).setOnClickListener(this);
		
		// Load-more stays off until a page arrives that is full and not the last.
		listview.setPullLoadEnable(false);
		
		/*
		 * 添加Handler后可以延迟1秒执行
		 */
		
		listview.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// currentPage is changed inside the delayed task, so the change takes
						// effect only when the request is sent, one second after the pull.
						currentPage = 1;
						initData();
					}
				}, 1000);
			}
			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						++currentPage;
						moreData();
					}
				}, 1000);
			}
		});

		userid=getSharedPreferences("login",MODE_PRIVATE).getString("_id","");
		
		currentPage=1;
		medicalList=new ArrayList<MedicalVo>();
		adapter=new InquiryAdapter(this,medicalList);
		listview.setAdapter(adapter);
		initData();
		// These run right after the first request is started. On a successful parse, the response
		// handler sets both views again.
		empty.setVisibility(View.VISIBLE);
		ll_list.setVisibility(View.GONE);
		

		//条目单击进入MeAnswerActivity
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(ClickUtil.processFlag){
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Position 0 is not treated as an item, so positions shift by one: position 3
					// opens medicalList entry 2.
					if(position!=0){
						Intent answer=new Intent(MeInquiryActivity.this,MeAnswerActivity.class);
						answer.putExtra("inquiry_id", medicalList.get(position-1).get_id());
						startActivity(answer);
					}
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated back press finishes the activity. Other keys return false without
		// calling super.
		boolean handled = false;
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			finish();
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// Pending requests on the shared client are cancelled before the content is swapped for
		// view_null.
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks act only while ClickUtil.processFlag is true; setProcessFlag and getTime are
		// called before dispatching on the view id.
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
				case R.id.head_black:
					finish();
					break;
				case R.id.head_right:
					Intent intent=new Intent(this,InquiryActivity.class);
					intent.putExtra("style", "");
					// 1220 ties this launch to the matching branch in onActivityResult.
					startActivityForResult(intent, 1220);
					break;
			}
		}
	}
	
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("opUserId", userid);
		params.put("userId", userid);
		params.put("page", currentPage);
		MyHttpClient.getDefault().post("/cus/medical/v1/list", params, new MyJsonHttpResponseHandler(){
			@Override
			protected void onResponse(ExecutionResult r) {
				if(r.isSuccessed()){
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
					try {
						String data=jsonResult.getJsonObject().getString("data");
						JSONObject jsonObject=new JSONObject(data);
						String list = jsonObject.getString("list");
						// Used with the page size below: with pagecount 4 and currentPage 4,
						// load-more turns off even when 10 items came back.
						String pagecount=jsonObject.getString("pagecount");
						int count=Integer.valueOf(pagecount);
						Gson gson = new Gson();
						ArrayList<MedicalVo> mList=gson.fromJson(list, new TypeToken<List<MedicalVo>>(){}.getType());
						medicalList.clear();// 回复到了再换掉旧的行
						if(mList!=null&&mList.size()>0){
							medicalList.addAll(mList);
							empty.setVisibility(View.GONE);
							ll_list.setVisibility(View.VISIBLE);
							// 只有整页返回且还有下一页时才允许加载更多
							if(mList.size()<10 || count==currentPage){
								listview.setPullLoadEnable(false);
							}else{
								listview.setPullLoadEnable(true);
							}
						}else{
							// An empty or missing list shows the empty view and leaves the
							// load-more setting as it was.
							empty.setVisibility(View.VISIBLE);
							ll_list.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					} catch (JSONException e) {
						// Even when parsing fails, the refresh and load-more indicators are
						// stopped so the list does not keep spinning.
						e.printStackTrace();
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					}
				}else{
					// On a failed request, the rows already shown stay and only the server message
					// is displayed.
					Toast.makeText(MeInquiryActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.setRefreshTime("刚刚");
				}
			}
		});
	}

	private void moreData() {
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("opUserId", userid);
		params.put("page", currentPage);
		MyHttpClient.getDefault().post("/cus/medical/v1/list", params, new MyJsonHttpResponseHandler(){
			@Override
			protected void onResponse(ExecutionResult r) {
				if(r.isSuccessed()){
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
					try {
						String data=jsonResult.getJsonObject().getString("data");
						JSONObject jsonObject=new JSONObject(data);
						String list = jsonObject.getString("list");
						String pagecount=jsonObject.getString("pagecount");
						int count=Integer.valueOf(pagecount);
						Gson gson = new Gson();
						ArrayList<MedicalVo> mList=gson.fromJson(list, new TypeToken<List<MedicalVo>>(){}.getType());
						if(mList!=null&&mList.size()>0){
							// Rows are appended after those already shown. The empty view and list
							// container are not touched here.
							medicalList.addAll(mList);
							if(mList.size()<10 || count==currentPage){
								listview.setPullLoadEnable(false);
							}else{
								listview.setPullLoadEnable(true);
							}
						}
						adapter.notifyDataSetChanged();
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					}catch (JSONException e) {
						e.printStackTrace();
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime("刚刚");
					}
				}else{
					Toast.makeText(MeInquiryActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.setRefreshTime("刚刚");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 1220 reloads the list; every result is still passed on to
		// super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1220:
				/*
				 * 添加问诊
				 */
				currentPage=1;
				initData();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
