/*
 * Edits the user's nickname and shows the stored avatar. onCreate fills the form from the "login"
 * preferences: the nickname text, plus the avatar through ImageLoader when a file name is stored,
 * or a built-in picture otherwise. Saving posts the trimmed name. On success it updates both the
 * in-memory user on Application.app and the stored nickname, so they agree, then returns RESULT_OK
 * and closes.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.CheckText;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.view.CircleImageView;
import com.velvavio.lanremex.app.community.adapter.Options;

/**
 * 个人资料：头像、昵称
 */
public class PersonalActivity extends Activity implements View.OnClickListener {
	private EditText nickName;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_personal);
		SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
		// The id is an empty string when none is stored, and this screen opens either way.
		userId = prefs.getString("_id", "");
		findViewById(R.id.head_black).setOnClickListener(this);
		findViewById(R.id.head_right).setOnClickListener(this);
		nickName = (EditText) findViewById(R.id.name);
		// The "userNikeName" key must match the one written in save, or the edited name will not
		// reappear here.
		nickName.setText(prefs.getString("userNikeName", ""));
		String fileName = prefs.getString("fileName", "");
		CircleImageView image = (CircleImageView) findViewById(R.id.user_image);
		if (!CheckText.isNUll(fileName)) {
			ImageLoader.getInstance().displayImage(fileName, image, Options.getListOptions());
		} else {
			image.setImageResource(R.drawable.img_me_index);
		}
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
			case R.id.head_right:
				save();
				break;
			}
		}
	}

	private void save() {
		// The name is final so the response callback can use it, and trimmed so a whitespace-only
		// name is rejected below.
		final String name = nickName.getText().toString().trim();
		if (CheckText.isNUll(name)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// The same id is sent as both the target user and the operating user.
		params.put("opUserId", userId);
		params.put("userName", name);
		MyHttpClient.getDefault().post("/cus/user/v1/updateUserName", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onResponse(ExecutionResult r) {
				if (r.isSuccessed()) {
					// Updates the cached user and the stored preference together, so later reads
					// from either one see the new name.
					Application.app.getUserVo().setUserName(name);
					SharedPreferences.Editor edit = getSharedPreferences("login", MODE_PRIVATE).edit();
					edit.putString("userNikeName", name);
					// commit writes synchronously before finish, so a screen that reads
					// preferences next already sees the new name.
					edit.commit();
					Toast.makeText(PersonalActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(PersonalActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, by finishing; key repeats and other keys return
		// false without reaching the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
