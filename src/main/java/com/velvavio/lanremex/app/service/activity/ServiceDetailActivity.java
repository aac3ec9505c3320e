/*
 * Shows the details of one service item, fetched by the id passed in the launching intent, and
 * lets the user collect it, share it, open its merchant, add it to the cart or buy it at once.
 * onCreate wires the views and calls initData, whose response fills detailVo and the content list.
 * onClick refuses every action except going back until detailVo is set. The cart, buy and collect
 * requests read the logged-in user id from the "login" shared preferences and build their bodies
 * from detailVo. Returning from the merchant screen with RESULT_OK on request 19 reloads the
 * detail using the id stored in Application.objMap under "service_id", and onDestroy removes that
 * entry.
 */
package com.velvavio.lanremex.app.service.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.LinearLayoutForListView;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.me.activity.LoginActivity;
import com.velvavio.lanremex.app.me.activity.order.OrderConfirmActivity;
import com.velvavio.lanremex.app.me.vo.GoodsCarGoodsVo;
import com.velvavio.lanremex.app.service.adapter.ServiceDetailAdapter;
import com.velvavio.lanremex.app.service.vo.GoodsBusDetailCusVo;
import com.velvavio.lanremex.app.service.vo.ImgOrTextVo;
import com.velvavio.lanremex.app.shopping.vo.GoodsCarVo;
import com.velvavio.lanremex.app.me.vo.GoodsCollectVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 服务详情
 */
