/*
 * Lets the logged-in user change their password. A click on save reads the old, new and
 * confirmation fields and packs them, with the stored user id, into a UserPwdChangeVo. That object
 * is serialised to JSON and posted as a single parameter. On success the activity shows a toast
 * and closes after one second; on failure it shows the server's message.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.velvavio.lanremex.app.me.vo.UserPwdChangeVo;

/**
 * 修改密码
 * 
 * 
 */
public class ChangePasswordActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout rl_back;
	private EditText et_confirm_password;
	private EditText et_new_password;
	private EditText et_password;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_change_password);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.head_black);
		rl_back.setOnClickListener(this);
		
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	/**
	 * The operating user id comes from the "_id" key that LoginActivity writes to the "login"
	 * preferences. It falls back to the empty string.
	 */
	private void changePassword() {
		String opUserId = getSharedPreferences("login",
				Activity.MODE_PRIVATE).getString("_id", "");
		// The edit fields are looked up on each save click, not in initView, so they are only
		// assigned once this method runs.
		et_password = (EditText)findViewById(R.id.et_password);
		et_new_password = (EditText)findViewById(R.id.et_new_password);
		et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
		final String new_password = et_new_password.getText().toString();
		String password = et_password.getText().toString();
		String confirm_password = et_confirm_password.getText().toString();
		UserPwdChangeVo userPwdChangeVo = new UserPwdChangeVo();
		userPwdChangeVo.setOpUserId(opUserId);
		userPwdChangeVo.setPassword(password);
		userPwdChangeVo.setAddNewPassword(new_password);
		userPwdChangeVo.setConfirmPassword(confirm_password);
		RequestParams params = new RequestParams();
		try {
			// The whole value object travels as one JSON string under "userPwdChangeVo". If
			// beanToJson throws, the trace is printed and the post still goes out without that
			// parameter.
			params.put("userPwdChangeVo", JsonUtil.beanToJson(userPwdChangeVo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyHttpClient.getDefault().post("/cus/user/v1/changePwd", params,
				new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(
							ExecutionResult executionResult) {
						if (executionResult.isSuccessed()) {
							Toast.makeText(ChangePasswordActivity.this, "密码修改成功",
									Toast.LENGTH_SHORT).show();
							// The one-second delay lets the success toast show before finish()
							// closes the screen.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									finish();
								}
							}, 1000);
						}else {
							Toast.makeText(ChangePasswordActivity.this,
									executionResult.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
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
			case R.id.btn_save:
				changePassword();
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled and the layout is replaced before teardown.
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
