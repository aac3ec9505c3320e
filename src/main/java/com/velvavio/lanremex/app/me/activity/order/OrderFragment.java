/*
 * Shows one tab of the user's orders, filtered by order state, as a paged list that opens an
 * order's detail on tap. newInstance stores the tab index in the arguments, and onCreate turns it
 * into the stateStr filter and reads the user id. onCreateView builds the list and adapter and
 * fetches the payment methods once. onResume resets to page 1 and reloads; load-more advances the
 * page. Each successful order response also hands the payment notify and return URLs to the
 * adapter and stores the WeChat return URL in Application.objMap.
 */
package com.velvavio.lanremex.app.me.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.me.adapter.OrderListAdapter;
import com.velvavio.lanremex.app.me.vo.OrderEvaluateVo;
import com.velvavio.lanremex.app.me.vo.PaymentVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子页面(全部订单 待付款等)<br>
 * <br>
 * OrderListAdapter<br>
 */
public final class OrderFragment extends Fragment {
	// 界面
	private RelativeLayout empty;
	private DocumentListView listView;
	private TextView goshop;
	// 数据
	private String userId;
	// 状态 --全部则为空
	private String state;
	// 当前的页数
	private int currentPage;
	// adapter
	private OrderListAdapter adapter;
	// 数据list
	private ArrayList<OrderEvaluateVo> mOrderList;

	/**
	 * 创建新的OrderFragment, 以"position"作为参数
	 */
	public static OrderFragment newInstance(int position) {
		OrderFragment f = new OrderFragment();
		Bundle args = new Bundle();
		// Read back in onCreate; a fragment created without arguments falls back to index 0.
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mPosition = 0;
		if (getArguments() != null) {
			mPosition = getArguments().getInt("position");
		}
		// Indexes follow the tab order of MeOrderActivity.CONTENT; index 0 and any unknown index
		// send an empty filter.
		switch (mPosition) {
		case 0:
			state = "";
			break;
		case 1:
			state = "1,12";
			break;
		case 2:
			state = "3";
			break;
		case 3:
			state = "4";
			break;
		case 4:
			state = "8,7";
			break;
		default:
			state = "";
			break;
		}
		// Defaults to an empty string when no "_id" is stored in the "login" preferences.
		userId = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("_id", "");
		currentPage = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_item_me_order_vp, null);
		// 垂直部分
		empty = (RelativeLayout) view.findViewById(R.id.empty);
		listView = (DocumentListView) view.findViewById(R.id.listview);
		// 点击
		goshop = (TextView) view.findViewById(R.id.goshop);
		goshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// Closes the host activity with RESULT_OK after stopping image loading and
					// clearing the image memory cache.
					getActivity().setResult(Activity.RESULT_OK);
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					getActivity().finish();
				}
			}
		});
		// 数据部分
		mOrderList = null;
		mOrderList = new ArrayList<OrderEvaluateVo>();
		adapter = new OrderListAdapter(getActivity(), mOrderList);
		listView.setAdapter(adapter);
		// 上拉下拉
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Each load-more posts to a new Handler and requests the next page one second
				// later.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					if (position != 0) {
						// 跳转订单详情
						Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
						// Row 0 is skipped and the other rows are shifted by one, so row 1 opens
						// mOrderList.get(0); the detail page is started for a result.
						intent.putExtra("orderid", mOrderList.get(position - 1).get_id());
						startActivityForResult(intent, 1729);
					}
				}
			}
		});
		// 获取支付方式
		getType();
		return view;
	}

	/**
	 * 获取订单信息
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("stateStr", state);
		params.put("userId", userId);
		params.put("page", currentPage);
		// page is one-based; stateStr is the comma-separated filter chosen in onCreate.
		params.put("picType", "s");
		MyHttpClient.getDefault().post("/cus/goodsOrder/v1/selStatelist", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult result) {
				if (result.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
					String data;
					try {
						data = jsonResult.getJsonObject().getString("data");
						JSONObject jsonObject = new JSONObject(data);
						String orderList = jsonObject.getString("orderList");
						String pagecount = jsonObject.getString("pagecount");
						// 界面展示时付款跳转的几个链接
						String aliNotifyUrl = jsonObject.getString("aliNotifyUrl");
						String wxNotifyUrl = jsonObject.getString("wxNotifyUrl");
						String wxAppReturnUrl = jsonObject.getString("wxAppReturnUrl");
						// 本地暂存
						Application.objMap.put("wxAppReturnUrl", wxAppReturnUrl);
						// list信息
						adapter.setUrl(aliNotifyUrl);
						adapter.setWxNotifyUrl(wxNotifyUrl);
						adapter.setWxAppReturnUrl(wxAppReturnUrl);
						// Integer.valueOf throws NumberFormatException, not JSONException, if
						// "pagecount" is not numeric.
						int count = Integer.valueOf(pagecount);
						Gson gson = new Gson();
						ArrayList<OrderEvaluateVo> mList = gson.fromJson(orderList,
								new TypeToken<List<OrderEvaluateVo>>() {
								}.getType());
						if (mList != null && mList.size() > 0) {
							// Page 1 replaces the list and later pages append to it; the clear
							// happens only when the page has items.
							if (currentPage == 1) {
								mOrderList.clear();
							}
							mOrderList.addAll(mList);
							empty.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// Load-more is offered only for a page of at least 10 items that is
							// not the last: with pagecount 2, a full page 1 enables it and page 2
							// disables it.
							if (mList.size() >= 10 && count != currentPage) {
								listView.setPullLoadEnable(true);
							} else {
								listView.setPullLoadEnable(false);
							}
						} else {
							// Any empty page, including one reached by load-more, shows the empty
							// view and hides the list.
							empty.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onResume() {
		// 修改状态
		currentPage = 1;
		getData();
		super.onResume();
	}

	/**
	 * 获取支付方式
	 */
	private void getType() {
		RequestParams params = new RequestParams();
		MyHttpClient.getDefault().post("/cus/goodsOrder/v1/payment", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult result) {
				if (result.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
					String data;
					try {
						data = jsonResult.getJsonObject().getString("data");
						JSONObject jsonObject = new JSONObject(data);
						String paymentVoList = jsonObject.getString("paymentVoList");
						Gson gson = new Gson();
						ArrayList<PaymentVo> mPayList = gson.fromJson(paymentVoList,
								new TypeToken<List<PaymentVo>>() {
								}.getType());
						// The parsed payment list goes straight to the adapter for its rows.
						adapter.setmPayVos(mPayList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
	 * 请求码1953返回成功时关闭页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1953 closes the host activity and passes RESULT_OK up;
		// every other result is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1953:
				// 重置
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Pending requests on the default client are cancelled when the fragment is destroyed.
		super.onDestroy();
		// 取消所有访问网络的进程
		MyHttpClient.getDefault().cancelAllRequests();
	}
}
