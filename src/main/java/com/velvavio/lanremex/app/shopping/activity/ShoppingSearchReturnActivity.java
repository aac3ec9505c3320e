/*
 * Shows a paged list of goods matching a title search, drawing the first page from a shared map
 * and later pages from the search endpoint. The fields currentPage, style and type are shared
 * state: the sort tabs and the pull-to-refresh and load-more listeners set them, and initData and
 * moreData send them as request parameters. Every successful response goes through post_finish,
 * which adds the parsed goods to dataList, refreshes the adapter built in initList, and turns
 * load-more on or off. Tapping an item fetches its detail and opens ShoppingDetailActivity; an OK
 * result from that screen closes this one too.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.shopping.adapter.SeparateAdapter;
import com.velvavio.lanremex.app.shopping.vo.GoodstpVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据title搜索返回的商品列表
 */
public class ShoppingSearchReturnActivity extends FragmentActivity{

	/**
	 * The three sort tabs; whichever one is pink marks the active sort.
	 */
	private TextView all,sale,price;
	private DocumentListView shopping_list;
	private ArrayList<GoodstpVo> dataList;
	private SeparateAdapter adapter;
	/**
	 * One-based page number: initData resets it to 1, onLoadMore raises it before moreData runs,
	 * and a failed load-more lowers it again.
	 */
	private int currentPage;
	/**
	 * The all, sale and price tabs set style to "0", "1" and "2"; type flips between "0" and "1"
	 * on each price tap and is "1" for the other two tabs.
	 */
	private String title,style,type;
	private CustomProgressDialog dialog;
	/**
	 * Pending refresh and load-more runnables are removed from this handler in onDestroy.
	 */
	private Handler handler = new Handler();// 下拉刷新、加载更多的延时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_separate);
		List<Integer> imgList = new ArrayList<Integer>();
		imgList.add(R.drawable.progress_loading_image_01);
		imgList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(this, "请稍后…", imgList);
		TextView shls_title = (TextView) this.findViewById(R.id.head_title);
		
		// The search title is shown in the header and sent as goodstitle on every search; tapping
		// the header closes the screen.
		title = getIntent().getStringExtra("title");
		shls_title.setText(title);
		shls_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		shopping_list = (DocumentListView) findViewById(R.id.shopping_list);
		// Load-more stays off until post_finish compares the page count with currentPage.
		shopping_list.setPullLoadEnable(false);
		dataList = new ArrayList<GoodstpVo>();

		style = "0";
		type = "1";
		currentPage = 1;
		title = getIntent().getStringExtra("title");
		// initList must run before post_finish below, because post_finish calls
		// notifyDataSetChanged on the adapter that initList creates.
		initList();
		initBt();
		
