/*
 * Shows a two-pane browser for goods types. A list of top-level types loaded from the server sits
 * on one side, and a CertificateFragment for the selected type fills the container. onCreate wires
 * the click handlers and an adapter over the still-empty typeVoList, then initData posts to
 * "/cus/goodstype/v2/listApp". init_post_finish parses three lists from the reply: it shows the
 * first and stores the second and third in Application.objMap under "voListTwo" and "voListThree".
 * It then opens the first type by default, and tapping a row swaps in the fragment for that type's
 * id. The "close" key in objMap is cleared at start and at destroy, and lets the search screen ask
 * this activity to finish.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.velvavio.lanremex.app.shopping.adapter.ShoppingCertificateAdapter;
import com.lanremex.soa.vo.goods.GoodsTypeVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种证书
 * 
 */
public class ShoppingCertificateActivity extends FragmentActivity implements View.OnClickListener {

	private ListView listview;
	private ShoppingCertificateAdapter adapter;
	/**
	 * Holds the fragment shown most recently; it is reassigned on every selection and on every
	 * load.
	 */
	private CertificateFragment myFragment;
	/**
	 * This list is shared with the adapter and mutated in place, followed by notifyDataSetChanged.
	 * It is never reassigned, so the adapter always sees the same instance.
	 */
	private ArrayList<GoodsTypeVo> typeVoList;
	private View searchView;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_shopping_classify);

		// Clears any leftover "close" value, so a result from an earlier search session cannot
		// make onActivityResult finish this screen at once.
		Application.objMap.remove("close");
		
		findViewById(R.id.head_black).setOnClickListener(this);

		listview = (ListView)findViewById(R.id.listview);
		searchView = findViewById(R.id.search);
		searchView.setOnClickListener(this);

		typeVoList = new ArrayList<GoodsTypeVo>();
		adapter = new ShoppingCertificateAdapter(this,typeVoList);
		// Row 0 is highlighted before any data arrives, matching the default fragment that
		// init_post_finish opens for the first type.
		adapter.setmPosition(0);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setmPosition(position);
				adapter.notifyDataSetChanged();
				// The clicked position indexes typeVoList directly, so the adapter's row order
				// must match the list order.
				myFragment = CertificateFragment.newInstance(typeVoList.get(position).get_id());
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				// replace removes whatever fragment is in the container, so only one type's
				// content is shown at a time.
				fragmentTransaction.replace(R.id.fragment_container, myFragment);
				fragmentTransaction.commit();
			}
			
		});

		// Called last, because the response handler writes into typeVoList and notifies the
		// adapter, and both must already exist.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		MyHttpClient.getDefault().post("/cus/goodstype/v2/listApp", params, new MyJsonHttpResponseHandler() {

			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult)r;
					try {
						// The "data" field is read as a string that holds JSON. init_post_finish
						// parses it again.
						String data = jsonResult.getJsonObject().getString("data");
						init_post_finish(data);
					} catch (JSONException e) {
						// A malformed payload is only logged. No fragment is opened and no message
						// is shown.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ShoppingCertificateActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}

	/**
	 * Rebuilds the type list from a JSON object that must contain the keys voListOne, voListTwo
	 * and voListThree, each an array. typeVoList is cleared first, so if any key is missing,
	 * getString throws and the method stops with the list empty and the adapter not yet notified.
	 */
	private void init_post_finish(String data) throws JSONException {
		//清除数据
		typeVoList.clear();
		//分类
		JSONObject jsonObject = new JSONObject(data);
		String voListOne = jsonObject.getString("voListOne");
		String voListTwo = jsonObject.getString("voListTwo");
		String voListThree = jsonObject.getString("voListThree");
		//解析json
		Gson gson = new Gson();
		// With a List type token, Gson builds an ArrayList, so the cast holds. A JSON null value
		// yields null, which the size checks below allow for.
		ArrayList<GoodsTypeVo> mListOne = (ArrayList<GoodsTypeVo>) gson
				.fromJson(voListOne, new TypeToken<List<GoodsTypeVo>>() {
				}.getType());
		ArrayList<GoodsTypeVo> mListTwo = (ArrayList<GoodsTypeVo>) gson
				.fromJson(voListTwo, new TypeToken<List<GoodsTypeVo>>() {
				}.getType());
		ArrayList<GoodsTypeVo> mListThree = (ArrayList<GoodsTypeVo>) gson
				.fromJson(voListThree, new TypeToken<List<GoodsTypeVo>>() {
				}.getType());
		
		// 保存1列表 
		if (mListOne != null && mListOne.size() > 0) {
			typeVoList.addAll(mListOne);
		}
		
		// 传递2列表
		if (mListTwo != null && mListTwo.size() > 0) {
			// A null or empty second list is not stored, so a value left under "voListTwo" by an
			// earlier load stays in objMap. The same holds for "voListThree" below.
			Application.objMap.put("voListTwo", mListTwo);
		}
		
		// 传递3列表
		if (mListThree != null && mListThree.size() > 0) {
			Application.objMap.put("voListThree", mListThree);
		}
		
		adapter.notifyDataSetChanged();
		// With no types there is nothing to open, so the container keeps whatever fragment it
		// already had.
		if (typeVoList.isEmpty()) {
			return;
		}
		//默认查询
		myFragment = CertificateFragment.newInstance(typeVoList.get(0).get_id());
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, myFragment);
		fragmentTransaction.commit();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen. Key repeats and all other keys return
		// false, reporting the event as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {

		// Clicks act only while ClickUtil.processFlag is true. setProcessFlag and getTime are
		// called before the action, the same pattern the other screens' handlers use.
		if(ClickUtil.processFlag){
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
			case R.id.search: {
				 Intent intent = new Intent(this,ShoppingSearch.class);
				 // Request code 10 is the one onActivityResult checks for the search screen's
				 // reply.
				 startActivityForResult(intent, 10);
				break;
			}
			case R.id.head_black: {
				finish();
				break;
			}
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "shop_separate" is removed on every result, whatever the request code or result code.
		Application.objMap.remove("shop_separate");
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10: {
				// This screen finishes only when the search screen has stored the exact string
				// "close" under the key "close" and returned RESULT_OK. Any other value leaves it
				// open.
				String close = (String) Application.objMap.get("close");
				if ("close".equals(close)) {
					finish();
				}
				break;
			}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		// The flag is removed again here so it cannot carry over to the next instance of this
		// screen.
		Application.objMap.remove("close");
		super.onDestroy();
	}
}