public class ServiceDetailActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout back;
    /**
     * Null until the first successful detail response, so onClick uses it as the "loaded" test;
     * every action except back reads fields from it.
     */
    private GoodsBusDetailCusVo detailVo;
    private LinearLayoutForListView listview;
    /**
     * Backing list handed to each new ServiceDetailAdapter; it keeps growing across loads unless
     * cleared first.
     */
    private ArrayList<ImgOrTextVo> dataList;
    private LinearLayout collection;
    private LinearLayout shop;
    private ImageView collection_image;
    /**
     * Shown only while the buy request runs, and dismissed in both its success and failure
     * branches.
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_detail);

        List<Integer> idList = new ArrayList<Integer>();
        idList.add(R.drawable.progress_loading_image_01);
        idList.add(R.drawable.progress_loading_image_02);
        // The loading animation cycles through these two frames.
        dialog = new CustomProgressDialog(this, "请稍后…", idList);
        back = (RelativeLayout) findViewById(R.id.head_black);
        back.setOnClickListener(this);
        dataList = new ArrayList<ImgOrTextVo>();
        listview = (LinearLayoutForListView) findViewById(R.id.listview);
        collection = (LinearLayout) findViewById(R.id.collection);
        collection.setOnClickListener(this);
        shop = (LinearLayout) findViewById(R.id.shop);
        shop.setOnClickListener(this);
        collection_image = (ImageView) findViewById(R.id.collection_image);
        findViewById(R.id.addCart).setOnClickListener(this);
        findViewById(R.id.buy).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        // The id may be null if the caller set no "_id" extra; it is posted to the server
        // unchecked.
        String id = getIntent().getStringExtra("_id");
        initData(id);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 加入购物车及我要购买按钮动态布局
        float width = (dm.widthPixels - dm.density * 50 * 2) / 2;
        // Each button gets half of what is left of the screen width after 100dp is taken off, and
        // a height of 50dp. For example, 1080px wide at density 3 gives (1080 − 300) / 2 = 390px
        // wide and 150px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) (50 * dm.density));
        findViewById(R.id.addCart).setLayoutParams(params);
        findViewById(R.id.buy).setLayoutParams(params);
    }

    // 初始化数据
    private void initData(String id) {
        RequestParams params = new RequestParams();
        params.put("_id", id);
        params.put("picType", "m");
        params.put("userId", Application.app.getUserVo().get_id());
        MyHttpClient.getDefault().post("/cus/goodsbus/v1/detailcus", params, new MyJsonHttpResponseHandler() {
            @Override
            protected void onResponse(ExecutionResult r) {
                if (r.isSuccessed()) {
                    JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
                    try {
                        // The "data" field is itself a JSON string, so it is parsed a second time
                        // to reach goodscusVo.
                        String data = jsonResult.getJsonObject().getString("data");
                        String vo = new JSONObject(data).getString("goodscusVo");
                        Gson gson = new Gson();
                        detailVo = gson.fromJson(vo, new TypeToken<GoodsBusDetailCusVo>() {
                        }.getType());
                        ((TextView) findViewById(R.id.head_title)).setText(detailVo.getTitle());
                        // addAll appends rather than replaces, so any reload must clear dataList
                        // first, as onActivityResult does, or old rows stay on screen.
                        dataList.addAll(detailVo.getContentList());
                        ServiceDetailAdapter serviceAdapter = new ServiceDetailAdapter(
                                ServiceDetailActivity.this, dataList);
                        listview.setAdapter(serviceAdapter);
                        // A null isCollect counts as not collected; only the value 1 shows the
                        // pink icon.
                        if (detailVo.getIsCollect() != null && detailVo.getIsCollect() == 1) {
                            collection_image.setBackgroundResource(R.drawable.ic_collect_pink);
                        } else {
                            collection_image.setBackgroundResource(R.drawable.ic_collection);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ServiceDetailActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The click is handled only while ClickUtil.processFlag is true; the two ClickUtil calls
        // run before any action is chosen.
        if (ClickUtil.processFlag) {
            ClickUtil.setProcessFlag();
            ClickUtil.getTime();
            // Back is let through so the user can still leave while the detail is loading or after
            // it failed.
            if (detailVo == null && view.getId() != R.id.head_black) {// 详情还没取到
                return;
            }
            switch (view.getId()) {
                // 返回
                case R.id.head_black:
                    // Image loading is stopped and its memory cache cleared before finishing;
                    // onDestroy does the same again.
                    ImageLoader.getInstance().stop();
                    ImageLoader.getInstance().clearMemoryCache();
                    finish();
                    break;
                // 收藏
                case R.id.collection:
                    // An item already marked as collected sends nothing; this screen has no path
                    // to remove a collection.
                    if (detailVo.getIsCollect() != null && detailVo.getIsCollect() == 1) {
                        // 已收藏，不做处理
                    } else {
                        // 加入收藏
                        addCollection();
                    }
                    break;
                // 分享
                case R.id.share:
                	// The share sheet is filled from detailVo: the title serves as both title and
                	// text, and shareUrl is used both as the title link and as the shared link.
                	ShareSDK.initSDK(this);
    				OnekeyShare oks = new OnekeyShare();
    				// 关闭sso授权
    				oks.disableSSOWhenAuthorize();
    				//分享的标题
    				oks.setTitle(detailVo.getTitle());
    				//分享的标题的链接
    				oks.setTitleUrl(detailVo.getShareUrl());
    				// 分享文本
    				oks.setText(detailVo.getTitle());
    				// 分享图片
    				oks.setImageUrl(detailVo.getPicpath());
    				// 分享链接
    				oks.setUrl(detailVo.getShareUrl());
    				// 分享此内容的网站名称
    				oks.setSite(getString(R.string.app_name));
    				// 分享此内容的网站地址
    				oks.setSiteUrl("http://www.sample-site.example");
    				// 启动分享GUI
    				oks.show(this);
                    break;
                // 商家
                case R.id.shop:
                    Intent intent = new Intent(this, ServiceBusinessActivity.class);
                    intent.putExtra("merchantcus_id", detailVo.getMerchantId());
                    // Request code 19 is the only one onActivityResult reacts to.
                    startActivityForResult(intent, 19);
                    break;
                // 添加购物车
                case R.id.addCart:
                    addCart();
                    break;
                // 直接购买
                case R.id.buy:
                    // A missing or empty "_id" in the "login" preferences means the user is not
                    // logged in.
                    String userId = this.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_id", "");
                    if (userId != null && !"".equals(userId)) {
                        // Only isGround equal to 1 allows buying; any other value, including null,
                        // shows the server-supplied isMsg instead.
                        if (detailVo.getIsGround() != null && detailVo.getIsGround() == 1) {
                            buy(userId);
                        } else {
                            Toast.makeText(this, detailVo.getIsMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "亲，还没有登录哦。赶快去我的那里登录吧！", Toast.LENGTH_SHORT).show();
                        // The login screen opens 500ms later, so the toast appears before the
                        // screen changes.
                        Handler mHandler = new Handler();
                        final Intent in = new Intent(this, LoginActivity.class);
                        // 延迟0.5s进入登录界面
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(in);
                            }
                        }, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a one-item goods list for the current service and posts it to the buy endpoint. On
     * success it passes the returned order data to OrderConfirmActivity.
     */
    private void buy(String userId) {
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("sysType", "android");
        params.put("opUserId", userId);
        params.put("userId", userId);
        params.put("supplierId", detailVo.getMerchantId());

        GoodsCarGoodsVo vo = new GoodsCarGoodsVo();
        vo.setGoodsId(detailVo.get_id());
        vo.set_id(detailVo.get_id());
        vo.setBuyNum(1);
        // Uses the same style value 2 that addCart and addCollection send.
        vo.setStyle((byte) 2);
        vo.setGoodsPrice(detailVo.getPrice());
        vo.setGoodsTitle(detailVo.getTitle());
        vo.setMarketPrice(detailVo.getMarketprice());
        vo.setName(detailVo.getName());
        vo.setPicMainPath(detailVo.getPicpath());
        vo.setSupplierId(detailVo.getMerchantId());

        List<GoodsCarGoodsVo> list = new ArrayList<GoodsCarGoodsVo>();
        list.add(vo);
        try {
            // A serialization exception is only logged, and the request below is still sent
            // without goodsList.
            params.put("goodsList", JsonUtil.beanToJson(list));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        MyHttpClient.getDefault().post("/cus/goodsCar/v1/buy", params, new MyJsonHttpResponseHandler() {
            @Override
            protected void onResponse(ExecutionResult r) {
                if (r.isSuccessed()) {
                    JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
                    try {
                        // The dialog is dismissed before "data" is read, so it closes even if
                        // getString throws.
                        dialog.dismiss();
                        String data = jsonResult.getJsonObject().getString("data");
                        // The order data reaches OrderConfirmActivity through Application.objMap
                        // under "orderData", not as an intent extra.
                        Application.objMap.put("orderData", data);
                        Intent buy = new Intent(ServiceDetailActivity.this, OrderConfirmActivity.class);
                        startActivity(buy);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the dialog closes and the server message is shown; no navigation
                    // happens.
                    dialog.dismiss();
                    Toast.makeText(ServiceDetailActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 添加购物车
    private void addCart() {
        String userId = this.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_id", "");
        if (userId != null && !"".equals(userId)) {
            GoodsCarVo vo = new GoodsCarVo();
            vo.setGoodsCount(1);
            vo.setGoodsId(detailVo.get_id());
            vo.set_id(detailVo.get_id());
            vo.setOpUserId(userId);
            vo.setSupplierId(detailVo.getMerchantId());
            vo.setStyle((byte) 2);
            RequestParams params = new RequestParams();
            try {
                // As in buy, a serialization failure is logged and the save is still posted
                // without goodsCarVo.
                params.put("goodsCarVo", JsonUtil.beanToJson(vo));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            MyHttpClient.getDefault().post("/cus/goodsCar/v1/save",
                    params, new MyJsonHttpResponseHandler() {
                        @Override
                        protected void onResponse(ExecutionResult r) {
                            if (r.isSuccessed()) {
                                Toast.makeText(ServiceDetailActivity.this, "亲，已成功加入购物车。", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(ServiceDetailActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "亲，还没有登录哦。赶快去我的那里登录吧！", Toast.LENGTH_SHORT).show();
            Handler mHandler = new Handler();
            final Intent in = new Intent(this, LoginActivity.class);
            // 延迟0.5s进入登录界面
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(in);
                }
            }, 500);
        }
    }

    // 添加收藏
    private void addCollection() {
        // Unlike addCart and the buy button, a user who is not logged in only sees a toast here
        // and is not sent to the login screen.
        String userId = this.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_id", "");
        if (userId != null && !"".equals(userId)) {
            GoodsCollectVo vo = new GoodsCollectVo();
            vo.setGoodsId(detailVo.get_id());
            vo.setOpUserId(userId);
            vo.setStyle((byte) 2);
            RequestParams params = new RequestParams();
            try {
                params.put("goodsCollectVo", JsonUtil.beanToJson(vo));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            MyHttpClient.getDefault().post("/cus/goodsCollect/v1/save", params, new MyJsonHttpResponseHandler() {
                @Override
                protected void onResponse(ExecutionResult r) {
                    if (r.isSuccessed()) {
                        collection_image.setBackgroundResource(R.drawable.ic_collect_pink);
                        // The collected state is set locally, so later taps on the collection
                        // button take the "already collected" branch and send nothing.
                        detailVo.setIsCollect((byte) 1);
                        Toast.makeText(ServiceDetailActivity.this, "亲，收藏成功了哦。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ServiceDetailActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, "亲，还没有登录哦。赶快去我的那里登录吧！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request 19 triggers a reload; any other result keeps the
        // current detail.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 19:
                    // Cleared first because initData appends the new content to dataList.
                    dataList.clear();
                    ((TextView) findViewById(R.id.head_title)).setText(detailVo.getTitle());
                    // The id to reload comes from Application.objMap, not from the result intent.
                    String id = (String) Application.objMap.get("service_id");
                    initData(id);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Asks the shared client to cancel requests still in flight before the activity is torn
        // down.
        MyHttpClient.getDefault().cancelAllRequests();
        // Drops the id left for the reload, so a later screen does not read this screen's value.
        Application.objMap.remove("service_id");
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
