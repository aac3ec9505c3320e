/*
 * Shows the help page in a WebView. Its address comes from Application.objMap under "helpurl",
 * which MeMainActivity.initData stores from the help index response. The back control and the back
 * key both set RESULT_OK before finishing.
 */
package com.velvavio.lanremex.app.me.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

/**
 * @Description: 我的-常见问题
 */
@SuppressLint("SetJavaScriptEnabled")
public class MeHelpActivity extends FragmentActivity {
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_charity);

		webView = (WebView) findViewById(R.id.webview);
		// The URL is read once at creation, so a value stored later is not used until the screen
		// is opened again.
		String helpurl = (String) Application.objMap.get("helpurl");
		webView.loadUrl(helpurl);
		// JavaScript is turned on after loadUrl has been called for the page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.processFlag) {
					return;
				}
				ClickUtil.setProcessFlag();
				ClickUtil.getTime();
				setResult(RESULT_OK);
				finish();
			}
		});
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

	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
