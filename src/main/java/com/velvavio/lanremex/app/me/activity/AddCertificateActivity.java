/*
 * Adds an identity card entry for the logged-in user. It validates the typed card number locally
 * and, if it passes, posts it with the entered name to the save endpoint. On start it fetches a
 * text document from the server and shows it in the content view. Every click is handled only
 * while ClickUtil.processFlag is true. On a successful save the activity returns RESULT_OK to its
 * caller.
 */
package com.velvavio.lanremex.app.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加证件
 * 
 * 
 */
public class AddCertificateActivity extends FragmentActivity implements
		View.OnClickListener {
	private RelativeLayout back;
	private RelativeLayout commit;
	private EditText ip;
	private EditText name;
	private TextView content;
	/**
	 * Holds the id that LoginActivity.login_finish stores under "_id" in the "login" preferences.
	 * It is the empty string when no login has been saved.
	 */
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_addcertificate);
		userId = getSharedPreferences("login", MODE_PRIVATE).getString("_id", "");
		back = (RelativeLayout) findViewById(R.id.head_black);
		back.setOnClickListener(this);
		commit = (RelativeLayout) findViewById(R.id.head_right);
		commit.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		ip = (EditText) findViewById(R.id.ip);
		content = ((TextView) findViewById(R.id.content));
		initData();
	}

	/**
	 * Returns true and finishes only for the first back-key event (repeat count 0). Held-down
	 * repeats and every other key return false, and super is not called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			b = true;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only while ClickUtil.processFlag is true. setProcessFlag and getTime
		// are called before dispatching on the view id.
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
			case R.id.head_black:
				finish();
				break;
			case R.id.head_right:
				// Accepts exactly 15 characters (14 digits plus one digit or letter) or 18
				// characters (17 digits plus one digit or letter). For example, 17 digits followed
				// by "X" matches, while a 16-character value matches neither branch.
				Pattern pCode = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
				String ipNumber = ip.getText().toString();
				Matcher mcode = pCode.matcher(ipNumber);
				if (mcode.matches()) {
					RequestParams requestParams = new RequestParams();
					// The same stored id is sent as both the card owner and the operating user.
					// The new card is saved with isDefault 0.
					requestParams.put("userId", userId);
					requestParams.put("opUserId", userId);
					requestParams.put("cardNo", ip.getText().toString());
					requestParams.put("cardName", name.getText().toString());
					requestParams.put("isDefault", 0);
					MyHttpClient.getDefault().post(
							"/cus/userCard/v1/save", requestParams,
							new MyJsonHttpResponseHandler() {
								@Override
								protected void onResponse(
										ExecutionResult executionResult) {
									if (executionResult.isSuccessed()) {
										Toast.makeText(AddCertificateActivity.this, "添加成功！",Toast.LENGTH_SHORT).show();
										// The toast stays visible for one second before the result
										// is set and the activity closes, so the caller sees
										// RESULT_OK only after a successful save.
										new Handler().postDelayed(new Runnable() {
											public void run() {
												setResult(RESULT_OK);
												finish();
											}
										}, 1000);
									}else {
										Toast.makeText(AddCertificateActivity.this, executionResult.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							});
				}else {
					Toast.makeText(this,"亲，请输入正确的身份证哦。", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	private void initData() {
		RequestParams requestParams = new RequestParams();
		// Posts with no parameters.
		MyHttpClient.getDefault().post("/cus/userCard/v1/getDocument",
				requestParams, new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult executionResult) {
						if (executionResult.isSuccessed()) {
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) executionResult;
							try {
								// The "data" field holds a JSON string that is parsed a second
								// time to read "docStr". If either parse fails, the trace is
								// printed and the content view keeps its layout text.
								String data = jsonResult.getJsonObject().getString("data");
								String docStr = new JSONObject(data).getString("docStr");
								content.setText(docStr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							Toast.makeText(AddCertificateActivity.this,
									executionResult.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	@Override
	protected void onDestroy() {
		// Outstanding requests on the default client are cancelled before teardown, and the layout
		// is swapped for an empty one.
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
