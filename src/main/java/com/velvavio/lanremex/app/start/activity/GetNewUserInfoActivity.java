/*
 * Entry screen offering three choices: continue without signing in to MainActivity, sign in
 * through LoginActivity, or register through StatusActivity. Its layout splits the display into
 * two stacked half-height images. Sign-in is started for a result, and only a successful result
 * moves on to MainActivity and closes this screen. Back leaves for CommunityActivity instead of
 * returning to an earlier screen.
 */
package com.velvavio.lanremex.app.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.activity.MainActivity;
import com.velvavio.lanremex.app.basic.util.BitmapUtils;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.community.activity.CommunityActivity;
import com.velvavio.lanremex.app.me.activity.LoginActivity;
import com.velvavio.lanremex.app.me.activity.StatusActivity;

public class GetNewUserInfoActivity extends Activity implements View.OnClickListener {
	private TextView  btn_start_login, btn_logging,btn_register;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_start_getuserinfo);

		initView();
	}

	private void initView() {
		btn_start_login = (TextView) findViewById(R.id.btn_start_login);
		btn_logging = (TextView) findViewById(R.id.btn_logging);
		btn_register=(TextView) findViewById(R.id.btn_register);
		
		btn_start_login.setOnClickListener(this);
		btn_logging.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		
		
		ImageView bg_o = (ImageView) findViewById(R.id.bg_one);
		ImageView bg_w = (ImageView) findViewById(R.id.bg_two);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Each image gets the full display width and half its height in pixels; on a 1080x1920
		// display both are 1080x960.
		RelativeLayout.LayoutParams param_o = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels / 2);// 第一个参数表示图片的宽度，第二个参数表示高度
		RelativeLayout.LayoutParams param_w = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels / 2);// 第一个参数表示图片的宽度，第二个参数表示高度
		// Puts the second image directly under the first, so the two halves fill the screen.
		param_w.addRule(RelativeLayout.BELOW, R.id.bg_one);
		bg_o.setImageBitmap(BitmapUtils.readBitMap(getApplicationContext(), R.drawable.img_signup_up));
		bg_o.setLayoutParams(param_o);
		
		bg_w.setLayoutParams(param_w);
		bg_w.setImageBitmap(BitmapUtils.readBitMap(getApplicationContext(), R.drawable.img_signup_down));

	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only while the shared ClickUtil.processFlag is true; setProcessFlag
		// and getTime are called before dispatch, so the gate is updated before any screen starts.
		if(ClickUtil.processFlag){
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
		
		switch (v.getId()) {
		case R.id.btn_register:
			Intent intent2 = new Intent(this, StatusActivity.class);
			startActivity(intent2);
			break;
		// Continuing without sign-in finishes this screen, so Back from MainActivity does not come
		// back here; register and sign-in keep it on the stack.
		case R.id.btn_start_login:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();

			break;
		case R.id.btn_logging:
			Intent intent1 = new Intent(this, LoginActivity.class);
			// Request code 12714 is matched in onActivityResult to recognise the return from
			// sign-in.
			startActivityForResult(intent1, 12714);
			break;
		default:
			break;
		}
	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled; repeats from a held key return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
		// 跳转至社区的Activty中
			Intent i = new Intent(GetNewUserInfoActivity.this,
					CommunityActivity.class);
			startActivity(i);
			finish();
	
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed sign-in leaves the user on this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 12714://从登录界面过来
				Intent i = new Intent(GetNewUserInfoActivity.this, MainActivity.class);
				startActivity(i);
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