		all = (TextView)findViewById(R.id.all);
		sale = (TextView)findViewById(R.id.sale);
		price = (TextView)findViewById(R.id.price);
		all.setTextColor(getResources().getColorStateList(R.color.text_color_pink));

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab is one third of the screen width and 30 dp tall, e.g. a 1080 px wide screen at
		// density 3 gives 360 x 90 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 3, (int) (dm.density * 30));
		all.setLayoutParams(params);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same ClickUtil guard as every other click handler here; the click only acts
				// while processFlag is true.
				if(ClickUtil.processFlag){
					//设置处理标记，防抖动
					ClickUtil.setProcessFlag();
					//记录连续操作该画面的时间间隔
					ClickUtil.getTime();
					// Tapping the tab that is already active sends no request; otherwise the
					// search restarts at page 1 and the price label loses its arrow.
					if(!"0".equals(style)){
						style = "0";
						type = "1";
						initData();
						all.setTextColor(getResources().getColorStateList(R.color.text_color_pink));
						sale.setTextColor(getResources().getColorStateList(R.color.text_color_black));
						price.setTextColor(getResources().getColorStateList(R.color.text_color_black));
						price.setText("价格");
					}
				}
			}
		});

		sale.setLayoutParams(params);
		sale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ClickUtil.processFlag){
					//设置处理标记，防抖动
					ClickUtil.setProcessFlag();
					//记录连续操作该画面的时间间隔
					ClickUtil.getTime();
					if(!"1".equals(style)){
						style = "1";
						type = "1";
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
			public void onClick(View arg0) {
				if(ClickUtil.processFlag){
					//设置处理标记，防抖动
					ClickUtil.setProcessFlag();
					//记录连续操作该画面的时间间隔
					ClickUtil.getTime();
					// Every price tap re-queries and flips the direction: coming from another tab
					// (type "1") gives type "0" with "价格↑", and the next tap gives type "1" with
					// "价格↓".
					if("0".equals(type)){
						style = "2";
						type = "1";
						price.setText("价格↓");
					}else{
						style = "2";
						type = "0";
						price.setText("价格↑");
					}
					initData();

					all.setTextColor(getResources().getColorStateList(R.color.text_color_black));
					sale.setTextColor(getResources().getColorStateList(R.color.text_color_black));
					price.setTextColor(getResources().getColorStateList(R.color.text_color_pink));
				}
			}
		});
		
		// The first page is read from Application.objMap under "shop_separate" rather than
		// fetched; onDestroy removes that entry.
		String data = (String) Application.objMap.get("shop_separate");
		dataList.clear();
		try {
			post_finish(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		shopping_list.setSelection(0);
	}
	/**
	 * 初始化按钮
	 */
	private void initBt(){
		//返回
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(ClickUtil.processFlag){
					//设置处理标记，防抖动
					ClickUtil.setProcessFlag();
					//记录连续操作该画面的时间间隔
					ClickUtil.getTime();
					// Stops image loading and clears the image memory cache before returning
					// RESULT_OK.
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					setResult(RESULT_OK);
					ShoppingSearchReturnActivity.this.finish();
				}
			}
			
		});
		
	}
	
	/**
	 * 
	 * 初始化搜索数据
	 */
	private void initData(){
		// Each new query starts at page 1; dataList is cleared only once a response succeeds, so a
		// failed query keeps the old items on screen.
		currentPage = 1;
		RequestParams params  = new RequestParams();
		params.put("goodstitle", this.title);
		params.put("page", this.currentPage);
		params.put("style", this.style);
		params.put("type", this.type);
		params.put("picType", "s");
		// moreData sends the same parameters, so a page is always read under the current title,
		// sort and direction; picType "s" asks for the small picture size.
		MyHttpClient.getDefault().post("/cus/goods/v2/searchbytitle", params, new MyJsonHttpResponseHandler(){
			@Override
			protected void onResponse(ExecutionResult r) {
				if(r.isSuccessed()){
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
					String data;
					try {
						data = jsonResult.getJsonObject().getString("data");
						dataList.clear();
						post_finish(data);
						shopping_list.setSelection(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					Toast.makeText(ShoppingSearchReturnActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					shopping_list.stopRefresh();
					shopping_list.stopLoadMore();
				}
			}
		});
	}
	
	/**
	 * Expects data to be a JSON object holding a "list" array and a "pagecount" number, and adds
	 * to dataList rather than replacing it, so callers clear the list first for page 1.
	 */
	private void post_finish(String data) throws JSONException{
		JSONObject jsonObject = new JSONObject(data);
		String goods_vo = jsonObject.getString("list");
		int count = jsonObject.getInt("pagecount");
		Gson gson = new Gson();
		ArrayList<GoodstpVo> mGoodsVoList = gson.fromJson(goods_vo, new TypeToken<List<GoodstpVo>>(){}.getType());
		// A null or empty list adds nothing, but the load-more state and the refresh indicators
		// are still updated below.
		if(mGoodsVoList != null && mGoodsVoList.size() > 0){
			dataList.addAll(mGoodsVoList);
		}
		
		// Load-more is turned off only when currentPage equals the page count, e.g. with pagecount
		// 3 it stays on for pages 1 and 2 and goes off on page 3.
		if(currentPage == count){
			shopping_list.setPullLoadEnable(false);
		}else{
			shopping_list.setPullLoadEnable(true);
		}
		adapter.notifyDataSetChanged();
		shopping_list.stopRefresh();
		shopping_list.stopLoadMore();
		shopping_list.setRefreshTime("刚刚");
	}

	/**
	 * 
	 * 加载获取更多的数据
	 */
	private void moreData(){

		// currentPage has already been raised by onLoadMore, so this requests the next page and on
		// success adds it below the existing items.
		try {
			RequestParams params = new RequestParams();
			params.put("goodstitle", title);
			params.put("page", currentPage);
			params.put("style", style);
			params.put("type", type);
			params.put("picType", "s");
			System.out.println("SHOP_SEARCH_TITLE moreData: " + params.toString());
			MyHttpClient.getDefault().post("/cus/goods/v2/searchbytitle", params, new MyJsonHttpResponseHandler(){
				@Override
				protected void onResponse(ExecutionResult r) {
					if(r.isSuccessed()){
						JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
						String data;
						try {
							data = jsonResult.getJsonObject().getString("data");
							post_finish(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
						Toast.makeText(ShoppingSearchReturnActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
						currentPage--;// 这一页没取到，下次再取
						shopping_list.stopLoadMore();
					}
				}				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Builds the adapter over dataList and wires item taps, pull-to-refresh and load-more.
	 */
	private void initList() {
		/** 加载商品列表，下拉刷新Listview */
		adapter = new SeparateAdapter(ShoppingSearchReturnActivity.this , dataList);
		shopping_list.setAdapter(adapter);
		shopping_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(ClickUtil.processFlag){
					//设置处理标记，防抖动
					ClickUtil.setProcessFlag();
					//记录连续操作该画面的时间间隔
					ClickUtil.getTime();
					RequestParams params = new RequestParams();
					// The row position is one ahead of dataList, so list row 1 maps to dataList
					// index 0.
					params.put("_id", dataList.get(position - 1).get_id());
					params.put("picType","m");
					params.put("userId",Application.app.getUserVo().get_id());
					dialog.show();
					MyHttpClient.getDefault().post("/cus/goods/v1/detail", params, new MyJsonHttpResponseHandler(){
						@Override
						protected void onResponse(ExecutionResult r) {
							if(r.isSuccessed()){
								JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
								String data;
								try {
									data = jsonResult.getJsonObject().getString("data");
									// The detail JSON is handed on through Application.objMap
									// under "shop_detail"; request code 703 is matched in
									// onActivityResult.
									Application.objMap.put("shop_detail", data);
									Intent detail = new Intent(ShoppingSearchReturnActivity.this, ShoppingDetailActivity.class);
									detail.putExtra("cart_flg", "false");
									dialog.dismiss();
									startActivityForResult(detail,703);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}else{
								dialog.dismiss();
								Toast.makeText(ShoppingSearchReturnActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}				
					});
				}
			}
		});

		/** 刷新、获取更多监听 */
		shopping_list.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The refresh runs one second later on the handler and goes through initData,
				// which also clears and reloads the list.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage = 1;
						initData();
					}
				}, 1000);

			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page is raised before the request, and moreData lowers it again if
						// the request fails, so the next try asks for the same page.
						currentPage ++;
						moreData();
					}
				}, 1000);
			}
		});

	}

	/**
	 * Only the first back-key event is handled, giving the same cleanup and result as the header
	 * back button; other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键响应
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			setResult(RESULT_OK);
			this.finish();
			return true;
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// Asks the shared client to cancel its requests and drops the delayed runnables, so no
		// callback runs against the fields cleared below.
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
		// Removes the first-page data this screen read in onCreate.
		Application.objMap.remove("shop_separate");
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
	/*
	 * 子画面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the detail screen (code 703) returns OK, this screen also returns RESULT_OK, puts
		// "close" into Application.objMap and finishes.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 703:{
				//关掉自己
				ImageLoader.getInstance().stop();
				ImageLoader.getInstance().clearMemoryCache();
				setResult(RESULT_OK);
				Application.objMap.put("close","close");
				this.finish();
				break;
			 }
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
