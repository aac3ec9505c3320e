/*
 * Runs the app's main screen: a TabHost with four tabs, each showing its own activity, under a
 * custom RadioGroup bar that also holds a fifth, larger button which opens a separate screen
 * instead of a tab. onCreate builds the tabs, sizes the bar's buttons from the display width and
 * checks the community button, which fires the shared checked-change listener. That listener
 * switches tabs, swaps button backgrounds and, for some tabs, attaches click handling to views
 * owned by the tab's activity. Screens started for a result report back through onActivityResult,
 * which picks the tab to show by checking a radio button again.
 */
package com.velvavio.lanremex.app.basic.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.community.activity.CharityActivity;
import com.velvavio.lanremex.app.community.activity.CommunityActivity;
import com.velvavio.lanremex.app.community.activity.CommunityChannelActivity;
import com.velvavio.lanremex.app.community.adapter.DocumentMainAdapter;
import com.velvavio.lanremex.app.community.view.DocumentListView;
import com.velvavio.lanremex.app.inquiry.activity.GenderActivity;
import com.velvavio.lanremex.app.inquiry.activity.InquiryActivity;
import com.velvavio.lanremex.app.me.activity.MeCartActivity;
import com.velvavio.lanremex.app.me.activity.MeMainActivity;
import com.velvavio.lanremex.app.me.activity.consulte.MeCollectActivity;
import com.velvavio.lanremex.app.me.activity.order.MeOrderActivity;
import com.velvavio.lanremex.app.me.activity.order.OrderReturnActivity;
import com.velvavio.lanremex.app.service.activity.ServiceMainActivity;
import com.velvavio.lanremex.app.shopping.activity.ShoppingActivity;
import com.velvavio.lanremex.app.shopping.adapter.ShoppingMainAdapter;

/**
 * Extends TabActivity so each tab's content is an embedded activity whose view this class can
 * reach through the TabHost's getCurrentView.
 */
public class MainActivity extends TabActivity {
    TabHost tabHost;
    TabHost.TabSpec tabSpec;
    RadioGroup radioGroup;
    RadioButton bt_community;
    RadioButton bt_service;
    RadioButton bt_shopping;
    RadioButton bt_me;
    RadioButton bt_inquiry;
    ImageView img;
    RelativeLayout bottom_layout;
    int startLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get TabHost Refference
        setContentView(R.layout.layout_activity_main);
        bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
        // The listener selects tabs by the tag strings given here, so renaming a tag means
        // changing it in both places.
        tabHost = this.getTabHost();

        // Tab for community
        tabHost.addTab(tabHost.newTabSpec("community").setIndicator("Community").setContent(new Intent(this, CommunityActivity.class)));

        // Tab for local
        tabHost.addTab(tabHost.newTabSpec("service").setIndicator("Service").setContent(new Intent(this, ServiceMainActivity.class)));

        // Tab for shoppint
        tabHost.addTab(tabHost.newTabSpec("shop").setIndicator("Shop").setContent(new Intent(this, ShoppingActivity.class)));

