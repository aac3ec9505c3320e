/*
 * Shows the user's orders in states "5,6" as a paged list, fetching pages from the order service
 * and appending them to one list behind the adapter. onCreate wires the views, reads the user id
 * from the "login" preferences, sets page 1 and makes the first getData call. Later pages come
 * only from the load-more callback, which increments currentPage before calling getData again.
 * Each response decides whether more loading is allowed and whether the empty view or the list is
 * shown. Both exit buttons stop ImageLoader and clear its memory cache before finishing, and
 * onDestroy cancels outstanding requests.
 */
package com.velvavio.lanremex.app.me.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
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
import com.velvavio.lanremex.app.me.adapter.OrderListAdapter;
import com.velvavio.lanremex.app.me.vo.OrderEvaluateVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货中的页面
 * 
 */
public class OrderReturnActivity extends FragmentActivity {
	private TextView goshop;
	private DocumentListView listView;
	private OrderListAdapter adapter;

	/**
	 * Backing list owned by the adapter; responses only append to it, so it grows page by page and
	 * is never cleared here.
	 */
	private ArrayList<OrderEvaluateVo> mOrderList;

	/**
	 * One-based page number sent as "page"; it starts at 1 and only increases.
	 */
	private int currentPage;
	private String state;
	private String userId;

	private RelativeLayout empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_order_return);

		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like every click handler here, this acts only while ClickUtil.processFlag is
				// true, and calls setProcessFlag and getTime before doing anything else.
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					finish();
				}
			}
		});

		empty = (RelativeLayout) findViewById(R.id.empty);

		listView = (DocumentListView) findViewById(R.id.listview);
		goshop = (TextView) findViewById(R.id.goshop);
		goshop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Unlike the header back button, this exit reports RESULT_OK to the caller.
					setResult(RESULT_OK);
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					finish();
				}

			}
		});

		mOrderList = new ArrayList<OrderEvaluateVo>();
		adapter = new OrderListAdapter(this, mOrderList);
		listView.setAdapter(adapter);
		// Pull refresh stays off for good; load more stays off until a response turns it on.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

		// 设置监听器
		listView.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// The next page is fetched after a one second delay; currentPage is incremented
				// inside the delayed task, just before getData reads it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage++;
						getData();
					}
				}, 1000);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Position 0 is skipped and the order is read at position - 1, so the view
					// counts one row ahead of the data.
					if (position != 0) {
						Intent intent = new Intent(OrderReturnActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("orderid",
								mOrderList.get(position - 1).get_id());
						startActivity(intent);
					}
				}
			}
		});

		currentPage = 1;
		// If nobody is logged in this is an empty string, and the request is still sent with it.
		userId = getSharedPreferences("login", MODE_PRIVATE).getString("_id", "");
		state = "5,6";
		getData();
	}

	/**
	 * Posts the state filter, user id and page; the reply is parsed and merged into mOrderList in
	 * the callback.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("stateStr", state);
		params.put("opUserId", userId);
		params.put("userId", userId);
		params.put("page", currentPage);
		params.put("picType", "s");
		MyHttpClient.getDefault().post("/cus/goodsOrder/v1/selStatelist",
				params, new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							JSONObject jsonObject;
							try {
								// The "data" field is itself a JSON string, so it is parsed a
								// second time to reach "orderList" and "pagecount".
								jsonObject = new JSONObject(jsonResult
										.getJsonObject().getString("data"));
								String orderList = jsonObject
										.getString("orderList");
								String pagecount = jsonObject
										.getString("pagecount");
								int count = Integer.valueOf(pagecount);

								Gson gson = new Gson();
								ArrayList<OrderEvaluateVo> mList = gson.fromJson(
										orderList,
										new TypeToken<List<OrderEvaluateVo>>() {
										}.getType());
								if (mList != null && mList.size() > 0) {
									mOrderList.addAll(mList);
									empty.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									// Load more is offered only when this page was full (10 or
									// more items) and is not the last one; with pagecount 3, a
									// full page 1 enables it, while page 3 disables it.
									if (mList.size() >= 10) {
										if (count != currentPage) {
											listView.setPullLoadEnable(true); // 允许加载更多
										} else {
											listView.setPullLoadEnable(false);
										}
									} else {
										listView.setPullLoadEnable(false);
									}
								} else {
									// A page with no items hides the list and shows the empty
									// view.
									empty.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}

								adapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else // 返回错误信息
						{
							Toast.makeText(OrderReturnActivity.this,
									r.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests on the client from MyHttpClient.getDefault(), the one
		// getData posts through.
		MyHttpClient.getDefault().cancelAllRequests();
	}
}
