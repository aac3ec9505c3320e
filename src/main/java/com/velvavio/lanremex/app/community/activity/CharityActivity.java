/*
 * Shows a web page in a WebView, with JavaScript enabled, whose URL is read from the shared
 * Application.objMap under the key "charity". Both the on-screen back control and the hardware
 * back key close it with RESULT_OK, so a caller that started it for a result sees success either
 * way.
 */
package com.velvavio.lanremex.app.community.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

@SuppressLint("SetJavaScriptEnabled")
public class CharityActivity extends FragmentActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_charity);
		webView = (WebView) this.findViewById(R.id.webview);
		// The cast expects a String under "charity"; a value of another type throws
		// ClassCastException here.
		String url = (String) Application.objMap.get("charity");
		webView.loadUrl(url);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		findViewById(R.id.head_black).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickUtil.processFlag) {
							ClickUtil.setProcessFlag();
							ClickUtil.getTime();
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.setResult(RESULT_OK);
			this.finish();
			return true;
		}
		return false;
	}

	/**
	 * Swaps in the empty view_null layout and asks for garbage collection before the normal
	 * teardown runs.
	 */
	protected void onDestroy() {
		this.setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
