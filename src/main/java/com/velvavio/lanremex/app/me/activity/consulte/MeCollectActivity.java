/*
 * Hosts four collection lists (consultation, goods, services, posts) as activity tabs and switches
 * between them with a radio group styled as a pink and white bar. Choosing a button shows its tab,
 * restyles every button through resetMenu, then binds the goshop view inside that tab's content.
 * Tapping goshop sets RESULT_OK, puts a style number into Application.objMap and finishes. At
 * start the consultation button is checked after the listener is registered.
 */
package com.velvavio.lanremex.app.me.activity.consulte;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

public class MeCollectActivity extends TabActivity {

    TabHost tabHost;
    RadioGroup radioGroup;
    RadioButton bt_consultation;
    RadioButton bt_goods;
    RadioButton bt_services;
    RadioButton bt_post;
    RelativeLayout bottom_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_me_collect);
        bottom_layout = (RelativeLayout)findViewById(R.id.layout_bottom);
        tabHost = getTabHost();

        // Each tab's content is a full activity started from its Intent; the tags here must match
        // those passed to setCurrentTabByTag in checkedChangeListener.
        tabHost.addTab(tabHost.newTabSpec("consultation").setIndicator("Consultation").setContent(new Intent(this,ConsultActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("goods").setIndicator("Goods").setContent(new Intent(this,GoodsActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("services").setIndicator("Services").setContent(new Intent(this,ServiceActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("post").setIndicator("Post").setContent(new Intent(this,DocActivity.class)));
        radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        // Registered before bt_consultation.setChecked at the end of onCreate, so the first check
        // goes through this listener.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        bt_consultation = (RadioButton) findViewById(R.id.consultation);
        bt_goods = (RadioButton) findViewById(R.id.goods);
        bt_services = (RadioButton) findViewById(R.id.services);
        bt_post = (RadioButton) findViewById(R.id.post);
        // 四个按钮等距排列
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Splits the space left beside four 60dp buttons into five equal gaps, and each button
        // takes one gap as its left margin, leaving the fifth at the right edge. A 1080 px screen
        // at density 3 gives (1080 - 720) / 5 = 72 px per gap.
        float margin_left = (metric.widthPixels - 4*60*metric.density)/5;
        // 60dp by 30dp converted to pixels with the display density; the casts drop any fraction.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (60*metric.density), (int) (30*metric.density));
        params.setMargins((int)margin_left, 0, 0, 0);
        bt_consultation.setLayoutParams(params);
        bt_goods.setLayoutParams(params);
        bt_services.setLayoutParams(params);
        bt_post.setLayoutParams(params);
        // Applies the consultation highlight directly as well, the same styling the listener gives
        // that tab.
        resetMenu();
        bt_consultation.setBackgroundResource(R.drawable.shape_radio_white);
        bt_consultation.setTextColor(getResources().getColor(R.color.text_color_pink));

        // When this changes the checked state it fires checkedChangeListener, which shows the
        // consultation tab and binds its goshop click.
        bt_consultation.setChecked(true);
    }

    /**
     * Each case switches the tab, restyles the buttons, and only then looks up goshop in
     * getCurrentView. That order matters because getCurrentView returns the view of the tab just
     * selected. Every tab's content must contain a view with id goshop, because the findViewById
     * result is used without a null check.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.consultation: {
                    tabHost.setCurrentTabByTag("consultation");
                    resetMenu();
                    bt_consultation.setBackgroundResource(R.drawable.shape_radio_white);
                    bt_consultation.setTextColor(getResources().getColor(R.color.text_color_pink));
                    // The style value stored on click identifies the tab: consultation 4, goods 1,
                    // services 2, post 3.
                    tabHost.getCurrentView().findViewById(R.id.goshop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickUtil.processFlag) {
                                ClickUtil.setProcessFlag();
                                ClickUtil.getTime();
                                // Set before finish so the result reaches the starting activity if
                                // it was launched with startActivityForResult.
                                setResult(RESULT_OK);
                                Application.objMap.put("style", 4);
                                finish();
                            }
                        }
                    });
                    break;
                }
                case R.id.goods: {
                    tabHost.setCurrentTabByTag("goods");
                    resetMenu();
                    bt_goods.setBackgroundResource(R.drawable.shape_radio_white);
                    bt_goods.setTextColor(getResources().getColor(R.color.text_color_pink));
                    tabHost.getCurrentView().findViewById(R.id.goshop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickUtil.processFlag) {
                                ClickUtil.setProcessFlag();
                                ClickUtil.getTime();
                                setResult(RESULT_OK);
                                Application.objMap.put("style", 1);
                                finish();
                            }
                        }
                    });
                    break;
                }
                case R.id.services: {
                    tabHost.setCurrentTabByTag("services");
                    resetMenu();
                    bt_services.setBackgroundResource(R.drawable.shape_radio_white);
                    bt_services.setTextColor(getResources().getColor(R.color.text_color_pink));
                    tabHost.getCurrentView().findViewById(R.id.goshop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickUtil.processFlag) {
                                ClickUtil.setProcessFlag();
                                ClickUtil.getTime();
                                setResult(RESULT_OK);
                                Application.objMap.put("style", 2);
                                finish();
                            }
                        }
                    });
                    break;
                }
                case R.id.post: {
                    tabHost.setCurrentTabByTag("post");
                    resetMenu();
                    bt_post.setBackgroundResource(R.drawable.shape_radio_white);
                    bt_post.setTextColor(getResources().getColor(R.color.text_color_pink));
                    tabHost.getCurrentView().findViewById(R.id.goshop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickUtil.processFlag) {
                                ClickUtil.setProcessFlag();
                                ClickUtil.getTime();
                                setResult(RESULT_OK);
                                Application.objMap.put("style", 3);
                                finish();
                            }
                        }
                    });
                    break;
                }
                // Any other id leaves the tab and button styling unchanged.
                default:
                    break;
            }
        }
    };
    /**
     * Returns all four buttons to the pink background with white text; each caller then restyles
     * only the chosen button.
     */
    private void resetMenu() {
        bt_consultation.setBackgroundResource(R.drawable.shape_radio_pink);
        bt_goods.setBackgroundResource(R.drawable.shape_radio_pink);
        bt_services.setBackgroundResource(R.drawable.shape_radio_pink);
        bt_post.setBackgroundResource(R.drawable.shape_radio_pink);

        bt_consultation.setTextColor(getResources().getColor(R.color.text_color_white));
        bt_goods.setTextColor(getResources().getColor(R.color.text_color_white));
        bt_services.setTextColor(getResources().getColor(R.color.text_color_white));
        bt_post.setTextColor(getResources().getColor(R.color.text_color_white));
    }

    @Override
    protected void onDestroy() {
        // Same teardown as GoodsActivity: the view_null layout and a garbage collection request
        // before the superclass call.
        setContentView(R.layout.view_null);
        System.gc();
        super.onDestroy();
    }
}
