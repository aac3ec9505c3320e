/*
 * Shows a WebView that loads the URL stored under "guahao" in Application.objMap, with JavaScript
 * turned on. The header back button and the hardware Back key both finish the activity with
 * RESULT_OK. The button acts only when ClickUtil.processFlag is true.
 */
package com.velvavio.lanremex.app.inquiry.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

@SuppressLint("SetJavaScriptEnabled")
public class GenderActivity extends FragmentActivity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_gender);
		webView = (WebView) findViewById(R.id.webview);
		// The cast expects the map entry to be a String. Any other value throws
		// ClassCastException.
		String url = (String)Application.objMap.get("guahao");
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// When the flag is true, setProcessFlag and getTime are called before the result
				// is set and the activity finishes.
				if(ClickUtil.processFlag){
					ClickUtil.setProcessFlag();	
					ClickUtil.getTime();
					GenderActivity.this.setResult(RESULT_OK);
					GenderActivity.this.finish();
				}
			}});
	}
	
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event){
		// A repeat count of 0 limits this to the first key-down of a held Back key. Other keys
		// return false, which marks them as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			GenderActivity.this.setResult(RESULT_OK);
			GenderActivity.this.finish();
            return true;
        }
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Swaps in an empty layout before super.onDestroy, detaching the WebView's view tree
		// before garbage collection is requested.
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
