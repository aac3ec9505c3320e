/*
 * Shows the signed-in user's saved delivery addresses and sends the user on to edit or add them.
 * onCreate builds a loading dialog and binds the views, then getData posts the user id and fills
 * addresslist, which the adapter reads by reference, and shows either the list or the empty-state
 * layout. Tapping a row fetches that address's detail and opens UpdateAddress under request code
 * 10. The add button opens AddressChoose under code 11, whose region values come back through
 * Application.objMap and are passed to NewAddress, also under code 10, so every finished edit or
 * add reloads the list.
 */
package com.velvavio.lanremex.app.me.activity.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.me.adapter.AddressAdapter;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Address extends Activity implements View.OnClickListener {

	/**
	 * dizhi is the layout shown in place of the list when the user has no addresses.
	 */
	private RelativeLayout dizhi, rl_addr_add, rl_back;
	/**
	 * The same list object is handed to the adapter, so it is only ever changed in place (clear
	 * and addAll) and never reassigned while the screen is alive.
	 */
	private ArrayList<ReceiptVo> addresslist;
	private ListView listView;
	private AddressAdapter adapter;
	private ImageView imgvAdressManager;
	/** 自定义弹窗提示 */
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.layout_activity_me_addr_pro);
		 
		// 调动画帧
		 List<Integer> idList = new ArrayList<Integer>();
		 idList.add(R.drawable.progress_loading_image_01);
		 idList.add(R.drawable.progress_loading_image_02);
		 dialog = new CustomProgressDialog(this, "请稍后…", idList);

		// The list must exist before initView hands it to the adapter, and getData must run after
		// initView because its callback touches the adapter and views.
		addresslist = new ArrayList<ReceiptVo>();
		initView();
		getData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The tap is handled only while ClickUtil.processFlag is true, the same gate
				// onClick uses.
				if (ClickUtil.processFlag) {

					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					
					RequestParams params = new RequestParams();
					// position indexes addresslist directly, which lines up with the rows because
					// the adapter shows this same list.
					params.put("_id", addresslist.get(position).get_id());
					MyHttpClient.getDefault().post("/cus/receipt/v1/detail",params, new MyJsonHttpResponseHandler() {
						@Override
						protected void onResponse(ExecutionResult r) {
							if (r.isSuccessed()) {
								JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
								
								try {
									String data = jsonResult.getJsonObject().getString("data");//返回的data对象
									// The detail response nests the single address under
									// data.receiptInfo, which Gson maps onto one ReceiptVo.
									String info = new JSONObject(data).getString("receiptInfo");
									Gson gson = new Gson();
									ReceiptVo ps = gson.fromJson(info,new TypeToken<ReceiptVo>() {}.getType());
									Intent intent = new Intent(Address.this, UpdateAddress.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("receiptVo", ps);
									intent.putExtras(bundle);
									// Code 10 makes onActivityResult reload the list once the edit
									// screen returns with any result other than cancelled.
									startActivityForResult(intent, 10);
									
								} catch (JSONException e) {
									// A malformed response is only logged, so the tap then does
									// nothing visible.
									e.printStackTrace();
								}
									} else {
									Toast.makeText(Address.this, r.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
					});
					
					
				}
			}
		});
	}

	private void initView() {
	 
		imgvAdressManager = (ImageView) findViewById(R.id.id_adress_manager);
		imgvAdressManager.setVisibility(View.GONE);
		dizhi = (RelativeLayout) findViewById(R.id.dizhi);
		rl_addr_add = (RelativeLayout) findViewById(R.id.addr_add);
		rl_addr_add.setOnClickListener(this);
		rl_back = (RelativeLayout) findViewById(R.id.head_black);
		rl_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.address_listView);
		adapter = new AddressAdapter(this, addresslist);
		listView.setAdapter(adapter);
	}

	@Override 
	public void onClick(View v) {
		if (ClickUtil.processFlag) {

			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			
			Intent intent;
			switch (v.getId()) {
			case R.id.head_black:
				finish();
				break;
			case R.id.addr_add: // 新增地址
				intent = new Intent(this, AddressChoose.class);
				startActivityForResult(intent, 11);
				break;

			default:
				break;
			}
		}
	}

	private void getData() {
		// Falls back to an empty id when nothing is stored under "login"; the same id is sent as
		// both userId and opUserId.
		String userId = this.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_id", "");

		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("opUserId", userId);
		MyHttpClient.getDefault().post("/cus/receipt/v1/list",params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
					
					try {
						String data = jsonResult.getJsonObject().getString("data");//返回的data对象
						String list = new JSONObject(data).getString("receiptList");
						Gson gson = new Gson();
						List<ReceiptVo> ps = gson.fromJson(list,new TypeToken<List<ReceiptVo>>() {}.getType());
						// Gson returns null when receiptList holds JSON null, and the list is then
						// left empty; a value of "[]" also gives an empty list.
						addresslist.clear();
						if(ps != null){
							addresslist.addAll(ps); 
						}
						adapter.notifyDataSetChanged();
						// With zero entries the empty-state layout replaces the list, otherwise
						// the list is shown and dizhi is hidden.
						if (addresslist.size() == 0) {
							dizhi.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							listView.setVisibility(View.VISIBLE);
							dizhi.setVisibility(View.GONE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
						} else {
							Toast.makeText(Address.this, r.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
			});
	}

	/**
	 * 接受地址选择及编辑界面返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than RESULT_CANCELED counts, including custom codes.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 10:
				getData();
				break;
			case 11:
				// Each value is cast to String, so a missing key yields null and a non-String
				// value throws ClassCastException.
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
				// NewAddress also uses code 10, so saving a new address reloads the list through
				// the case above.
				startActivityForResult(i, 10);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; repeated key events are ignored. Other keys return
		// false without calling super, so the Activity's default key handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests before the views and list are nulled below, where a late
		// callback would otherwise touch them.
		MyHttpClient.getDefault().cancelAllRequests();
		listView = null;
		addresslist.clear();
		addresslist = null;
		adapter = null;
		dizhi = null;
		rl_addr_add = null;
		rl_back = null;
		dialog = null;
		// Removes the six region values that AddressChoose leaves in the shared map, so they do
		// not outlive this screen.
		Application.objMap.remove("shengi");
		Application.objMap.remove("shii");
		Application.objMap.remove("qui");
		Application.objMap.remove("shengn");
		Application.objMap.remove("shin");
		Application.objMap.remove("qun");
		setContentView(R.layout.view_null);
		super.onDestroy();
		
	}

}
