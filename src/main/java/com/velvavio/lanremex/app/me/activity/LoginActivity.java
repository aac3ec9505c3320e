/*
 * Logs the user in with an account name and password. A click on the login button shows a loading
 * dialog and posts the credentials with picType "s". On success it parses the nested user object
 * with Gson and stores it in Application.app. It then rewrites the "login" preferences that other
 * activities read for "_id", returns RESULT_OK and finishes. Other clicks open the password
 * recovery screen or StatusActivity.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.velvavio.lanremex.app.basic.view.LoadingDialog;
import com.velvavio.lanremex.app.basic.vo.UserVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * The loading dialog shown while the login request is in flight. The failure branch dismisses
	 * it.
	 */
	Dialog dialog = null;
	private RelativeLayout rl_back;
	private EditText name;
	private EditText password;
	private TextView tv_lost;
	private Button btn_register;
	private String netType;
	private String userName;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_start_logging);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.head_black);
		rl_back.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		tv_lost = (TextView) findViewById(R.id.tv_lost);
		tv_lost.setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * Looks up the account and password fields at call time and stores them in name and password.
	 * login_finish later reads name, so this must run before it.
	 */
	private RequestParams makeInfo() {
		RequestParams requestParams = new RequestParams();

		Log.i("where", "Regist");
		Log.i("do", "获取网络数据");

		name = (EditText) findViewById(R.id.et_accout_1);
		String username = name.getText().toString();
		password = (EditText) findViewById(R.id.et_accout_2);
		pwd = password.getText().toString();
		// The typed account name is written to the log.
		Log.i("show", "用户名" + username);

		Log.i("do", "获取业务参数");
		requestParams.put("userName", username);
		requestParams.put("password", pwd);
		requestParams.put("picType", "s");
		return requestParams;
	}

	private void login() {
		dialog = new LoadingDialog().createLoadingDialog(LoginActivity.this,
				"登录中，请稍等~");
		dialog.show();
		Log.i("do", "发送JSON");
		RequestParams requestParams = makeInfo();
		MyHttpClient.getDefault().post("/cus/user/v1/login", requestParams,
				new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult executionResult) {
						if (executionResult.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) executionResult;
							try {
								String data = jsonResult.getJsonObject()
										.getString("data");
								// On success the dialog is not dismissed here; control passes to
								// login_finish, which ends with finish().
								login_finish(data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(LoginActivity.this,
									executionResult.getMessage(), Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * The response "data" is itself a JSON string, and its "userVo" field is a further JSON string
	 * that Gson maps to UserVo. The server's _id is copied into userId on the stored object so
	 * both fields hold the same value.
	 */
	private void login_finish(String data) throws JSONException {
		Log.i("show", "data:" + data);
		JSONObject json = new JSONObject(data);
		// 获取用户信息
		String userVo = json.getString("userVo");
		Gson gson = new Gson();
		UserVo vo = gson.fromJson(userVo, new TypeToken<UserVo>() {
		}.getType());
		Application.app.setUserVo(vo);
		Application.app.getUserVo().setUserId(
				Application.app.getUserVo().get_id());

		SharedPreferences userDetails = getSharedPreferences("login",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = userDetails.edit();
		// clear() drops every earlier key in "login" before the four new ones are written.
		// commit() writes synchronously, so the values are stored before the caller receives
		// RESULT_OK.
		edit.clear();
		edit.putString("_id", vo.get_id());
		// "userName" keeps the account name as typed, while "userNikeName" takes the userName
		// returned by the server.
		edit.putString("userName", name.getText().toString());
		edit.putString("userNikeName", vo.getUserName());
		edit.putString("fileName", vo.getFileName());
		edit.commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Outstanding requests are cancelled, the layout is swapped, and field references are
		// dropped before super.onDestroy.
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		rl_back = null;
		name = null;
		password = null;
		tv_lost = null;
		btn_register = null;
		netType = null;
		dialog = null;
		pwd = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only while ClickUtil.processFlag is true; setProcessFlag and getTime
		// run before the switch.
		if (ClickUtil.processFlag) {
		ClickUtil.setProcessFlag();
		ClickUtil.getTime();
		switch (v.getId()) {
		case R.id.head_black:
			finish();
			break;
		case R.id.btn_register:
			login();
			break;
		case R.id.tv_lost:
			Intent intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		// Registration is reached by opening StatusActivity.
		case R.id.tv_regist:
			Intent regist = new Intent(this, StatusActivity.class);
			startActivity(regist);
			break;
			}
		}
	}
}
