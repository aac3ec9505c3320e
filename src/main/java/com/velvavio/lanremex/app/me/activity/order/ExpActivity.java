/*
 * Shows a logistics page in a WebView, loading the URL passed as the "exp_url" intent extra with
 * JavaScript enabled; the header back button or the back key closes it.
 */
package com.velvavio.lanremex.app.me.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

/**
 * 物流信息显示
 */
@SuppressLint("SetJavaScriptEnabled")
public class ExpActivity extends FragmentActivity {
	//exp_url
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_exp);
		webView=(WebView)findViewById(R.id.webview);
		// Null when the extra is missing; it is passed to loadUrl unchanged.
		String url=getIntent().getStringExtra("exp_url");
		// 加载url
		webView.loadUrl(url);
		// 启用js
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					ExpActivity.this.finish();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first event of a back press closes the page and returns true; every other key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			handled = true;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		// 释放页面资源
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

}
