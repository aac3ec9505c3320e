/*
 * Settings menu. Each row opens a sub-screen with a plain startActivity, and the back control, the
 * back key and logout all set RESULT_OK before finishing. MeMainActivity starts this screen with
 * request code 10, so that OK result makes it re-read the login state and redraw its header.
 */
package com.velvavio.lanremex.app.me.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.me.activity.address.Address;

/**
 * @Description: 我的-设置
 */
public class MeFitActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_fit);

		findViewById(R.id.personal).setOnClickListener(this);
		findViewById(R.id.password).setOnClickListener(this);
		findViewById(R.id.address).setOnClickListener(this);
		findViewById(R.id.version).setOnClickListener(this);
		findViewById(R.id.head_black).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.certificate).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	/**
	 * Clicks pass through the ClickUtil gate first; a tap while processFlag is false does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (!ClickUtil.processFlag) {
			return;
		}
		ClickUtil.setProcessFlag();
		ClickUtil.getTime();

		switch (v.getId()) {
		case R.id.head_black:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.address:
			Intent intent3 = new Intent(MeFitActivity.this, Address.class);
			startActivity(intent3); 
			break;
		case R.id.personal:
			Intent intent1 = new Intent(MeFitActivity.this,
					PersonalActivity.class);
			startActivity(intent1);
			break;

		case R.id.password:
			Intent intent2 = new Intent(MeFitActivity.this,
					ChangePasswordActivity.class);
			startActivity(intent2);
			break;
			
		case R.id.certificate:
			Intent intent5 = new Intent(MeFitActivity.this,
					MeCertificateActivity.class);
			startActivity(intent5);
			break;
			
		case R.id.version:
			Intent intent4 = new Intent(MeFitActivity.this,
					VersionActivty.class);
			startActivity(intent4);
			break;

		case R.id.exit:
			 // Clearing the whole "login" preferences file removes _id, userNikeName and fileName
			 // together, so MeMainActivity's checkLogin and onResume see no stored login
			 // afterwards. commit writes synchronously before the screen closes.
			 SharedPreferences userDetails = getSharedPreferences("login",
			 MODE_PRIVATE);
			 // 大家要创建SharedPreferences.Editor对象才能对SharedPreferences进行编辑，
			 SharedPreferences.Editor edit = userDetails.edit();
			 // 通过editor对象清空数据
			 edit.clear();
			 edit.commit(); // 提交数据存入到xml文件中
			 
			// The in-memory user is dropped as well, so it matches the cleared preferences.
			Application.app.setUserVo(null);
			setResult(RESULT_OK);
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return false;
	}
}
