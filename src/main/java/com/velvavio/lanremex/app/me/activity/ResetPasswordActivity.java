/*
 * Sends a new password for the phone number received in the mobile intent extra. Tapping the
 * finish button reads both password fields and posts them with the phone as a single JSON field.
 * No local checks are made, so format and match rules depend on the server's reply. On success the
 * activity returns RESULT_OK after three seconds; on failure it shows the server message and stays
 * open.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.me.vo.UserSetNewPwdVo;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private EditText et_reset_pass;
	private EditText et_reset;
	private Button btn_finish;
	/**
	 * Null when the launching intent has no mobile extra.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_reset_password);
		initView();
		phone = getIntent().getStringExtra("mobile");
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.head_black);
		rl_back.setOnClickListener(this);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
	}

	/**
	 * Looks up the views on each call, so the latest text is always read.
	 */
	private void setNewPassword() {
		// 提交新密码，请求接口
		et_reset_pass = (EditText) findViewById(R.id.et_reset_pass);
		et_reset = (EditText) findViewById(R.id.et_reset_2);
		String newPassword = et_reset_pass.getText().toString();
		String confirmPassword = et_reset.getText().toString();
		Log.i("show", "号码" + phone);
		final UserSetNewPwdVo userSetNewPwdVo = new UserSetNewPwdVo();
		userSetNewPwdVo.setPhone(phone);
		userSetNewPwdVo.setAddNewPassword(newPassword);
		userSetNewPwdVo.setConfirmPassword(confirmPassword);
		RequestParams params = new RequestParams();
		try {
			// The whole value object goes out as one JSON string under this key.
			params.put("userSetNewPwdVo", JsonUtil.beanToJson(userSetNewPwdVo));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyHttpClient.getDefault().post("/cus/user/v1/setNewPassword", params,
				new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							Toast.makeText(ResetPasswordActivity.this, "重置密码成功", Toast.LENGTH_SHORT)
									.show();
							Handler handler = new Handler();
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									ResetPasswordActivity.this
											.setResult(RESULT_OK);
									ResetPasswordActivity.this.finish();
								}
							};
							handler.postDelayed(runnable, 3000);
						} else {
							Toast.makeText(ResetPasswordActivity.this,
									r.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
			case R.id.head_black:
				finish();
				break;
			case R.id.btn_finish:
				setNewPassword();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels requests through the shared client before the empty layout replaces the screen.
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
