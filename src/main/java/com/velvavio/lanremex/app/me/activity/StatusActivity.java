/*
 * Lets the user pick one of four options, laid out as a two-by-two grid sized from the screen, and
 * then opens RegistActivity. Three of the options open a date picker first and store a code in
 * rl_index, which onDateSet sends as the sex extra together with the chosen date. The fourth
 * option sends sex code 3 without a date. Every path that opens RegistActivity also finishes this
 * screen.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StatusActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_one;
	private RelativeLayout rl_two;
	private RelativeLayout rl_three;
	private RelativeLayout rl_four;
	private View v_one;
	private View v_two;
	private View v_three;
	private View v_four;
	/**
	 * Code for the last tapped date option (rl_one 2, rl_two 1, rl_three 4); it is read only when
	 * a date is set.
	 */
	private int rl_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_status);
		initView();

//		获取整个屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each cell takes half the screen minus a fixed allowance: with 1080 by 1920 pixels at
		// density 3, the width (1080-3)/2 truncates to 538 and the height (1920-213)/2 to 853.
		double width = (dm.widthPixels - dm.density*1) / 2.0f;
		double height = (dm.heightPixels - dm.density*71) / 2.0f;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) width, (int) height);
//		设置完对应的宽高之后，重新设置它的位置
		rl_one.setLayoutParams(params);
		rl_two.setLayoutParams(params);
		rl_three.setLayoutParams(params);
		rl_four.setLayoutParams(params);
		// Divider lines are one density unit thick; the same example gives horizontal lines
		// (1080-120)/2 = 480 px long and vertical lines (1920-330)/2 = 795 px tall.
		double v_width = (dm.widthPixels - dm.density*40.0f) / 2.0f;
		double v_height = (dm.heightPixels - dm.density*110.0f) / 2.0f;
		LinearLayout.LayoutParams two_params = new LinearLayout.LayoutParams(
				(int) v_width, (int) (dm.density * 1.0f));
		LinearLayout.LayoutParams four_params = new LinearLayout.LayoutParams(
				(int) v_width, (int) (dm.density * 1.0f));
		LinearLayout.LayoutParams one_params = new LinearLayout.LayoutParams(
				(int) (dm.density * 1.0f), (int) v_height);
		LinearLayout.LayoutParams three_params = new LinearLayout.LayoutParams(
				(int) (dm.density * 1.0f), (int) v_height);
		// Horizontal lines get left margins of 20 and 10 units and vertical lines top margins of
		// 10 and 20 units, which is 60 and 30 px at density 3.
		two_params.setMargins((int)(20.0f*dm.density), 0, 0, 0);
		v_two.setLayoutParams(two_params);
		four_params.setMargins((int)(10.0f*dm.density), 0, 0, 0);
		v_four.setLayoutParams(four_params);
		one_params.setMargins(0, (int)(10.0f*dm.density), 0, 0);
		v_one.setLayoutParams(one_params);
		three_params.setMargins(0, (int)(20.0f*dm.density), 0, 0);
		v_three.setLayoutParams(three_params);
	}

	private void initView() {
		rl_one = (RelativeLayout) findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) findViewById(R.id.rl_two);
		rl_three = (RelativeLayout) findViewById(R.id.rl_three);
		rl_four = (RelativeLayout) findViewById(R.id.rl_four);
		rl_one.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		rl_three.setOnClickListener(this);
		rl_four.setOnClickListener(this);
		v_one=findViewById(R.id.v_one);
		v_two=findViewById(R.id.v_two);
		v_three=findViewById(R.id.v_three);
		v_four=findViewById(R.id.v_four);
		findViewById(R.id.head_black).setOnClickListener(this);
	}

//	返回键的监听，按返回键关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key: back finishes the screen, and any other key is consumed with
		// no action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			// datePicker初始化
			Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
			Date mydate = new Date();
			mycalendar.setTime(mydate);
			int year = mycalendar.get(Calendar.YEAR);
			int month = mycalendar.get(Calendar.MONTH);
			int day = mycalendar.get(Calendar.DAY_OF_MONTH);
			final DatePickerDialog dpd = new DatePickerDialog(this, Datelistener,
					year, month, day);

			switch (view.getId()) {
			case R.id.head_black:
				finish();
				break;
			case R.id.rl_one:
				// show() only displays the dialog; rl_index is set right after and is read later,
				// when the user confirms a date.
				dpd.show();
				rl_index = 2;
				break;
			case R.id.rl_two:
				dpd.show();
				rl_index = 1;
				break;
			case R.id.rl_three:
				dpd.show();
				rl_index = 4;
				break;
			case R.id.rl_four:
				Intent regist = new Intent(this, RegistActivity.class);
				// Sex code 3 with no baby_date extra, so RegistActivity skips the birthday.
				regist.putExtra("sex", 3);
				startActivity(regist);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
    @Override
    protected void onDestroy() {
    	setContentView(R.layout.view_null);
    	System.gc();
        super.onDestroy();
    }

	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Guarded by the same ClickUtil flag as onClick.
			if (ClickUtil.processFlag) {
				ClickUtil.setProcessFlag();
				ClickUtil.getTime();
				Intent regist = new Intent(StatusActivity.this, RegistActivity.class);
				// monthOfYear is zero-based, so the picker's index 2 becomes 3; month and day are
				// not zero-padded, and RegistActivity parses this text with yyyy-MM-dd.
				regist.putExtra("baby_date", String.valueOf(myyear)+"-"+String.valueOf(monthOfYear+1)+"-"+String.valueOf(dayOfMonth));
				regist.putExtra("sex", rl_index);
				startActivity(regist);
				finish();
			}
		}
	};
}
