/*
 * Goods home screen. onCreate wires the back, search and cart controls, then initData posts to the
 * goods list endpoint and initList creates the adapter over two shared lists. The response's
 * data.list and data.adlist are parsed with Gson into goodsList and adCusList, and the adapter is
 * notified. Pull-to-refresh reloads after a one-second delay, while loading more is turned off.
 * The cart control needs a stored user id and otherwise sends the user to the login screen.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.me.activity.LoginActivity;
import com.velvavio.lanremex.app.me.activity.MeCartActivity;
import com.velvavio.lanremex.app.shopping.adapter.ShoppingMainAdapter;
import com.velvavio.lanremex.app.shopping.vo.AdCusVo;
import com.velvavio.lanremex.app.shopping.vo.GoodsList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城首页
 */
public class ShoppingActivity extends FragmentActivity {
	private ImageView changeArea;
	private String cart_flg;
	private DocumentListView shopping_list;
	private ShoppingMainAdapter shopping_adapter;
	private ArrayList<GoodsList> goodsList;
	private ArrayList<AdCusVo> adCusList;
	private View search;
	private View cart;
	private Handler handler = new Handler();// 下拉刷新的延时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_main);
		Intent intent = getIntent();
		cart_flg = intent.getStringExtra("cart_flg");

		goodsList = new ArrayList<GoodsList>();
		adCusList = new ArrayList<AdCusVo>();
		shopping_list = (DocumentListView) findViewById(R.id.shopping_list);
		// With load-more off, pull-to-refresh is the only gesture that reloads the list.
		shopping_list.setPullLoadEnable(false);
		// The header's back control opens ShoppingCertificateActivity instead of finishing this
		// screen.
		findViewById(R.id.head_black).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShoppingActivity.this, ShoppingCertificateActivity.class);
					startActivity(intent);
				}
			});
		search = findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShoppingActivity.this, ShoppingSearch.class);
				startActivity(intent);
			}
		});
		cart = findViewById(R.id.iv_icon);
		cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences prefer = getSharedPreferences("login", Context.MODE_PRIVATE);
				String userId = prefer.getString("_id", "");
				// An empty id, the default from getString, means no user is logged in.
				if(userId == null || "".equals(userId)){
					Toast.makeText(ShoppingActivity.this, "亲，还没有登录哦。赶快去我的那里登录吧！", Toast.LENGTH_SHORT).show();
					// A separate handler delays the login screen by 500 ms so the toast shows
					// first; onDestroy does not remove this callback because it is not posted on
					// the field handler.
					Handler h	=	new	Handler();
					h.postDelayed(new	Runnable()	{
						@Override
						public	void	run()	{
							Intent in = new Intent(ShoppingActivity.this,LoginActivity.class);
							startActivity(in);
						}
					},	500);
				}else{
					startActivityForResult(new Intent(ShoppingActivity.this, MeCartActivity.class),703);
				}
			}
		});

		// initData runs before initList, but the request is asynchronous, so the adapter exists by
		// the time the response calls notifyDataSetChanged on it.
		initData();
		initList();
	}
	
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("picType", "s");
		MyHttpClient.getDefault().post("/cus/goods/v1/list", params,
				new MyJsonHttpResponseHandler() {

					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								init_Goods(data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(ShoppingActivity.this, r.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}


				});
	}

	private void init_Goods(String data) throws JSONException {
		// Both lists are cleared before refilling, so each reload replaces the goods and ads
		// rather than adding to them.
		goodsList.clear();
		adCusList.clear();
		JSONObject jsonObject = new JSONObject(data);
		// getString throws JSONException if the key is absent, which initData's handler only
		// prints.
		String list = jsonObject.getString("list");
		Gson gson = new Gson();
		ArrayList<GoodsList> mGoodsLists = gson.fromJson(list,
				new TypeToken<List<GoodsList>>() {
				}.getType());
		// A null parse result, as for a list of "null", leaves goodsList empty.
		if (mGoodsLists != null) {
			goodsList.addAll(mGoodsLists);
		}
		String adlist = jsonObject.getString("adlist");
		ArrayList<AdCusVo> madCusList = gson.fromJson(adlist,
				new TypeToken<List<AdCusVo>>() {
				}.getType());
		if (madCusList != null) {
			adCusList.addAll(madCusList);
		}
		shopping_adapter.notifyDataSetChanged();
		// Ends both pull indicators and labels the refresh time, so a finished refresh stops
		// spinning.
		shopping_list.stopRefresh();
		shopping_list.stopLoadMore();
		shopping_list.setRefreshTime("刚刚");
	}

	private void initList() {
		shopping_adapter = new ShoppingMainAdapter(this, goodsList, adCusList);
		shopping_list.setAdapter(shopping_adapter);
		shopping_list.setXListViewListener(new DocumentListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Posted on the field handler, so removeCallbacksAndMessages in onDestroy cancels
				// a reload that is still waiting.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	/**
	 * 重写返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Requests and pending reloads are cancelled before references are dropped, so no response
		// or delayed initData touches the nulled fields.
		MyHttpClient.getDefault().cancelAllRequests();
		handler.removeCallbacksAndMessages(null);
		changeArea = null;
		shopping_list = null;
		adCusList.clear();
		adCusList = null;
		shopping_adapter = null;
		
		// The layout is swapped for view_null before super.onDestroy runs.
		setContentView(R.layout.view_null);
		System.gc();
		
		super.onDestroy();
	}

}
