/*
 * Address picker screen. onCreate binds an adapter to addresslist, then getData posts the stored
 * user id to the receipt list endpoint, fills the list from data.receiptList and switches between
 * the list and the empty dizhi view. The manager icon and the add row both start another screen
 * with request code 11. When that returns, the six values it left in Application.objMap are
 * forwarded to NewAddress under code 10, and a result for 10 reloads the list. onDestroy cancels
 * requests and removes those six objMap keys.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.me.activity.address.Address;
import com.velvavio.lanremex.app.me.activity.address.AddressChoose;
import com.velvavio.lanremex.app.me.activity.address.NewAddress;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;
import com.velvavio.lanremex.app.shopping.adapter.ShopAddressAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingAddress extends Activity implements View.OnClickListener {

	private ListView listView;
	private RelativeLayout dizhi;
	private RelativeLayout rl_addr_add;
	private RelativeLayout rl_back;
	private ShopAddressAdapter adapter;
	private ArrayList<ReceiptVo> addresslist;
	private ImageView imgvAdressManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_addr_pro);
		// Created before initView because the adapter built there keeps this list instance.
		addresslist = new ArrayList<ReceiptVo>();
		initView();
		getData();
	}

	private void initView() {
		dizhi = (RelativeLayout) findViewById(R.id.dizhi);
		rl_addr_add = (RelativeLayout) findViewById(R.id.addr_add);
		rl_addr_add.setOnClickListener(this);
		rl_back = (RelativeLayout) findViewById(R.id.head_black);
		rl_back.setOnClickListener(this);
		imgvAdressManager = (ImageView) findViewById(R.id.id_adress_manager);
		imgvAdressManager.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.address_listView);
		adapter = new ShopAddressAdapter(this, addresslist);
		listView.setAdapter(adapter);

	}
	@Override
	public void onClick(View v) {
		// A click that arrives while ClickUtil.processFlag is false is dropped; the two ClickUtil
		// calls after the check belong to that gate.
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			Intent intent;
			switch (v.getId()) {
			case R.id.head_black:
				finish();
				break;
			case R.id.id_adress_manager:
				intent = new Intent(this, Address.class);
				// The manager icon and the add row share code 11, so either return takes the same
				// NewAddress path in onActivityResult.
				startActivityForResult(intent, 11);
				break;
			case R.id.addr_add:
				intent = new Intent(this, AddressChoose.class);
				startActivityForResult(intent, 11);
				break;
			}
		}
	}
	
	private void getData() {
		// Cleared before the request so the response's addAll replaces the old entries rather than
		// appending.
		addresslist.clear();
		SharedPreferences prefer = getSharedPreferences("login", Context.MODE_PRIVATE);
		String userId = prefer.getString("_id", "");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// The same stored id is sent as both userId and opUserId.
		params.put("opUserId", userId);
		MyHttpClient.getDefault().post("/cus/receipt/v1/list", params,
				new MyJsonHttpResponseHandler() {

					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject().getString(
										"data");
								JSONObject obj = new JSONObject(data);
								String addrs = obj.getString("receiptList");

								Gson gson = new Gson();
								List<ReceiptVo> ps = gson.fromJson(addrs,
										new TypeToken<List<ReceiptVo>>() {
										}.getType());
								// A null parse result, as for a receiptList of "null", adds
								// nothing, so the empty-state branch below is taken.
								if (ps != null) {
									addresslist.addAll(ps);
								}
								adapter.notifyDataSetChanged();
								// An empty list shows dizhi and hides both the list and the
								// manager icon; any rows reverse all three.
								if(addresslist.size()==0){
									dizhi.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
									imgvAdressManager.setVisibility(View.GONE);
								}else{
									listView.setVisibility(View.VISIBLE);
									imgvAdressManager.setVisibility(View.VISIBLE);
									dizhi.setVisibility(View.GONE);
									
								}
							} catch (JSONException e) {
								// A JSON error only prints a stack trace, leaving the list cleared
								// and the views unchanged.
								e.printStackTrace();
							}
						} else {
							Toast.makeText(ShoppingAddress.this,r.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED counts, including custom codes, unlike a check for
		// RESULT_OK alone.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 11:
				// Values are read by key from the shared objMap; an absent key yields null and is
				// forwarded as a null extra.
				String shengn = (String) Application.objMap.get("shengn");
				String shin = (String) Application.objMap.get("shin");
				String qun = (String) Application.objMap.get("qun");
				String shengi = (String) Application.objMap.get("shengi");
				String shii = (String) Application.objMap.get("shii");
				String qui = (String) Application.objMap.get("qui");
				Intent i = new Intent(this, NewAddress.class);
				i.putExtra("shengi", shengi);
				i.putExtra("shii", shii);
				i.putExtra("qui", qui);
				i.putExtra("shengn", shengn);
				i.putExtra("shin", shin);
				i.putExtra("qun", qun);
				// Chains the flow: the result for code 10 lands in the branch below and reloads
				// the list.
				startActivityForResult(i, 10);
				break;
			case 10:
				getData();
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {     
			finish();
			return true;
		}
		// Held back presses and other keys return false without calling super.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		listView = null;
		addresslist.clear();
		addresslist = null;
		adapter = null;
		dizhi = null;
		rl_addr_add = null;
		rl_back = null;
		// Removing these keys means a later visit does not find values left from this one.
		Application.objMap.remove("shengi");
		Application.objMap.remove("shii");
		Application.objMap.remove("qui");
		Application.objMap.remove("shengn");
		Application.objMap.remove("shin");
		Application.objMap.remove("qun");
		super.onDestroy();
	}

}