        // Tab for me
        tabHost.addTab(tabHost.newTabSpec("me").setIndicator("Me").setContent(new Intent(this, MeMainActivity.class)));

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // The listener is registered before any button is checked, so the setChecked call at the
        // end of onCreate runs the community branch and wires up the community list at launch.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        bt_community = (RadioButton) findViewById(R.id.radio_community);
        bt_service = (RadioButton) findViewById(R.id.radio_service);
        bt_inquiry = (RadioButton) findViewById(R.id.radio_inquiry);
        bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
        bt_shopping = (RadioButton) findViewById(R.id.radio_shopping);
        bt_me = (RadioButton) findViewById(R.id.radio_me);
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        // With a display 1080 pixels wide at density 3, the five buttons take 645 pixels; the 435
        // left over, split into ten margins, gives left = 43.5, applied as 43 on each side of the
        // four small buttons.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Horizontal margin shared by the four regular buttons, derived from the space left after all button widths
        float left = (dm.widthPixels - 40 * dm.density - 40 * dm.density - 55 * dm.density - 40 * dm.density - 40 * dm.density) / 10;
        android.widget.RadioGroup.LayoutParams params_cy = new android.widget.RadioGroup.LayoutParams((int) (40 * dm.density), (int) (45 * dm.density));
        params_cy.setMargins((int) (left), (int) (12 * dm.density), (int) (left), 0);
        bt_community.setLayoutParams(params_cy);
        android.widget.RadioGroup.LayoutParams params_se = new android.widget.RadioGroup.LayoutParams((int) (40 * dm.density), (int) (45 * dm.density));
        params_se.setMargins((int) (left), (int) (12 * dm.density), (int) (left), 0);
        bt_service.setLayoutParams(params_se);
        android.widget.RadioGroup.LayoutParams params_iy = new android.widget.RadioGroup.LayoutParams((int) (55 * dm.density), (int) (55 * dm.density));
        // The larger middle button takes whatever space the other margins leave over
        float left_iy = (int) (dm.widthPixels - 40 * dm.density - 40 * dm.density - 55 * dm.density - 40 * dm.density - 40 * dm.density - (int) (left) * 8) / 2;
        // Continuing the example, 435 minus eight margins of 43 leaves 91, halved by integer
        // division to 45, so the middle button gets 45 pixels per side and the row fills the width
        // to within a pixel. Its 2dp top margin puts its bottom at 57dp, level with the 45dp
        // buttons below their 12dp margin.
        params_iy.setMargins((int) (left_iy), (int) (2 * dm.density), (int) (left_iy), 0);
        bt_inquiry.setLayoutParams(params_iy);
        android.widget.RadioGroup.LayoutParams params_sg = new android.widget.RadioGroup.LayoutParams((int) (40 * dm.density), (int) (45 * dm.density));
        params_sg.setMargins((int) (left), (int) (12 * dm.density), (int) (left), 0);
        bt_shopping.setLayoutParams(params_sg);
        android.widget.RadioGroup.LayoutParams params_me = new android.widget.RadioGroup.LayoutParams((int) (40 * dm.density), (int) (45 * dm.density));
        params_me.setMargins((int) (left), (int) (12 * dm.density), (int) (left), 0);
        bt_me.setLayoutParams(params_me);
        // Checking a button here, rather than only selecting a tab, makes the listener run and set
        // the first tab's highlight.
        bt_community.setChecked(true);
    }

    // button change listener
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        // Reacts to the bar's selection; each tab branch calls setCurrentTabByTag before looking
        // up views, so getCurrentView returns the newly shown tab's view and not the previous one.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Intent intent;
            // Every tab branch calls resetMenu before setting its own active background, so only
            // the selected button shows its active image; the inquiry branch neither switches tab
            // nor changes backgrounds.
            switch (checkedId) {
                case R.id.radio_community:
                    tabHost.setCurrentTabByTag("community");
                    resetMenu();
                    bt_community.setBackgroundResource(R.drawable.ic_home_aft);

                    // The list's adapter is wrapped in a HeaderViewListAdapter, so the
                    // DocumentMainAdapter is unwrapped before its item listener is set. A new
                    // listener is installed each time this tab is chosen.
                    DocumentListView listView = (DocumentListView) tabHost.getCurrentView().findViewById(R.id.post_list);
                    HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
                    DocumentMainAdapter temp = (DocumentMainAdapter) adapter.getWrappedAdapter();
                    temp.setListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                            // Navigation only happens while ClickUtil.processFlag is true, and the
                            // two ClickUtil calls run before any screen is started.
                            if (ClickUtil.processFlag) {
                                ClickUtil.setProcessFlag();
                                ClickUtil.getTime();
                                // Positions map to screens: 0 opens a channel with channelType 3
                                // and moduleType 2, 1 opens InquiryActivity, 2 to 6 open channels
                                // with channelType 2 and moduleType 4, 3, 5, 1 and 6 in that
                                // order, and 7 opens CharityActivity; any other position does
                                // nothing. moduleType goes into the shared Application.objMap, not
                                // the intent, just before each start.
                                if (position == 0) {
                                    Intent intent = new Intent(MainActivity.this, CommunityChannelActivity.class);
                                    intent.putExtra("channelType", "3");
                                    Application.objMap.put("moduleType", "2");
                                    startActivity(intent);
                                } else if (position == 1) {
                                    Intent intent = new Intent(MainActivity.this, InquiryActivity.class);
                                    startActivity(intent);
                                } else if (position == 2) {
                                    Intent intent = new Intent(MainActivity.this, CommunityChannelActivity.class);
                                    intent.putExtra("channelType", "2");
                                    Application.objMap.put("moduleType", "4");
                                    startActivity(intent);
                                } else if (position == 3) {
                                    Intent intent = new Intent(MainActivity.this, CommunityChannelActivity.class);
                                    intent.putExtra("channelType", "2");
                                    Application.objMap.put("moduleType", "3");
                                    startActivity(intent);
                                } else if (position == 4) {
                                    Intent intent = new Intent(MainActivity.this, CommunityChannelActivity.class);
                                    intent.putExtra("channelType", "2");
                                    Application.objMap.put("moduleType", "5");
                                    startActivity(intent);
                                } else if (position == 5) {
                                    Intent intent = new Intent(MainActivity.this, CommunityChannelActivity.class);
                                    intent.putExtra("channelType", "2");
                                    Application.objMap.put("moduleType", "1");
                                    startActivity(intent);
                                } else if (position == 7) {
                                    Intent intent = new Intent(MainActivity.this, CharityActivity.class);
                                    startActivity(intent);
                                }else if(position == 6){
                                	Intent intent = new Intent(MainActivity.this, CommunityChannelActivity.class);
                                    intent.putExtra("channelType", "2");
                                    Application.objMap.put("moduleType", "6");
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    break;
                case R.id.radio_service:
                    tabHost.setCurrentTabByTag("service");
                    resetMenu();
                    bt_service.setBackgroundResource(R.drawable.ic_local_aft);
                    break;
                case R.id.radio_inquiry:
                    // Opens GenderActivity instead of a tab; request code 2352 makes
                    // onActivityResult check the community button when that screen returns
                    // RESULT_OK.
                    intent = new Intent(MainActivity.this, GenderActivity.class);
                    startActivityForResult(intent, 2352);
                    break;
                case R.id.radio_shopping:
                    tabHost.setCurrentTabByTag("shop");
                    // As with the community list, the shopping list's adapter is unwrapped from
                    // its HeaderViewListAdapter and handed this activity, only after the shop tab
                    // is made current.
                    final DocumentListView shopview = (DocumentListView) tabHost.getCurrentView().findViewById(
                            R.id.shopping_list);
                    HeaderViewListAdapter adapter_shop = (HeaderViewListAdapter) shopview.getAdapter();
                    ShoppingMainAdapter temp_shop = (ShoppingMainAdapter) adapter_shop.getWrappedAdapter();
                    temp_shop.setMainActivity(MainActivity.this);

                    resetMenu();
                    bt_shopping.setBackgroundResource(R.drawable.ic_shopping_main_aft);
                    break;
                case R.id.radio_me:
                    tabHost.setCurrentTabByTag("me");
                    resetMenu();
                    bt_me.setBackgroundResource(R.drawable.ic_me_main_aft);
                    // One MyClickListener serves all eight views of the me tab, branching on the
                    // clicked view's id; the listeners are set again on every selection of this
                    // tab.
                    MyClickListener myClick = new MyClickListener();
                    tabHost.getCurrentView().findViewById(R.id.obligation).setOnClickListener(myClick);
                    tabHost.getCurrentView().findViewById(R.id.delivery).setOnClickListener(myClick);
                    tabHost.getCurrentView().findViewById(R.id.receipt).setOnClickListener(myClick);
                    tabHost.getCurrentView().findViewById(R.id.evaluate).setOnClickListener(myClick);
                    tabHost.getCurrentView().findViewById(R.id.order).setOnClickListener(myClick);
                    tabHost.getCurrentView().findViewById(R.id.cart).setOnClickListener(myClick);
                    tabHost.getCurrentView().findViewById(R.id.collection).setOnClickListener(myClick);
                    tabHost.getCurrentView().findViewById(R.id.sale).setOnClickListener(myClick);
                    break;
            }
        }
    };

    /**
     * Puts every bar button back to its inactive image; the inquiry button's image is set only
     * here, so it looks the same whether or not it is checked.
     */
    private void resetMenu() {
        bt_community.setBackgroundResource(R.drawable.ic_home_bef);
        bt_service.setBackgroundResource(R.drawable.ic_local_bef);
        bt_shopping.setBackgroundResource(R.drawable.ic_shopping_main_bef);
        bt_inquiry.setBackgroundResource(R.drawable.ic_onlineconsulting);
        bt_me.setBackgroundResource(R.drawable.ic_me_main_bef);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of -1 is Activity.RESULT_OK; any other result, such as leaving with back,
        // keeps the current tab. Each matched request code picks a tab by checking its radio
        // button, which runs the checked-change listener and so also resets the bar's images.
        if (resultCode == -1) {
            switch (requestCode) {
                case 2352:
                    bt_community.setChecked(true);
                    break;
                case 1926:
                    // The collection screen leaves its choice in Application.objMap under style: 3
                    // or 4 shows community, 1 shopping, 2 service, and any other value keeps the
                    // current tab. The key is removed afterwards so a later return cannot act on
                    // an old value.
                    Integer style = (Integer) Application.objMap.get("style");
                    if (style == 4 || style == 3) {
                        bt_community.setChecked(true);
                    } else {
                        if (style == 1) {
                            bt_shopping.setChecked(true);
                        } else if (style == 2) {
                            bt_service.setChecked(true);
                        }
                    }
                    Application.objMap.remove("style");
                    break;
                // Both the order screens, started with 404, and the cart and return screens,
                // started with 703, send the user to the shopping tab when they finish with
                // RESULT_OK.
                case 404:
                    bt_shopping.setChecked(true);
                    break;
                case 703:
                    bt_shopping.setChecked(true);
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Treats the user as logged in when the private login preferences hold a non-empty _id; a
     * missing key falls back to the empty default and so counts as logged out.
     */
    private boolean checkLogin() {
        SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
        String id = sp.getString("_id", "");
        if ("".equals(id)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the me tab's order, cart, collection and return entries, opening them only when
     * checkLogin passes and otherwise showing a short toast telling the user they are not logged
     * in.
     */
    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            if (checkLogin()) {
                switch (v.getId()) {
                    // The four order-status entries open MeOrderActivity with order_state 1 to 4
                    // in the order obligation, delivery, receipt, evaluate; the plain order entry
                    // sends no order_state. All five use request code 404.
                    case R.id.obligation:
                        intent = new Intent(MainActivity.this, MeOrderActivity.class);
                        intent.putExtra("order_state", 1);
                        startActivityForResult(intent, 404);
                        break;
                    case R.id.delivery:
                        intent = new Intent(MainActivity.this, MeOrderActivity.class);
                        intent.putExtra("order_state", 2);
                        startActivityForResult(intent, 404);
                        break;
                    case R.id.receipt:
                        intent = new Intent(MainActivity.this, MeOrderActivity.class);
                        intent.putExtra("order_state", 3);
                        startActivityForResult(intent, 404);
                        break;
                    case R.id.evaluate:
                        intent = new Intent(MainActivity.this, MeOrderActivity.class);
                        intent.putExtra("order_state", 4);
                        startActivityForResult(intent, 404);
                        break;
                    case R.id.order:
                        intent = new Intent(MainActivity.this, MeOrderActivity.class);
                        startActivityForResult(intent, 404);
                        break;
                    // The cart and return screens share request code 703, and the collection
                    // screen uses 1926, which makes onActivityResult read the style value it
                    // leaves behind.
                    case R.id.cart:
                        intent = new Intent(MainActivity.this, MeCartActivity.class);
                        startActivityForResult(intent, 703);
                        break;
                    case R.id.collection:
                        intent = new Intent(MainActivity.this, MeCollectActivity.class);
                        startActivityForResult(intent, 1926);
                        break;
                    case R.id.sale:
                        intent = new Intent(MainActivity.this, OrderReturnActivity.class);
                        startActivityForResult(intent, 703);
                        break;
                }
            } else {
                // No screen is started here, so onActivityResult is not called and the current tab
                // stays as it is.
                Toast.makeText(MainActivity.this, "亲，您还没有登录哦。", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
