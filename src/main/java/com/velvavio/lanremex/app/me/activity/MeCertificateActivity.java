/*
 * Lists the logged-in user's certificates. onCreate reads the stored user id, binds an empty list
 * to the adapter, and then initData posts that id to the card-list endpoint. A successful response
 * goes to init_post_finish, which refills the same cardList the adapter holds and switches between
 * the list view and the empty view. Tapping the add row opens AddCertificateActivity with request
 * code 144, and an OK result from it runs initData again, so the list reloads.
 */
package com.velvavio.lanremex.app.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.velvavio.lanremex.app.basic.util.MyListView;
import com.velvavio.lanremex.app.me.adapter.CertificateAdapter;
import com.velvavio.lanremex.app.me.vo.UsercardVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的证书
 */
public class MeCertificateActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout ll_list;
	private RelativeLayout back, empty, rl_add;
	private MyListView listview;
	private CertificateAdapter adapter;
	private String userId;
	private ArrayList<UsercardVo> cardList;
	private ImageView addDoc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_certificate);
		// The result is OK from creation, so a caller that started this screen for a result gets
		// RESULT_OK however it is closed.
		setResult(RESULT_OK);

		// An empty id is still sent when no "_id" is stored; nothing here checks it.
		userId = this.getSharedPreferences("login", MODE_PRIVATE)
				.getString("_id", "");
		initView();
		// The adapter keeps this list instance, so later loads must change its contents in place
		// rather than assign a new list to the field.
		cardList = new ArrayList<UsercardVo>();
		adapter = new CertificateAdapter(this, cardList);
		listview.setAdapter(adapter);
		initData();
	}

	/**
	 * A server failure is shown as a toast with the result message. A JSONException while reading
	 * "data" or "voList" is only printed, and the visibility of the list and empty views is not
	 * changed.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);

		MyHttpClient.getDefault().post("/cus/userCard/v1/list", params,
				new MyJsonHttpResponseHandler() {
					protected void onResponse(ExecutionResult result) {
						if (result.isSuccessed()) {

							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								init_post_finish(data);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(MeCertificateActivity.this,
									result.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}
				});

	}

	private void init_post_finish(String data) throws JSONException {
		// The list is cleared before parsing, so a reload never appends to the previous results.
		cardList.clear();

		JSONObject objPost = new JSONObject(data);
		String voList = objPost.getString("voList");

		Gson gson = new Gson();
		// Gson parses the "voList" text into a list. A JSON null gives null, which the check below
		// treats like an empty list.
		ArrayList<UsercardVo> mDataList = gson.fromJson(voList,
				new TypeToken<List<UsercardVo>>() {
				}.getType());
		// With at least one card, the list and the addDoc icon show. With none, the empty view
		// shows and the icon hides, so its toggle is not offered on an empty list.
		if (mDataList != null && mDataList.size() > 0) {
			ll_list.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			cardList.addAll(mDataList);
			addDoc.setVisibility(View.VISIBLE);
			
		}else{
			ll_list.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			addDoc.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * @Title: initView
	 * @Description: 初始化view
	 */
	private void initView() {
		back = (RelativeLayout) findViewById(R.id.head_black);
		back.setOnClickListener(this);
		empty = (RelativeLayout) findViewById(R.id.empty);
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		rl_add.setOnClickListener(this);
		listview = (MyListView) findViewById(R.id.listview);

		addDoc = (ImageView) findViewById(R.id.iv_community_addDoc);
		addDoc.setOnClickListener(this);
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		ll_list.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// ClickUtil.processFlag gates each click: when it is false the tap is dropped, and an
		// accepted tap calls setProcessFlag and getTime before acting.
		if (!ClickUtil.processFlag) {
			return;
		}
		ClickUtil.setProcessFlag();
		ClickUtil.getTime();
		switch (v.getId()) {
		case R.id.iv_community_addDoc:
			// Flips the adapter's flag and redraws, so every row picks up the new value.
			adapter.setFlg(!adapter.isFlg());
			adapter.notifyDataSetChanged();
			break;
		case R.id.head_black:
			finish();
			break;
		case R.id.rl_add:
			Intent add = new Intent(MeCertificateActivity.this,
					AddCertificateActivity.class);
			startActivityForResult(add, 144);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 144:
				// Only code 144 with RESULT_OK triggers a reload; a cancelled add leaves the list
				// untouched.
				initData();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Pending requests on the default client are cancelled before the views are torn down.
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

}
