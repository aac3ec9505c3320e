/*
 * Main "me" screen. onCreate sizes the five order shortcuts, wires the click targets, and requests
 * the help URL into Application.objMap for MeHelpActivity. onResume and the request-code-10 result
 * handler both redraw the header from the in-memory user in Application.app and the "login"
 * preferences, choosing between the name with avatar and the login entry. Entries that need an
 * account go through checkLogin, which looks only at the stored _id. The login, avatar and
 * settings screens are started for result 10, so returning with OK refreshes the header.
 */
package com.velvavio.lanremex.app.me.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.view.CircleImageView;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.inquiry.activity.MeInquiryActivity;
import com.velvavio.lanremex.app.me.activity.post.MePostActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的
 */
public class MeMainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * initOrder gives these five order shortcuts one shared size and margin.
	 */
	private LinearLayout obligation, // 待支付
			delivery, // 待配送
			receipt, // 待收货
			evaluate, // 待评价
			sale; // 退货售后
	private CircleImageView imageView;
	private TextView name; // 登录后显示用户名
	/**
	 * Tapping it opens LoginActivity with request code 10.
	 */
	private TextView login; // 未登录时显示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me);

		initOrder();
		/** 点击事件 */
		initClick();
		initData();
	}

	/**
	 * The user counts as logged in when the in-memory user has a non-empty _id or a nickname is
	 * stored. For the name, the in-memory userName wins, then the stored nickname, then the prompt
	 * string. The avatar follows the same order with fileName and falls back to img_me_index.
	 */
	@Override
	protected void onResume() {
		// 判断登录没登录
		SharedPreferences userDetails = MeMainActivity.this
				.getSharedPreferences("login", MODE_PRIVATE);
		String userNikeName = userDetails.getString("userNikeName", "");
		String fileName = userDetails.getString("fileName", "");
		String _id = Application.app.getUserVo().get_id();
		// These locals shadow the fields, but both look up the same views.
		TextView login = (TextView) findViewById(R.id.user_login);
		TextView name = (TextView) findViewById(R.id.user_name);
		if ((_id != null && _id.length() > 0)
				|| (userNikeName != null && !userNikeName.equals(""))) {
			login.setVisibility(View.INVISIBLE);

			if (Application.app.getUserVo().getUserName() != null
					&& !"".equals(Application.app.getUserVo().getUserName())) {
				name.setText(Application.app.getUserVo().getUserName());
			} else if (userNikeName != null && !userNikeName.equals("")) {
				name.setText(userNikeName);
			} else {
				name.setText("亲，您还没有登录哦。");
			}

			CircleImageView imageView = (CircleImageView) findViewById(R.id.user_image);

			if (Application.app.getUserVo().getFileName() != null
					&& !"".equals(Application.app.getUserVo().getFileName())) {
				DisplayImageOptions options = Options.getListOptions();
				ImageLoader.getInstance().displayImage(
						Application.app.getUserVo().getFileName(), imageView,
						options);
			} else if (fileName != null && !"".equals(fileName)) {
				DisplayImageOptions options = Options.getListOptions();
				ImageLoader.getInstance().displayImage(fileName, imageView,
						options);
			} else {
				imageView.setImageDrawable(this.getResources().getDrawable(
						R.drawable.img_me_index));
			}

		} else {
			login.setVisibility(View.VISIBLE);
			name.setText("亲，您还没有登录哦。");
			CircleImageView imageView = (CircleImageView) findViewById(R.id.user_image);
			imageView.setImageDrawable(this.getResources().getDrawable(
					R.drawable.img_me_index));
		}
		super.onResume();
	}
	
	/**
	 * Sends no parameters. On success it caches "helpurl" from the nested "data" object globally;
	 * on failure it toasts the server message.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		MyHttpClient.getDefault().post("/cus/help/index", params, 
				new MyJsonHttpResponseHandler() { 
					protected void onResponse(ExecutionResult result) { 
						if(result.isSuccessed()){
							
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
							try {
								String data = jsonResult.getJsonObject().getString("data");
								
								JSONObject obj = new JSONObject(data);
								
								String helpurl = obj.getString("helpurl");
								Application.objMap.put("helpurl", helpurl);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(MeMainActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
						}

					} 
				});
		
	}

	/**
	 * This must run after initOrder, because it sets a listener on sale, which initOrder looks up.
	 */
	private void initClick() {
		name = (TextView) findViewById(R.id.user_name);
		login = (TextView) findViewById(R.id.user_login); // 未登录时，登录入口

		login.setOnClickListener(this);
		sale.setOnClickListener(this);
		imageView = (CircleImageView) findViewById(R.id.user_image); // 登录后，头像

		findViewById(R.id.post).setOnClickListener(this);
		findViewById(R.id.inquiry).setOnClickListener(this);
		findViewById(R.id.contact).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.fit).setOnClickListener(this);
		findViewById(R.id.recom).setOnClickListener(this);
		imageView.setOnClickListener(this);
	}

	private void initOrder() {
		obligation = (LinearLayout) findViewById(R.id.obligation);
		delivery = (LinearLayout) findViewById(R.id.delivery);
		receipt = (LinearLayout) findViewById(R.id.receipt);
		evaluate = (LinearLayout) findViewById(R.id.evaluate);
		sale = (LinearLayout) findViewById(R.id.sale);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sizes come from the raw screen width. For example, at 1080 px and density 3: (1080 -
		// 660) / 6 = 70 px margin. Each item is 132 x 180 px, so five items plus five left margins
		// take 1010 px, leaving one 70 px share on the right.
		int totalWidth = dm.widthPixels;

		// 5个44dp的条目，剩余宽度分成6份作为间距
		int margin = (int) ((totalWidth - dm.density * 220) / 6);
		// One LayoutParams object is shared by all five views, so they get identical size and
		// margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (dm.density * 44), (int) (dm.density * 60));
		params.setMargins(margin, 0, 0, 0);
		obligation.setLayoutParams(params);
		delivery.setLayoutParams(params);
		receipt.setLayoutParams(params);
		evaluate.setLayoutParams(params);
		sale.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		// When ClickUtil.processFlag is false the tap is ignored; an accepted tap calls
		// setProcessFlag and getTime first.
		if (!ClickUtil.processFlag) {
			return;
		}
		ClickUtil.setProcessFlag();
		ClickUtil.getTime();
		Intent intent;
		switch (view.getId()) {
		// Inquiry, avatar, posts and settings require a stored _id; without one, the same prompt
		// string is toasted instead of opening a screen.
		case R.id.inquiry:
			// 判断是否登录
			if (checkLogin()) {
				intent = new Intent(MeMainActivity.this, MeInquiryActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.user_image: // 点击图像，判断是否登陆
			if (checkLogin()) {
				intent = new Intent(this, PersonalActivity.class);
				startActivityForResult(intent, 10);
			} else {
				Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		// Login needs no check and uses request code 10, so a successful login redraws the header
		// on return.
		case R.id.user_login:
			intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.post: // 点击我的帖子
			if (checkLogin()) {
				intent = new Intent(MeMainActivity.this, MePostActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Contact, help and recommendation open without a login check.
		case R.id.contact:
			intent = new Intent(MeMainActivity.this,
					MeContactActivity.class);
			startActivity(intent);
			break;
		case R.id.help:
			intent = new Intent(MeMainActivity.this,
					MeHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.recom:
			intent = new Intent(MeMainActivity.this,
					MeRecomActivity.class);
			startActivity(intent);
			break;
		case R.id.fit:
			if (checkLogin()) {
				intent = new Intent(MeMainActivity.this,
						MeFitActivity.class);
				startActivityForResult(intent, 10);
			} else {
				Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		}
	}

	/**
	 * Reads only the stored _id, not the in-memory user, so it returns false as soon as the login
	 * preferences are cleared.
	 */
	private boolean checkLogin() {
		String _id = this.getSharedPreferences("login", MODE_PRIVATE)
				.getString("_id", "");

		if (_id != null && _id.length() > 0) {

			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code other than 10, or a result other than OK, leaves the header unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				// 判断是否登录
				String _id = this.getSharedPreferences("login", MODE_PRIVATE)
						.getString("_id", "");

				// Unlike onResume, only the stored _id decides here, and the stored nickname and
				// fileName are not used as fallbacks. A user with an empty in-memory userName
				// therefore sees the prompt string as the name.
				if (_id != null && _id.length() > 0) {
					login.setVisibility(View.INVISIBLE);

					if (Application.app.getUserVo().getUserName() != null
							&& !"".equals(Application.app.getUserVo()
									.getUserName())) {
						name.setText(Application.app.getUserVo().getUserName());
					} else {
						name.setText("亲，您还没有登录哦。");
					}

					if (Application.app.getUserVo().getFileName() != null
							&& !"".equals(Application.app.getUserVo()
									.getFileName())) {
						DisplayImageOptions options = Options.getListOptions();
						ImageLoader.getInstance().displayImage(
								Application.app.getUserVo().getFileName(),
								imageView, options);
					} else {
						imageView.setImageDrawable(this.getResources()
								.getDrawable(R.drawable.img_me_index));
					}

				} else {
					login.setVisibility(View.VISIBLE);
					name.setText("亲，您还没有登录哦。");
					CircleImageView imageView = (CircleImageView) findViewById(R.id.user_image);
					imageView.setImageDrawable(this.getResources()
							.getDrawable(R.drawable.img_me_index));
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests, stops the image loader and clears its memory cache, then
		// replaces the layout and requests garbage collection.
		MyHttpClient.getDefault().cancelAllRequests();
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
