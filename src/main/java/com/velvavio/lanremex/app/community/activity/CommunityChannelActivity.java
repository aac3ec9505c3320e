/*
 * Builds a tabbed channel screen whose tabs depend on the "channelType" intent extra: "3" gives
 * consultation, exchange and inquiry tabs, and any other value, or none, gives only the first two.
 * A RadioGroup drives the TabHost, and each selection repaints the buttons so the chosen one is
 * white with pink text and the rest pink with white text. The consultation and exchange tabs
 * launch identical CommunityListActivity intents, so the shared Application.objMap "style" entry
 * ("4" or "3") is written before each switch and removed in onDestroy. Choosing inquiry without a
 * stored user id routes through LoginActivity and returns via onActivityResult.
 */
package com.velvavio.lanremex.app.community.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.inquiry.activity.PreemyInquiryActivity;
import com.velvavio.lanremex.app.me.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 社区 - 频道activity
 * 
 */
@SuppressWarnings("deprecation")
public class CommunityChannelActivity extends TabActivity {

	/**
	 * Assigned only in the three-tab branch; the two-tab branch declares local finals with the
	 * same names, so these three fields stay null there. onActivityResult uses them, which works
	 * because request code 127 is only issued from the three-tab branch.
	 */
	private TabHost tabHost;
	private RadioButton consultation;
	private RadioButton exchange;
	private RadioButton services;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取频道类型
		String channelType = getIntent().getStringExtra("channelType");
		// Comparing from the literal side means a missing extra (null) falls to the two-tab layout
		// instead of throwing.
		if ("3".equals(channelType)) {

			setContentView(R.layout.layout_activity_community_td);
			tabHost = getTabHost();
			// "4" pairs with the consultation tab, which is added first and so is current when the
			// host starts.
			Application.objMap.put("style", "4");
			// The tag strings here must match the ones passed to setCurrentTabByTag below and in
			// onActivityResult.
			tabHost.addTab(tabHost
					.newTabSpec("consultation")
					.setIndicator("Consultation")
					.setContent(
							new Intent(CommunityChannelActivity.this,
									CommunityListActivity.class)));
			tabHost.addTab(tabHost
					.newTabSpec("exchange")
					.setIndicator("Exchange")
					.setContent(
							new Intent(CommunityChannelActivity.this,
									CommunityListActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("inquiry").setIndicator("Inquiry")
					.setContent(new Intent(CommunityChannelActivity.this, PreemyInquiryActivity.class)));
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
			consultation = (RadioButton) findViewById(R.id.consultation);
			exchange = (RadioButton) findViewById(R.id.exchange);
			services = (RadioButton) findViewById(R.id.inquiry);
			// Called before the listener is attached, so this initial selection neither repaints
			// the buttons nor writes the style entry.
			consultation.setChecked(true);
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							// 咨询菜单
							case R.id.consultation:
								// Every button is reset to the unselected look first, then only
								// the chosen one is highlighted after the tab switch; the same
								// reset repeats in each case.
								consultation
										.setBackgroundResource(R.drawable.shape_radio_pink);
								exchange.setBackgroundResource(R.drawable.shape_radio_pink);
								services.setBackgroundResource(R.drawable.shape_radio_pink);
								consultation.setTextColor(getResources()
										.getColor(R.color.text_color_white));
								exchange.setTextColor(getResources().getColor(
										R.color.text_color_white));
								services.setTextColor(getResources().getColor(R.color.text_color_white));
								// Written before setCurrentTabByTag so the list screen shown for
								// this tag finds the matching style value.
								Application.objMap.put("style", "4");
								tabHost.setCurrentTabByTag("consultation");
								consultation
										.setBackgroundResource(R.drawable.shape_radio_white);
								consultation.setTextColor(getResources()
										.getColor(R.color.text_color_pink));
								break;
							// 交流菜单
							case R.id.exchange:
								consultation
										.setBackgroundResource(R.drawable.shape_radio_pink);
								exchange.setBackgroundResource(R.drawable.shape_radio_pink);
								services.setBackgroundResource(R.drawable.shape_radio_pink);
								consultation.setTextColor(getResources()
										.getColor(R.color.text_color_white));
								exchange.setTextColor(getResources().getColor(
										R.color.text_color_white));
								services.setTextColor(getResources().getColor(R.color.text_color_white));
								Application.objMap.put("style", "3");
								tabHost.setCurrentTabByTag("exchange");
								exchange.setBackgroundResource(R.drawable.shape_radio_white);
								exchange.setTextColor(getResources().getColor(
										R.color.text_color_pink));
								break;
							// 询问菜单
							case R.id.inquiry:
								// 获取登录标识
								SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
								// 读取UserId
								String cUserId = sp.getString("_id", "");
								// The "" default covers a missing key, so an absent or empty id
								// both count as not logged in.
								if (cUserId == null || cUserId.length() <= 0 || "".equals(cUserId)) {
									// 提示信息
									Toast.makeText(CommunityChannelActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
									// The handler posts to the UI thread; the 500 ms delay lets
									// the toast appear before the login screen covers it.
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											Intent in = new Intent(CommunityChannelActivity.this, LoginActivity.class);
											// 127 is the code matched in onActivityResult to open
											// the inquiry tab after a successful login.
											startActivityForResult(in, 127);
										}
									}, 500);
								} else {
									consultation
											.setBackgroundResource(R.drawable.shape_radio_pink);
									exchange.setBackgroundResource(R.drawable.shape_radio_pink);
									services.setBackgroundResource(R.drawable.shape_radio_pink);
									consultation.setTextColor(getResources()
											.getColor(R.color.text_color_white));
									exchange.setTextColor(getResources().getColor(
											R.color.text_color_white));
									services.setTextColor(getResources().getColor(R.color.text_color_white));
									tabHost.setCurrentTabByTag("inquiry");
									services.setBackgroundResource(R.drawable.shape_radio_white);
									services.setTextColor(getResources().getColor(R.color.text_color_pink));
								}
								
								break;
							}
						}
					});
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 三个按钮等间距排列
			float f = (dm.widthPixels - 80 * dm.density * 3f) / 4f;
			// Sizes are in dp scaled to pixels: 80dp × 30dp becomes 240 × 90px at density 3. One
			// params object is shared by all three buttons.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (80 * dm.density),
					(int) (30 * dm.density));
			params.setMargins((int) f, 0, 0, 0);
			consultation.setLayoutParams(params);
			exchange.setLayoutParams(params);
			services.setLayoutParams(params);
		} else {

			setContentView(R.layout.layout_activity_community_sc);
			tabHost = getTabHost();
			Application.objMap.put("style", "4");
			tabHost.addTab(tabHost
					.newTabSpec("consultation")
					.setIndicator("Consultation")
					.setContent(
							new Intent(CommunityChannelActivity.this,
									CommunityListActivity.class)));
			tabHost.addTab(tabHost
					.newTabSpec("exchange")
					.setIndicator("Exchange")
					.setContent(
							new Intent(CommunityChannelActivity.this,
									CommunityListActivity.class)));
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
			// Final locals so the anonymous listener can capture them; they shadow the fields of
			// the same names.
			final RadioButton consultation = (RadioButton) findViewById(R.id.consultation);
			final RadioButton exchange = (RadioButton) findViewById(R.id.exchange);
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Both buttons are reset before the switch; an unknown id leaves both
							// unselected.
							consultation
									.setBackgroundResource(R.drawable.shape_radio_pink);
							exchange.setBackgroundResource(R.drawable.shape_radio_pink);
							consultation.setTextColor(getResources().getColor(
									R.color.text_color_white));
							exchange.setTextColor(getResources().getColor(
									R.color.text_color_white));
							switch (checkedId) {
							// 咨询菜单
							case R.id.consultation:
								Application.objMap.put("style", "4");
								tabHost.setCurrentTabByTag("consultation");
								consultation
										.setBackgroundResource(R.drawable.shape_radio_white);
								consultation.setTextColor(getResources()
										.getColor(R.color.text_color_pink));
								break;
							// 交流菜单
							case R.id.exchange:
								Application.objMap.put("style", "3");
								tabHost.setCurrentTabByTag("exchange");
								exchange.setBackgroundResource(R.drawable.shape_radio_white);
								exchange.setTextColor(getResources().getColor(
										R.color.text_color_pink));
								break;
							}
						}
					});
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 两个按钮等间距排列
			float f = (dm.widthPixels - 120 * dm.density * 2f) / 3f;
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (120 * dm.density),
					(int) (30 * dm.density));
			params.setMargins((int) f, 0, 0, 0);
			consultation.setLayoutParams(params);
			exchange.setLayoutParams(params);
			// Checked after the listener is attached, so if this changes the selection the
			// listener paints the highlight and writes the style entry.
			consultation.setChecked(true);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count ignores auto-repeat events while the key is held, so finish runs
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 退回
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			return true;
		}
		// Other keys report unhandled without calling super.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		// Swaps in an empty layout after the image loader is stopped; the style entry is then
		// removed so a later screen does not read this screen's value.
		setContentView(R.layout.view_null);
		Application.objMap.remove("style");
		System.gc();
	}

	/**
	 * 功能获取Activity返回数据处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed login leaves the current tab and button colours as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 127:
				// Repeats the inquiry branch of the listener's repaint; no style entry is written
				// for this tab.
				tabHost.setCurrentTabByTag("inquiry");
				consultation.setBackgroundResource(R.drawable.shape_radio_pink);
				exchange.setBackgroundResource(R.drawable.shape_radio_pink);
				services.setBackgroundResource(R.drawable.shape_radio_pink);
				consultation.setTextColor(getResources()
						.getColor(R.color.text_color_white));
				exchange.setTextColor(getResources().getColor(
						R.color.text_color_white));
				services.setTextColor(getResources().getColor(R.color.text_color_white));
				services.setBackgroundResource(R.drawable.shape_radio_white);
				services.setTextColor(getResources().getColor(R.color.text_color_pink));
				break;
			}
		}
		// Super is called after local handling for every result, including unmatched request
		// codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
