/*
 * Shows the goods list for one tpId. The list first loads from JSON stored in Application.objMap
 * under "shop_more" and later reloads from "/cus/goods/v1/listcus". The three header tabs set the
 * style/type sort pair and call initData, which replaces the list; pull-to-refresh does the same
 * after a one-second delay. Load-more sends the last item's id as lastGoodsId and appends what
 * comes back. Both paths end in post_finish, which fills dataList (the list the adapter also
 * holds), turns load-more on or off by page size, and stops the list's spinners.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.velvavio.lanremex.app.shopping.adapter.ShoppingMoreAdapter;
import com.velvavio.lanremex.app.shopping.vo.GoodstpVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingMoreActivity extends Activity{
	private DocumentListView shopping_list;
	private ArrayList<GoodstpVo> dataList;
	private ShoppingMoreAdapter adapter;
	private TextView all,sale,price;  
	private String tpId;
	private String style;
	private String type;
	/**
	 * onDestroy empties this queue, so a pending one-second task cannot call initData or moreData
	 * after dataList and adapter have been set to null.
	 */
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_more);
		
		String title = this.getIntent().getStringExtra("title");
		((TextView)this.findViewById(R.id.head_title)).setText(title);
		
		shopping_list = (DocumentListView)this.findViewById(R.id.list);
		// Load-more stays off until post_finish receives a full page.
		shopping_list.setPullLoadEnable(false);
		dataList = new ArrayList<GoodstpVo>();
		
		tpId = this.getIntent().getStringExtra("tpId");
		// Style "0" is the state of the "all" tab and an empty type means no price direction; only
		// the price tab sets type to "0" or "1".
		style = "0"; 
		type = "";
		// initList must run before post_finish at the end of onCreate, because post_finish calls
		// adapter.notifyDataSetChanged and adapter is created here.
		this.initList();
		this.initBt();
		
		all = (TextView)this.findViewById(R.id.all);
		sale = (TextView)this.findViewById(R.id.sale);
		price = (TextView)this.findViewById(R.id.price);
		
		all.setTextColor(getResources().getColorStateList(R.color.text_color_pink));
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One params object is shared by all three tabs: each gets a third of the screen width and
		// is 30 dp high; for example, 1080 px wide at density 3 gives 360 by 90 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 3, ((int)(30 * dm.density)));
		all.setLayoutParams(params);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like every click handler here, it acts only while ClickUtil.processFlag is set,
				// and it calls setProcessFlag and getTime before doing the work.
				if(ClickUtil.processFlag){
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Tapping the tab that is already active sends no request.
					if(!"0".equals(style)){
						style = "0";
						type = "";
						initData();
						all.setTextColor(getResources().getColorStateList(R.color.text_color_pink));
						sale.setTextColor(getResources().getColorStateList(R.color.text_color_black));
						price.setTextColor(getResources().getColorStateList(R.color.text_color_black));
						// Clearing type drops the price direction, so the arrow is removed from
						// the label.
						price.setText("价格");
					}
				}
			}
		});
		sale.setLayoutParams(params);
		sale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtil.processFlag){
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					if(!"1".equals(style)){
						style = "1";
						type = "";
						initData();
						all.setTextColor(getResources().getColorStateList(R.color.text_color_black));
						sale.setTextColor(getResources().getColorStateList(R.color.text_color_pink));
						price.setTextColor(getResources().getColorStateList(R.color.text_color_black));
						price.setText("价格");
					}
				}
			}
		});
		price.setLayoutParams(params);
		price.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ClickUtil.processFlag){
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// The price tab flips direction on every tap: from "all" or "sale", type is ""
					// and goes to "0" with ↑; the next tap finds "0" and goes to "1" with ↓.
					if("0".equals(type)){//价格 从高到低 
						style = "2";
						type = "1";
						price.setText("价格↓");
					}else{//价格 从低到高
						style = "2";
						type = "0";
						price.setText("价格↑");
					}
					// Unlike the other tabs, price always reloads, because every tap changes the
					// sort.
					initData();
					all.setTextColor(getResources().getColorStateList(R.color.text_color_black));
					sale.setTextColor(getResources().getColorStateList(R.color.text_color_black));
					price.setTextColor(getResources().getColorStateList(R.color.text_color_pink));
				}
			}
		});
		
		// The first page comes from the shared map rather than a request; the entry is removed in
		// onDestroy.
		String data = (String)Application.objMap.get("shop_more");
		dataList.clear();
		try {
			post_finish(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		shopping_list.setSelection(0);
	}
	
	private void initBt() {
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtil.processFlag){
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Stops image loading and frees its memory cache before leaving, as the back
					// key and onDestroy also do.
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					finish();
				}
			}
		});
	}
	//初始化数据
	private void initData(){
		// The first-page request carries no lastGoodsId, so the server starts from the top for the
		// current sort.
		RequestParams params = new RequestParams();
		params.put("tpId", tpId);
		params.put("sortstyle", style);
		params.put("sorttype", type);
		params.put("picType", "s");
		
		MyHttpClient.getDefault().post("/cus/goods/v1/listcus", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult result) {
				if(result.isSuccessed()){
					JSONObjectExecutionResult jsonResult=(JSONObjectExecutionResult)result;
					try {
						String data = jsonResult.getJsonObject().getString("data");
						// The list is cleared only after a successful response, so a failed reload
						// leaves the old items on screen.
						dataList.clear();
						post_finish(data);
						shopping_list.setSelection(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(ShoppingMoreActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	//网络访问完成后
	private void post_finish(String data) throws JSONException {
		// data must be a JSON object whose "goodsVo" field holds an array; getString throws
		// JSONException if that field is missing, and the callers catch it and only print it.
		JSONObject data_json = new JSONObject(data);
		String goods_vo = data_json.getString("goodsVo");
		Gson gson = new Gson();
		//转成ArrayList
		ArrayList<GoodstpVo> mGoodsVoList = gson.fromJson(goods_vo, new TypeToken<List<GoodstpVo>>(){}.getType());
		if (mGoodsVoList != null && mGoodsVoList.size() > 0) {
			dataList.addAll(mGoodsVoList);
		}
		// The page size is 10: a reply of 10 items leaves load-more on, while 7 items or null
		// turns it off.
		if(mGoodsVoList == null || mGoodsVoList.size() < 10){
			//不够分页大小，则说明到达最后一页，已无更多数据
			shopping_list.setPullLoadEnable(false);
		}else{
			shopping_list.setPullLoadEnable(true);
		}
		// The adapter holds this same dataList, so notifying it is enough to redraw.
		adapter.notifyDataSetChanged();
		// Both indicators are stopped, whichever gesture started the request.
		shopping_list.stopRefresh();
		shopping_list.stopLoadMore();
		shopping_list.setRefreshTime("刚刚");
	}
	//更多数据
	private void moreData(){
		try {
			RequestParams params = new RequestParams();
			params.put("tpId", tpId);
			params.put("sortstyle", style);
			params.put("sorttype", type);
			// If dataList is empty, get(-1) throws, the outer catch swallows it and no request is
			// sent; load-more is only enabled after a full page.
			params.put("lastGoodsId", dataList.get(dataList.size() - 1).get_id());
			params.put("picType", "s");
			
			MyHttpClient.getDefault().post("/cus/goods/v1/listcus", params, new MyJsonHttpResponseHandler() {
				@Override
				protected void onResponse(ExecutionResult result) {
					if(result.isSuccessed()){
						JSONObjectExecutionResult jsonResult=(JSONObjectExecutionResult)result;
						try {
							String data = jsonResult.getJsonObject().getString("data");
							// Appends without clearing and keeps the scroll position.
							post_finish(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(ShoppingMoreActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//列表初始化
	private void initList(){
		adapter = new ShoppingMoreAdapter(this, dataList);
		shopping_list.setAdapter(adapter);
		shopping_list.setXListViewListener(new DocumentListView.IXListViewListener() {
			//刷新
			@Override
			public void onRefresh() {
				// Waits 1000 ms before requesting.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				},1000);
			}
			//加载更多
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
		// Only the first press of the back key acts, and the press is consumed; any other key
		// returns false, which reports it as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			this.finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Requests and pending tasks are cancelled before the fields are nulled, so no callback
		// reaches a null field; this cancels every request on the shared default client.
		MyHttpClient.getDefault().cancelAllRequests();
		handler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		shopping_list = null;
		dataList.clear();
		dataList = null;
		adapter = null;
		all = null;
		sale = null;
		price = null;
		Application.objMap.remove("shop_more");
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			// A RESULT_OK for request code 703 closes this screen as well; other codes and results
			// are ignored.
			case 703:
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
