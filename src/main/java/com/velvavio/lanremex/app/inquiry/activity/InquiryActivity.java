/*
 * Lets a logged-in user submit a consultation question. onCreate sends anyone without a stored
 * login id to the login screen and finishes. Otherwise it binds the form fields and the header's
 * back and submit buttons. A submit click checks that the title and description are not blank,
 * then save posts the form; on success it returns RESULT_OK to the caller and closes. onDestroy
 * cancels outstanding requests.
 */
package com.velvavio.lanremex.app.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.me.activity.LoginActivity;

/**
 * 求诊（提问）
 */
public class InquiryActivity extends FragmentActivity implements View.OnClickListener {
	private EditText title, comment, age;
	private RadioGroup sex, ageunit;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty id, which is the default when no "_id" is stored, counts as not logged in.
		userid = getSharedPreferences("login", MODE_PRIVATE).getString("_id", "");
		if ("".equals(userid)) {
			Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			// Returning here skips setContentView, so none of the fields below are bound on this
			// path.
			return;
		}
		setContentView(R.layout.layout_activity_inquiry);
		title = (EditText) findViewById(R.id.title);
		comment = (EditText) findViewById(R.id.comment);
		age = (EditText) findViewById(R.id.age);
		sex = (RadioGroup) findViewById(R.id.sex);
		ageunit = (RadioGroup) findViewById(R.id.ageunit);
		findViewById(R.id.head_black).setOnClickListener(this);
		findViewById(R.id.head_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click is handled only while ClickUtil's shared flag allows it, and setProcessFlag and
		// getTime are called before acting.
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
				case R.id.head_black:
					finish();
					break;
				case R.id.head_right://提交
					// Input is trimmed so whitespace alone counts as empty. Age is not checked
					// here.
					if (title.getText().toString().trim().length() == 0) {
						Toast.makeText(this, "亲，请输入标题哦。", Toast.LENGTH_SHORT).show();
					} else if (comment.getText().toString().trim().length() == 0) {
						Toast.makeText(this, "亲，请描述一下病情哦。", Toast.LENGTH_SHORT).show();
					} else {
						save();
					}
					break;
			}
		}
	}

	private void save() {
		RequestParams params = new RequestParams();
		params.put("opUserId", userid);
		params.put("title", title.getText().toString());
		params.put("comment", comment.getText().toString());
		params.put("age", age.getText().toString());
		// Each radio group's value comes from the checked button's tag, not its label, so each
		// group needs a checked button and every button needs a String tag.
		params.put("ageunit", (String) findViewById(ageunit.getCheckedRadioButtonId()).getTag());
		params.put("sex", (String) findViewById(sex.getCheckedRadioButtonId()).getTag());
		// The question category comes straight from the launching intent's "style" extra.
		params.put("style", getIntent().getStringExtra("style"));
		MyHttpClient.getDefault().post("/cus/medical/v1/save", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					Toast.makeText(InquiryActivity.this, "亲，提交成功了哦。", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(InquiryActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Outstanding requests are cancelled before the layout is swapped and the screen is torn
		// down.
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
