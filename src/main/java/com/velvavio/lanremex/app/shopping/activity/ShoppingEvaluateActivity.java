/*
 * Lets the user submit reviews for the goods of one order. onCreate takes the goods list from
 * Application.objMap under "evalute_list" and the order id from the intent's "orderId" extra, then
 * binds the list and wires the two buttons. The head_addDoc button posts the order id, the current
 * user's id and the list serialized as JSON to "/cus/discuss/v1/save". The screen finishes on
 * success and shows the server message otherwise. Each way out (the head button, the back key and
 * onDestroy) stops ImageLoader and clears its memory cache, and onDestroy also removes the list
 * from objMap.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.MyListView;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.me.vo.OrderGoodsEvaluateVo;
import com.velvavio.lanremex.app.shopping.adapter.ShoppingEvaluateAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShoppingEvaluateActivity extends FragmentActivity {

	
	private String orderId;
	private ShoppingEvaluateAdapter shopping_adapter;
	private MyListView shopping_list;
	/**
	 * The adapter and the submit request use the same list instance. It is serialized only when
	 * the submit button is pressed, so it is sent in whatever state it has at that moment.
	 */
	private ArrayList<OrderGoodsEvaluateVo> goodsList;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_evaluate);
		
		// Two drawable frames are passed to CustomProgressDialog together with its "please wait"
		// text.
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.drawable.progress_loading_image_01);
		idList.add(R.drawable.progress_loading_image_02);
		dialog = new CustomProgressDialog(this, "请稍后…", idList);
		
		// The cast is unchecked, so the list is null if the caller did not store it under this
		// exact key, which is spelled "evalute_list".
		goodsList = (ArrayList<OrderGoodsEvaluateVo>) Application.objMap.get("evalute_list");
		shopping_list = (MyListView) findViewById(R.id.shopping_list);
		orderId = getIntent().getStringExtra("orderId");
		// initList must run after goodsList and shopping_list are assigned, since the adapter is
		// built from the first and set on the second.
		initList();
		initBt();
	}


	private void initBt() {
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtil.processFlag){
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					ImageLoader.getInstance().stop();
					ImageLoader.getInstance().clearMemoryCache();
					finish();
				}
			}
		});
		findViewById(R.id.head_addDoc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtil.processFlag){
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					RequestParams params = new RequestParams();
					params.put("orderId", orderId);
					// The same current user id is sent as both userId and opUserId.
					params.put("userId", Application.app.getUserVo().get_id());
					params.put("opUserId", Application.app.getUserVo().get_id());
					// If serialization throws, the error is only logged and the request is still
					// posted without a discussVoList field.
					try {
						params.put("discussVoList", JsonUtil.beanToJson(goodsList));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// On failure the screen stays open with the list unchanged, so the user can
					// press submit again.
					MyHttpClient.getDefault().post("/cus/discuss/v1/save", params, new MyJsonHttpResponseHandler() {
						
						@Override
						protected void onResponse(ExecutionResult r) {
							if (r.isSuccessed()) {
								dialog.dismiss();
								finish();
							} else {
								dialog.dismiss();
								Toast.makeText(ShoppingEvaluateActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		
	}
	//商品列表显示
	private void initList() {
		shopping_adapter=new ShoppingEvaluateAdapter(this,goodsList);
		shopping_list.setAdapter(shopping_adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		shopping_list = null;
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		shopping_adapter = null;
		// Removing the entry keeps a later evaluation screen from picking up this order's stale
		// list.
		Application.objMap.remove("evalute_list");
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

}
