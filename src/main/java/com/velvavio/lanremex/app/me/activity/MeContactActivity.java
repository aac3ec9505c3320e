/*
 * Contact-us screen whose only action is the header back control, which closes it once the
 * ClickUtil click gate passes.
 */
package com.velvavio.lanremex.app.me.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

/**
 * @Description: 我的-联系我们
 */
public class MeContactActivity extends FragmentActivity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_contact);
		
		findViewById(R.id.head_black).setOnClickListener(this);
	}

	/**
	 * Back closes the screen on its first press. Repeated key events and other keys return false
	 * without calling super.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }
	
	@Override
	public void onClick(View v) {
		if (!ClickUtil.processFlag){
			return;
		}
		ClickUtil.setProcessFlag();
		ClickUtil.getTime();
		switch (v.getId()) {
		case R.id.head_black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Swaps in the view_null layout before teardown and requests garbage collection.
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
