/*
 * Hosts two tabs of the user's posts: "publish" shows PublishActivity and "partake" shows
 * PartakeActivity, with a styled radio group standing in for the tab indicators. Checking a radio
 * button is the only path to switching tabs. The listener picks the tab by tag, resets both
 * buttons to pink with white text, then marks the checked one white with pink text. The add
 * button, visible only on the publish tab, opens the post editor for logged-in users. A successful
 * result sets "addPost" in Application.objMap and checks the publish button again.
 */
package com.velvavio.lanremex.app.me.activity.post;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.community.activity.DocumentAddActivity;
import com.velvavio.lanremex.app.me.activity.LoginActivity;

/**
 * 我的帖子选项卡
 * 
 */
@SuppressWarnings("deprecation")
public class MePostActivity extends TabActivity {
	

	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	RadioGroup radioGroup;
	RadioButton bt_publish,bt_partake;
	ImageView img;

	int startLeft;

	
	RelativeLayout bottom_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_post);

		bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);

		// 取得TabHost引用
		tabHost = getTabHost();

		// 添加选项卡
		tabHost.addTab(tabHost
				.newTabSpec("publish")
				.setIndicator("Publish")
				.setContent(new Intent(this, PublishActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("partake")
				.setIndicator("Partake") // 标题
				.setContent(new Intent(this, PartakeActivity.class))
				);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The listener is registered before bt_publish is checked below, so the initial tab choice
		// and styling also go through it.
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		
		bt_publish=(RadioButton)findViewById(R.id.publish);
		bt_partake=(RadioButton)findViewById(R.id.partake);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//屏幕宽度（像素）
		int width = dm.widthPixels;
		float scale = dm.density;
		// Each button gets a 10 dp margin on both sides, four margins in all, and the two buttons
		// share what is left; at 1080 px wide with density 3 that is (1080 - 120) / 2 = 480 px per
		// button and 30 * 3 = 90 px high.
		float btn_width=(width-10*scale*4)/2;
		
		RadioGroup.LayoutParams param=new RadioGroup.LayoutParams((int)btn_width, (int)(30*scale));
		param.setMargins((int)(10*scale), 0, (int)(10*scale), 0);
		bt_publish.setLayoutParams(param);
		bt_partake.setLayoutParams(param);
		
		bt_publish.setBackgroundResource(R.drawable.shape_radio_pink);
		// Checking the button fires checkedChangeListener, which replaces the pink background set
		// just above with the selected white style.
		bt_publish.setChecked(true);
		
		findViewById(R.id.head_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					MePostActivity.this.finish();
				}
				
			}
		});
		
		findViewById(R.id.iv_community_addDoc).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.processFlag) {
					ClickUtil.setProcessFlag();
					ClickUtil.getTime();
					String currentUserId = getSharedPreferences("login", MODE_PRIVATE).getString("_id", "");
					// Only a non-empty id stored under "_id" in the "login" preferences counts as
					// logged in.
					if(currentUserId != null && currentUserId.length() > 0 && !"".equals(currentUserId)){
						Intent intent = new Intent(MePostActivity.this,
								DocumentAddActivity.class);							
						intent.putExtra("isNew", "1");
						// Request code 19513 is matched again in onActivityResult.
						startActivityForResult(intent, 19513);
					}else{
						Toast.makeText(MePostActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
						// The login screen opens one second later, after the toast has been shown.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent loginIntent = new Intent(MePostActivity.this,
										LoginActivity.class);
								startActivity(loginIntent);
							}

						}, 1000);	
					}
				}
			}
		});		
	}
	
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.publish:
				// The add button is shown only while the publish tab is active.
				findViewById(R.id.iv_community_addDoc).setVisibility(View.VISIBLE);
				tabHost.setCurrentTabByTag("publish");
				resetMenu();				
				bt_publish.setBackgroundResource(R.drawable.shape_radio_white);				
				bt_publish.setTextColor(getResources().getColor(R.color.text_color_pink));
				break;
			case R.id.partake:
				findViewById(R.id.iv_community_addDoc).setVisibility(View.GONE);
				tabHost.setCurrentTabByTag("partake");
				resetMenu();
				bt_partake.setBackgroundResource(R.drawable.shape_radio_white);			
				bt_partake.setTextColor(getResources().getColor(R.color.text_color_pink));
				break;
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Puts both buttons back to the unselected style; the listener then restyles the checked one.
	 */
	private void resetMenu(){
		bt_publish.setBackgroundResource(R.drawable.shape_radio_pink);
		bt_partake.setBackgroundResource(R.drawable.shape_radio_pink);
		bt_publish.setTextColor(getResources().getColor(R.color.text_color_white));
		bt_partake.setTextColor(getResources().getColor(R.color.text_color_white));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			// A post saved in the editor (RESULT_OK) sets "addPost" in the shared
			// Application.objMap, which this class never reads or clears, and then checks publish.
			// If publish is already checked, no change event fires, so the tab and styling stay as
			// they are.
			case 19513:
				//新建帖子后改变最新列表
				Application.objMap.put("addPost", "true");
				bt_publish.setChecked(true);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
