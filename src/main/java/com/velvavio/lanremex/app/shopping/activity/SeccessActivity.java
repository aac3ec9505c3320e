/*
 * Shows the order number, time and amount of a completed payment, and finishes with RESULT_OK when
 * the done row is tapped.
 */
package com.velvavio.lanremex.app.shopping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

/**
 * 支付宝支付成功页面（微信支付见 WXPayEntryActivity）
 */
public class SeccessActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three texts come from Application.objMap under orderno, date and money. Each value
		// must be a String or the cast throws, and a missing key shows empty text.
		setContentView(R.layout.layout_activity_seccess);
		((TextView) findViewById(R.id.no)).setText((String) Application.objMap.get("orderno"));
		((TextView) findViewById(R.id.date)).setText((String) Application.objMap.get("date"));
		((TextView) findViewById(R.id.money)).setText((String) Application.objMap.get("money"));
		// 完成
		findViewById(R.id.rl_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					// The result only reaches a caller that started this activity with
					// startActivityForResult.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
