/*
 * Recovers a password in two steps keyed by a mobile number. The first step sends an SMS code
 * request (type 2) with the number and a stored imei, and starts a 60-second countdown on the "get
 * code" label. The second step posts the number and the typed code to getNewPassword. On success
 * it opens ResetPasswordActivity with the number under request code 11142. When that returns
 * RESULT_OK, this activity finishes too, so the user comes back past both screens.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.Judge;
import com.velvavio.lanremex.app.me.vo.UserGetNewPwdVo;

/**
 * 找回密码
 * 
 * 
 */
public class FindPasswordActivity extends Activity implements
		View.OnClickListener {
	private Button btn_register;
	private RelativeLayout rl_back;
	private TextView textView_getcodes;
	private EditText editText_auth_code;
	private EditText editText_number;
	/**
	 * A 60-second countdown with 1-second ticks that disables and relabels textView_getcodes while
	 * it runs.
	 */
	private TimeCount time; //计时器
	/**
	 * Shared by onClick, getCode and getData. Each of them overwrites it from the number field
	 * before using it.
	 */
	private String mobile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_find_password);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.head_black);
		rl_back.setOnClickListener(this);
		
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		
		textView_getcodes = (TextView)findViewById(R.id.textView_getcodes);
		textView_getcodes.setOnClickListener(this);
		
		editText_auth_code = (EditText)findViewById(R.id.editText_code);
		editText_number = (EditText)findViewById(R.id.editText_number);
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象
	}

	/**
	 * Re-checks the number with Judge.isMobile even though onClick already did. The only visible
	 * reaction is a toast when the server reports failure; success is silent, since the countdown
	 * was already started.
	 */
	private void getCode() {
		mobile = editText_number.getText().toString();
		if (!Judge.isMobile(mobile)) {
			Toast.makeText(FindPasswordActivity.this, "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}else {
			RequestParams requestParams = new RequestParams();
			requestParams.put("type", 2);
			requestParams.put("mobile", mobile);
			// The imei is read from the "system" preferences and is null if it was never stored.
			String imei = getSharedPreferences("system", MODE_PRIVATE).getString("imei", null);
			requestParams.put("imei", imei);
			MyHttpClient.getDefault().post("/lanremex/sms/send", requestParams,
					new MyJsonHttpResponseHandler() {
						@Override
						protected void onResponse(ExecutionResult executionResult) {
							if (!executionResult.isSuccessed()) {
								Toast.makeText(FindPasswordActivity.this, executionResult.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	/**
	 * Requires a valid mobile and a non-empty code before posting. Either failure shows a toast
	 * and returns without a request.
	 */
	private void getData() {
		mobile = editText_number.getText().toString();
		String rand = editText_auth_code.getText().toString();
		if (!Judge.isMobile(mobile)) {
			Toast.makeText(FindPasswordActivity.this, "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}else {
			if(rand==null||"".equals(rand)){
				Toast.makeText(FindPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			UserGetNewPwdVo userGetNewPwdVo = new UserGetNewPwdVo();
			// The imei is sent as an empty string here. smsType 2 matches the "type" 2 used when
			// requesting the code.
			userGetNewPwdVo.setMobieImei("");
			userGetNewPwdVo.setSmsType(2);
			userGetNewPwdVo.setPhone(mobile);
			userGetNewPwdVo.setSmsRand(rand);
			try {
				RequestParams requestParams = new RequestParams();
				requestParams.put("type", 2);
				requestParams.put("userGetNewPwdVo", JsonUtil.beanToJson(userGetNewPwdVo));
				MyHttpClient.getDefault().post("/cus/user/v1/getNewPassword", requestParams,
						new MyJsonHttpResponseHandler() {
							@Override
							protected void onResponse(ExecutionResult executionResult) {
								if (executionResult.isSuccessed()) {
									// The callback reads the field mobile when the response
									// arrives, not the value captured at send time.
									Intent intent = new Intent(FindPasswordActivity.this,ResetPasswordActivity.class);
									intent.putExtra("mobile", mobile);
									// 11142 is the request code that onActivityResult checks.
									startActivityForResult(intent, 11142);
								}else {
									Toast.makeText(FindPasswordActivity.this, executionResult.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
			} catch (Exception e) {
				// If serialising the value object throws, no request is sent and only the trace is
				// printed.
				e.printStackTrace();
			}
		}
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
			case R.id.textView_getcodes:
				mobile = editText_number.getText().toString();
				// An empty number gets its own message, checked before the format check.
				if (mobile == null || mobile.length() <= 0) {
					Toast.makeText(FindPasswordActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else if (Judge.isMobile(mobile)) {
					// The countdown starts before the request is sent, so the label is locked for
					// 60 seconds even if the server then reports an error.
					time.start();
					getCode();
				}else {
					Toast.makeText(FindPasswordActivity.this, "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_register:
				getData();
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from request 11142 closes this screen. Cancelled or other results leave
		// it open, and super is always called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11142:
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			textView_getcodes.setText("重新验证");
			textView_getcodes.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			textView_getcodes.setClickable(false);
			// Shows whole seconds left by integer division. For example, 45500 ms left shows
			// "45秒".
			textView_getcodes.setText(millisUntilFinished /1000+"秒");
		}
	}
}
