/*
 * Screen for writing a new post. onCreate binds the title, content and channel inputs and
 * preselects the channel whose tag equals moduleType in Application.objMap. The send button checks
 * all three, then save posts them with the stored user id to the document save endpoint; on
 * success it returns RESULT_OK and closes. Clicks pass through the shared ClickUtil lock.
 */
package com.velvavio.lanremex.app.community.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

/**
 * 发帖
 */
public class DocumentAddActivity extends FragmentActivity implements View.OnClickListener {
	private EditText name, content;
	private RadioGroup channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_document_add);
		name = (EditText) findViewById(R.id.doc_title);
		content = (EditText) findViewById(R.id.doc_content);
		channel = (RadioGroup) findViewById(R.id.channel);
		// 从频道进入时默认选中该频道
		RadioButton current = (RadioButton) channel.findViewWithTag(Application.objMap.get("moduleType"));
		if (current != null) {
			current.setChecked(true);
		}
		findViewById(R.id.head_black).setOnClickListener(this);
		findViewById(R.id.head_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// While locked, every click here is ignored for 500 ms, the back button included.
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
				case R.id.head_black:
					finish();
					break;
				case R.id.head_right://发表
					// Whitespace-only text counts as empty, and the checks stop at the first
					// failure.
					if (name.getText().toString().trim().length() == 0) {
						Toast.makeText(this, "亲，请输入标题哦。", Toast.LENGTH_SHORT).show();
					} else if (content.getText().toString().trim().length() == 0) {
						Toast.makeText(this, "亲，请输入内容哦。", Toast.LENGTH_SHORT).show();
					} else if (channel.getCheckedRadioButtonId() == -1) {
						Toast.makeText(this, "亲，请选择频道哦。", Toast.LENGTH_SHORT).show();
					} else {
						save();
					}
					break;
			}
		}
	}

	private void save() {
		RequestParams params = new RequestParams();
		// Empty string when no login was saved.
		params.put("opUserId", getSharedPreferences("login", MODE_PRIVATE).getString("_id", ""));
		params.put("name", name.getText().toString());
		params.put("content", content.getText().toString());
		// The channel value is the checked button's tag, which must be a String or the cast
		// throws.
		params.put("moduleType", (String) findViewById(channel.getCheckedRadioButtonId()).getTag());
		params.put("style", "3");
		MyHttpClient.getDefault().post("/cus/document/v1/save", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				// Failures include bodies that cannot be parsed and network errors, shown with the
				// handler's message.
				if (r.isSuccessed()) {
					Toast.makeText(DocumentAddActivity.this, "发帖成功！", Toast.LENGTH_SHORT).show();
					// Tells a caller that started this screen for a result that the post was
					// saved.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(DocumentAddActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
