/*
 * Shows one order, loaded by the id in the "orderid" intent extra, and lets the user act on it
 * according to its state: pay, cancel, rate the goods, delete, or open the shipment tracking page.
 * onCreate binds the views and starts two independent requests: getType loads the payment methods
 * and builds the payment popup, and initData loads the order, fills the views, then calls
 * getStatus to choose the action bar and button listeners for the state code. The fields orderVo,
 * the notify URLs and payment are filled only when those responses arrive, so handlers read them
 * at click time. An Alipay result comes back to the main thread through mHandler, which reports it
 * to the server and opens the success screen with request code 1953. A RESULT_OK from that screen
 * closes this one with RESULT_OK.
 */
package com.velvavio.lanremex.app.me.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.mydialog.PaymentDialogWindow;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.MyListView;
import com.velvavio.lanremex.app.basic.util.PayResult;
import com.velvavio.lanremex.app.basic.util.PayUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.velvavio.lanremex.app.basic.view.CustomProgressDialog;
import com.velvavio.lanremex.app.me.adapter.OrderDetailAdapter;
import com.velvavio.lanremex.app.me.adapter.PayDialogAdapter;
import com.velvavio.lanremex.app.me.vo.OrderDetailVo;
import com.velvavio.lanremex.app.me.vo.OrderGoodsEvaluateVo;
import com.velvavio.lanremex.app.me.vo.OrderVo;
import com.velvavio.lanremex.app.me.vo.PaymentVo;
import com.velvavio.lanremex.app.service.activity.ServiceDetailActivity;
import com.velvavio.lanremex.app.shopping.activity.SeccessActivity;
import com.velvavio.lanremex.app.shopping.activity.ShoppingDetailActivity;
import com.velvavio.lanremex.app.shopping.activity.ShoppingEvaluateActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: OrderDetailActivity
 * @Description: 订单详情
 */
public class OrderDetailActivity extends FragmentActivity implements
        OnClickListener {

    /**
     * Adapter bound to voList; it shows the goods rows of the order once initData has appended
     * them.
     */
    private OrderDetailAdapter adapter;
    /**
     * Progress dialog with two animation frames, shown only around the goods-detail request made
     * from a list item click.
     */
    private CustomProgressDialog dialog;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place (addAll)
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<OrderDetailVo> voList;

    private RelativeLayout back;
    private TextView tvIdcardId;
    private TextView tvIdcardName;
    private RelativeLayout rlIdcardInfo;
    private TextView user_name;
    private TextView user_tel;
    private TextView user_adds;
    private MyListView listview;
    private TextView shop_name;
    private TextView sum;
    private TextView freight;
    private TextView total;
    private TextView order_no;
    private TextView date;
    private TextView status;
    private TextView tx_delete;
    private TextView tx_del;
    private TextView tx_assess;
    private TextView tx_cancle;
    private TextView tx_payment;
    private TextView exp_no;
    private TextView type_no;
    private TextView tx_exp;
    private TextView taxation;
    private TextView s_fee;
    private RelativeLayout rl_payment;
    private RelativeLayout rl_success;
    private RelativeLayout rl_close;

    /**
     * The three notify and return URLs come from the order detail response and stay null until
     * initData succeeds; the payment popup and mHandler read them only when they run.
     */
    private String aliNotifyUrl;
    private String wxNotifyUrl;
    private String wxAppReturnUrl;
    /**
     * Order parsed from the detail response; null until then, and every action listener installed
     * by getStatus dereferences it.
     */
    private OrderVo orderVo;

    /**
     * Payment method popup, built in getType once the methods arrive; the pay button checks it for
     * null before showing it.
     */
    private PaymentDialogWindow payment;

    /**
     * Payment methods in display order; payAdapter.getIndex() picks the chosen entry, whose
     * getPayment() code selects the payment branch.
     */
    private ArrayList<PaymentVo> mPayList;
    private PayDialogAdapter payAdapter;

    /**
     * Created at field initialisation with this activity as context; used to check that WeChat is
     * installed and to send the WeChat pay request.
     */
    private final  IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_me_order_detail);

        // Drawable frames for the custom progress dialog animation.
        List<Integer> idList = new ArrayList<Integer>();
        idList.add(R.drawable.progress_loading_image_01);
        idList.add(R.drawable.progress_loading_image_02);
        dialog = new CustomProgressDialog(OrderDetailActivity.this, "请稍后…", idList);

        back = (RelativeLayout) findViewById(R.id.head_black);
        tvIdcardId = (TextView) findViewById(R.id.idcard_id);
        tvIdcardName = (TextView) findViewById(R.id.idcard_name);
        rlIdcardInfo = (RelativeLayout) findViewById(R.id.rl_idcard_info);
        user_name = (TextView) findViewById(R.id.user_name);
        user_tel = (TextView) findViewById(R.id.user_tel);
        user_adds = (TextView) findViewById(R.id.user_adds);
        listview = (MyListView) findViewById(R.id.listview);
        shop_name = (TextView) findViewById(R.id.shop_name);
        sum = (TextView) findViewById(R.id.sum);
        freight = (TextView) findViewById(R.id.freight);
        total = (TextView) findViewById(R.id.total);
        order_no = (TextView) findViewById(R.id.order_no);
        date = (TextView) findViewById(R.id.date);
        status = (TextView) findViewById(R.id.status);
        tx_delete = (TextView) findViewById(R.id.tx_delete);
        tx_del = (TextView) findViewById(R.id.tx_del);
        tx_assess = (TextView) findViewById(R.id.tx_assess);
        tx_cancle = (TextView) findViewById(R.id.tx_cancle);
        tx_payment = (TextView) findViewById(R.id.tx_payment);
        taxation = (TextView) findViewById(R.id.taxation);
        s_fee = (TextView) findViewById(R.id.s_fee);
        type_no = (TextView) findViewById(R.id.type_no);
        exp_no = (TextView) findViewById(R.id.exp_no);
        tx_exp = (TextView) findViewById(R.id.tx_exp);
        rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
        rl_success = (RelativeLayout) findViewById(R.id.rl_success);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);

        // These buttons first route to this activity's onClick, where only head_black and tx_exp
        // do anything; getStatus later replaces the listeners of tx_delete, tx_del, tx_assess and
        // tx_payment with per-state ones, and tx_cancle gets its only listener there.
        back.setOnClickListener(this);
        tx_delete.setOnClickListener(this);
        tx_del.setOnClickListener(this);
        tx_assess.setOnClickListener(this);
        tx_payment.setOnClickListener(this);
        tx_exp.setOnClickListener(this);

        voList = new ArrayList<OrderDetailVo>();
        adapter = new OrderDetailAdapter(OrderDetailActivity.this, voList);
        listview.setAdapter(adapter);
        // A row with style 1 is a goods item: its detail is fetched and then
        // ShoppingDetailActivity is opened; any other style opens ServiceDetailActivity with just
        // the goods id in the intent.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The same guard used by every click handler here: work is done only while
                // ClickUtil.processFlag is true, after which setProcessFlag and getTime are
                // called.
                if (ClickUtil.processFlag) {
                    ClickUtil.setProcessFlag();
                    ClickUtil.getTime();
                    if (voList.get(position).getStyle().byteValue() == 1) {
                        RequestParams params = new RequestParams();
                        params.put("_id", voList.get(position).getGoodsId());
                        // Asks for picture type "m" for the detail screen, whereas initData asks
                        // for "s" for the order rows.
                        params.put("picType", "m");
                        params.put("userId", Application.app.getUserVo().get_id());
                        dialog.show();
                        MyHttpClient.getDefault().post("/cus/goods/v1/detail", params,
                                new MyJsonHttpResponseHandler() {

                                    @Override
                                    protected void onResponse(ExecutionResult r) {
                                        if (r.isSuccessed()) {
                                            JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
                                            try {
                                                String data = jsonResult.getJsonObject().getString("data");
                                                // The detail JSON is passed to the next screen
                                                // through the shared Application.objMap under
                                                // "shop_detail", not through the intent.
                                                Application.objMap.put("shop_detail", data);
                                                dialog.dismiss();
                                                Intent detail = new Intent(OrderDetailActivity.this, ShoppingDetailActivity.class);
                                                // The flag is passed as the string "false", not as a
                                                // boolean extra.
                                                detail.putExtra("cart_flg", "false");
                                                startActivity(detail);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            dialog.dismiss();
                                            Toast.makeText(OrderDetailActivity.this,
                                                    r.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    } else {
                        Intent intent = new Intent(OrderDetailActivity.this,
                                ServiceDetailActivity.class);
                        intent.putExtra("_id", voList.get(position).getGoodsId());
                        startActivity(intent);
                    }
                }
            }
        });
        // Both requests are started back to back and their responses may arrive in either order;
        // nothing in getType depends on initData having finished, because orderVo and the URLs are
        // read only when the user pays.
        getType();
        initData();
    }


    /**
     * 获取支付方式
     */
    private void getType(){
        // No parameters are sent; the same payment method list is returned for every order.
        RequestParams params = new RequestParams();
        MyHttpClient.getDefault().post("/cus/goodsOrder/v1/payment", params,
                new MyJsonHttpResponseHandler() {

                    @Override
                    protected void onResponse(ExecutionResult r) {
                        if (r.isSuccessed()) {
                            JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
                            try {
                                // The response's "data" field is itself a JSON string whose
                                // "paymentVoList" array is deserialised by Gson through a
                                // TypeToken for List<PaymentVo>.
                                String data = jsonResult.getJsonObject().getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                String paymentVoList = jsonObject.getString("paymentVoList");
                                Gson gson = new Gson();
                                mPayList = (ArrayList<PaymentVo>) gson.fromJson(paymentVoList,
                                        new TypeToken<List<PaymentVo>>() {}.getType());
                                // The adapter is shared with the popup, which uses it for the
                                // rows; its getIndex() tells the click handler which method was
                                // chosen.
                                payAdapter = new PayDialogAdapter(OrderDetailActivity.this,
                                        mPayList);

                                // The popup's confirm click dismisses it, then pays with the
                                // chosen method.
                                payment = new PaymentDialogWindow(OrderDetailActivity.this,
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                payment.dismiss();
                                                // The amount is read back from the total view, which
                                                // initData formatted as "￥" plus "#,##0.00";
                                                // removing the sign and the commas leaves a plain
                                                // decimal, e.g. "￥1,234.50" becomes "1234.50".
                                                final String numString = total
                                                        .getText().toString()
                                                        .replace("￥", "").replace(",", "");

                                                // Payment code "2" runs the Alipay branch and "1"
                                                // the WeChat branch; any other code only closes the
                                                // popup.
                                                if ("2".equals(mPayList.get(payAdapter.getIndex()).getPayment())) {
                                                    // Order number, creation time as "yyyy-MM-dd
                                                    // HH:mm:ss" and amount are put into
                                                    // Application.objMap for the screens that follow a
                                                    // payment.
                                                    Application.objMap.put("orderno",
                                                            orderVo.getOrderNum());
                                                    Application.objMap.put("date",
                                                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orderVo.getCreateTime()));
                                                    Application.objMap.put("money",
                                                            numString);
                                                    //订单支付
                                                    final PayUtil util = new PayUtil();
                                                    final String subject = "示例商店";
                                                    final String body = "示例商店";
                                                    // PayUtil builds the order string with aliNotifyUrl
                                                    // from the detail response and signs it; the
                                                    // signature is URL-encoded and appended with
                                                    // sign_type RSA in the quoted key="value" form.
                                                    String orderInfo = util.getOrderInfo(
                                                            orderVo.getOrderNum(), subject,
                                                            body, numString, aliNotifyUrl);

                                                    String sign = util.sign(orderInfo);

                                                    try {
                                                        // UTF-8 is a charset every Java platform must
                                                        // support, so the catch below is not reached in
                                                        // practice.
                                                        sign = URLEncoder.encode(sign, "UTF-8");

                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                    final String payInfo = orderInfo
                                                            + "&sign=\"" + sign + "\"&"
                                                            + "sign_type=\"RSA\"";

                                                    // PayTask.pay blocks until the Alipay flow ends, so
                                                    // it runs on a new thread and its result string goes
                                                    // back to the main thread through mHandler as
                                                    // message 1.
                                                    Runnable payRunnable = new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            PayTask alipay = new PayTask(OrderDetailActivity.this);
                                                            String result = alipay.pay(payInfo);
                                                            Message msg = new Message();
                                                            msg.what = 1;
                                                            msg.obj = result;
                                                            mHandler.sendMessage(msg);
                                                        }
                                                    };
                                                    Thread payThread = new Thread(payRunnable);
                                                    payThread.start();
                                                }else if("1".equals(mPayList.get(payAdapter.getIndex()).getPayment())){
                                                    // The WeChat app must be installed; otherwise only a
                                                    // toast is shown and the handler returns.
                                                    if (msgApi.isWXAppInstalled()) {
                                                        //微信支付
                                                        Application.objMap.put("orderno", orderVo.getOrderNum());
                                                        Application.objMap.put("date",
                                                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orderVo.getCreateTime()));
                                                        // The amount stored here is the raw amountSum
                                                        // string, while the pay request below uses the
                                                        // formatted numString.
                                                        Application.objMap.put("money",
                                                                orderVo.getAmountSum().toString());
                                                        //订单支付
                                                        final PayUtil util = new PayUtil();

                                                        // The request is built and sent from a new thread;
                                                        // unlike the Alipay branch, no result is passed back
                                                        // through mHandler, and the activity finishes right
                                                        // after sending.
                                                        Runnable payRunnable = new Runnable() {

                                                            @Override
                                                            public void run() {

                                                                // PayUtil.wxpay builds the PayReq from the order
                                                                // number, a subject, the amount and wxNotifyUrl.
                                                                PayReq req =  util.wxpay(
                                                                        orderVo.getOrderNum(),
                                                                        "示例商店",
                                                                        numString,
                                                                        wxNotifyUrl);
                                                                // The app id is registered with the API just before
                                                                // the request is sent.
                                                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                                                msgApi.sendReq(req);
                                                                finish();
                                                            }
                                                        };
                                                        Thread payThread = new Thread(payRunnable);
                                                        payThread.start();
                                                    } else {
                                                        Toast.makeText(OrderDetailActivity.this, "必须先安装微信,才能使用微信支付", Toast.LENGTH_SHORT).show();
                                                        // Leaves only this click handler; the popup has
                                                        // already been dismissed.
                                                        return;
                                                    }
                                                }
                                            }
                                        }, payAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On failure payment stays null, so the pay button in state 1 never
                            // shows a popup.
                            Toast.makeText(OrderDetailActivity.this,
                                    r.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * @Description: 获取详情数据
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.put("picType","s");
        // The order id comes from the "orderid" extra; picture type "s" is asked for the goods
        // rows.
        params.put("_id", getIntent().getStringExtra("orderid"));
        MyHttpClient.getDefault().post("/cus/goodsOrder/v1/orderDetail", params,
                new MyJsonHttpResponseHandler() {

                    @Override
                    protected void onResponse(ExecutionResult r) {
                        if (r.isSuccessed()) {
                            JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
                            try {
                                // "data" is a JSON string holding the order object and the three
                                // URLs; if any key is missing, getString throws and none of the
                                // views below are filled.
                                String data = jsonResult.getJsonObject().getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                String orderVos = jsonObject.getString("orderVo");
                                aliNotifyUrl = jsonObject.getString("aliNotifyUrl");
                                wxNotifyUrl = jsonObject.getString("wxNotifyUrl");
                                wxAppReturnUrl = jsonObject.getString("wxAppReturnUrl");
                                // The return URL is also shared through Application.objMap.
                                Application.objMap.put("wxAppReturnUrl",wxAppReturnUrl);
                                Gson gson = new Gson();
                                // Gson fills the whole order object, including its getOrderDetails
                                // list used by the adapter and the rating screen.
                                orderVo = gson.fromJson(orderVos, new TypeToken<OrderVo>() {}.getType());
                                // The ID card row appears only for a non-null, non-empty card
                                // number, shown through StringUtil.getFormatIdcard along with the
                                // real name.
                                if (orderVo.getIdCard() != null
                                        && !"".equals(orderVo.getIdCard())) {
                                    rlIdcardInfo.setVisibility(View.VISIBLE);
                                    tvIdcardName.setText(orderVo.getRealname());
                                    tvIdcardId.setText(StringUtil.getFormatIdcard(orderVo.getIdCard()));

                                } else {
                                    rlIdcardInfo.setVisibility(View.GONE);
                                }

                                user_name.setText(orderVo.getConsignee());
                                user_tel.setText(orderVo.getTel());
                                user_adds.setText(orderVo.getAddress());
                                shop_name.setText(orderVo.getSupplierName());
                                // "#,##0.00" adds thousands separators and always two decimals,
                                // e.g. 1234.5 gives "1,234.50" and 0 gives "0.00"; the payment
                                // handler relies on this form when it strips "￥" and commas from
                                // total.
                                DecimalFormat df = new DecimalFormat("#,##0.00");

                                sum.setText("￥" + df.format(orderVo.getGoodsAmount()));
                                freight.setText("￥" + df.format(orderVo.getFreight()));
                                total.setText("￥" + df.format(orderVo.getAmountSum()));
                                order_no.setText(orderVo.getOrderNum());
                                date.setText(orderVo.getOpDate());
                                // Carrier and tracking number show only when a tracking number
                                // exists, and the tracking button only if a tracking URL exists
                                // too; with no number, titles, values and button are all hidden.
                                if (orderVo.getExpressNum()!=null&&!"".equals(orderVo.getExpressNum())) {
                                    type_no.setText(orderVo.getExpressName());
                                    exp_no.setText(orderVo.getExpressNum());
                                    if (orderVo.getExpressUrl()!=null&&!"".equals(orderVo.getExpressUrl())) {
                                        tx_exp.setVisibility(View.VISIBLE);
                                    }else{
                                        tx_exp.setVisibility(View.GONE);
                                    }
                                }else{
                                    findViewById(R.id.type_title).setVisibility(View.GONE);
                                    findViewById(R.id.exp_title).setVisibility(View.GONE);
                                    type_no.setVisibility(View.GONE);
                                    exp_no.setVisibility(View.GONE);
                                    tx_exp.setVisibility(View.GONE);
                                }
                                taxation.setText("￥"+df.format(orderVo.getTaxSum()));
                                s_fee.setText("￥"+df.format(orderVo.getsServiceCharge()));
                                // Called before the isExp check below, which can hide tx_exp again
                                // after getStatus has placed it.
                                getStatus(orderVo.getState());

                                // initData runs once from onCreate; a second run would append the
                                // rows again, since voList is never cleared.
                                if (orderVo.getOrderDetails() != null
                                        && orderVo.getOrderDetails().size() > 0) {
                                    voList.addAll(orderVo.getOrderDetails());
                                }
                                adapter.notifyDataSetChanged();

                                // isExp equal to 1 shows the consignee, freight, tax and service
                                // fee rows; null or any other value hides them and the tracking
                                // button, overriding the visibility set above.
                                if (orderVo.getIsExp()!=null&&orderVo.getIsExp().byteValue() == 1) {
                                    user_name.setVisibility(View.VISIBLE);
                                    user_tel.setVisibility(View.VISIBLE);
                                    user_adds.setVisibility(View.VISIBLE);
                                    findViewById(R.id.view_user).setVisibility(View.VISIBLE);

                                    findViewById(R.id.rl_freight).setVisibility(View.VISIBLE);
                                    findViewById(R.id.view_freight).setVisibility(View.VISIBLE);

                                    findViewById(R.id.rl_taxation).setVisibility(View.VISIBLE);
                                    findViewById(R.id.view_taxation).setVisibility(View.VISIBLE);

                                    findViewById(R.id.rl_s_fee).setVisibility(View.VISIBLE);
                                    findViewById(R.id.view_s_fee).setVisibility(View.VISIBLE);

                                } else {
                                    user_name.setVisibility(View.GONE);
                                    user_tel.setVisibility(View.GONE);
                                    user_adds.setVisibility(View.GONE);
                                    findViewById(R.id.view_user).setVisibility(View.GONE);

                                    findViewById(R.id.rl_freight).setVisibility(View.GONE);
                                    findViewById(R.id.view_freight).setVisibility(View.GONE);

                                    findViewById(R.id.rl_taxation).setVisibility(View.GONE);
                                    findViewById(R.id.view_taxation).setVisibility(View.GONE);

                                    findViewById(R.id.rl_s_fee).setVisibility(View.GONE);
                                    findViewById(R.id.view_s_fee).setVisibility(View.GONE);
                                    tx_exp.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(OrderDetailActivity.this,
                                    r.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Only the back button and the tracking button are handled; every other id falls to
        // default.
        if (ClickUtil.processFlag) {
            ClickUtil.setProcessFlag();
            ClickUtil.getTime();
            switch (v.getId()) {
                case R.id.head_black:
                    // Image loading is stopped and its memory cache cleared before leaving; each
                    // path that finishes after an order change does the same.
                    ImageLoader.getInstance().stop();
                    ImageLoader.getInstance().clearMemoryCache();
                    finish();
                    break;
                // Opens ExpActivity with the order's tracking URL; the button is visible only when
                // that URL is non-empty.
                case R.id.tx_exp:
                    Intent intent = new Intent(OrderDetailActivity.this,ExpActivity.class);
                    intent.putExtra("exp_url", orderVo.getExpressUrl());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the order state code to its status text, its action bar and listeners, and the position
     * of the tracking button; an unknown code leaves the screen as laid out.
     */
    private void getStatus(Byte code) {
        // Screen density converts dp to pixels, e.g. at density 2.0 the 70 by 25 dp button becomes
        // 140 by 50 px with 30 px top and bottom margins and 20 px right margin.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                (int) (dm.density * 70), (int) (dm.density * 25));
        parms.setMargins(0, (int) (dm.density * 15), (int) (dm.density * 10),
                (int) (dm.density * 15));

        // The Byte code is unboxed by the switch, so a non-null state is required.
        switch (code) {
            // Pending payment: the payment bar with pay and cancel buttons.
            case 1:// 待支付
                rl_payment.setVisibility(View.VISIBLE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.GONE);
                status.setText("待支付");

                // Shows the payment popup built by getType, anchored at the bottom centre of the
                // payment bar.
                tx_payment.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.processFlag && payment != null) {// 支付方式取到后才能支付
                            ClickUtil.setProcessFlag();
                            ClickUtil.getTime();
                            payment.showAtLocation((View) findViewById(R.id.rl_payment),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                });
                // After a confirmation dialog, cancelOrder is posted with the order id and the
                // current user id as both opUserId and userId.
                tx_cancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (ClickUtil.processFlag) {
                            ClickUtil.setProcessFlag();
                            ClickUtil.getTime();

                            new AlertDialog.Builder(OrderDetailActivity.this)
                                    .setTitle("提示").setMessage("亲，确定要取消吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();

                                            RequestParams params = new RequestParams();
                                            params.put("_id", orderVo.get_id());
                                            params.put("opUserId", Application.app.getUserVo().get_id());
                                            params.put("userId", Application.app.getUserVo().get_id());
                                            MyHttpClient.getDefault().post("/cus/goodsOrder/v1/cancelOrder", params,
                                                    new MyJsonHttpResponseHandler() {

                                                        @Override
                                                        protected void onResponse(ExecutionResult r) {
                                                            // Success returns RESULT_OK and closes the screen so
                                                            // the caller can reload; failure shows the server
                                                            // message and stays.
                                                            if (r.isSuccessed()) {
                                                                setResult(RESULT_OK);
                                                                ImageLoader.getInstance().stop();
                                                                ImageLoader.getInstance().clearMemoryCache();
                                                                finish();
                                                            } else {
                                                                Toast.makeText(OrderDetailActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                        }
                    }
                });
                // The tracking button sits left of the payment bar so both stay visible.
                parms.addRule(RelativeLayout.LEFT_OF, R.id.rl_payment);
                tx_exp.setLayoutParams(parms);
                break;
            // States 2 to 7 and 9 show no action bar, so the tracking button is aligned to the
            // right edge.
            case 2:// 确定中
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.GONE);
                status.setText("确定中");
                parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tx_exp.setLayoutParams(parms);
                break;
            case 3:// 待发货
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.GONE);
                status.setText("待发货");
                parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tx_exp.setLayoutParams(parms);
                break;
            case 4:// 待收货
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.GONE);
                status.setText("待收货");
                parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tx_exp.setLayoutParams(parms);
                break;
            case 5:// 退货中
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.GONE);
                status.setText("退货中");
                parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tx_exp.setLayoutParams(parms);
                break;
            case 6:// 已退货
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.GONE);
                status.setText("已退货");
                parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tx_exp.setLayoutParams(parms);
                break;
            case 7:// 已收货
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.GONE);
                status.setText("已收货");
                parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tx_exp.setLayoutParams(parms);
                break;
            // Awaiting rating: the success bar with rate and delete buttons.
            case 8:// 待评价
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.VISIBLE);
                rl_close.setVisibility(View.GONE);
                status.setText("待评价");

                tx_assess.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.processFlag) {
                            ClickUtil.setProcessFlag();
                            ClickUtil.getTime();
                            // Each order row is copied into an OrderGoodsEvaluateVo with eight
                            // fields; the list goes through Application.objMap under
                            // "evalute_list", while the order id goes in the intent.
                            List<OrderGoodsEvaluateVo> orderList = new ArrayList<OrderGoodsEvaluateVo>();
                            OrderGoodsEvaluateVo order = null;
                            for (OrderDetailVo vo:orderVo.getOrderDetails()) {
                                order = new OrderGoodsEvaluateVo();
                                order.setGoodsId(vo.getGoodsId());
                                order.setGoodsNo(vo.getGoodsNo());
                                order.setGoodsNum(vo.getGoodsNum());
                                order.setGoodsPrice(vo.getGoodsPrice());
                                order.setIsEvaluate(vo.getIsEvaluate());
                                order.setName(vo.getName());
                                order.setPicMainId(vo.getPicMainId());
                                order.setPicMainPath(vo.getPicMainPath());
                                orderList.add(order);
                            }

                            Application.objMap.put("evalute_list", orderList);
                            Intent intent = new Intent(
                                    OrderDetailActivity.this,
                                    ShoppingEvaluateActivity.class);
                            intent.putExtra("orderId", orderVo.get_id());
                            startActivity(intent);
                        }
                    }
                });

                // Delete follows the same confirm, post and finish flow as cancel, but posts to
                // the del endpoint.
                tx_del.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (ClickUtil.processFlag) {
                            ClickUtil.setProcessFlag();
                            ClickUtil.getTime();

                            new AlertDialog.Builder(OrderDetailActivity.this)
                                    .setTitle("提示").setMessage("亲，确定要删除吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            RequestParams params = new RequestParams();
                                            params.put("_id", orderVo.get_id());
                                            params.put("opUserId", Application.app.getUserVo().get_id());
                                            params.put("userId", Application.app.getUserVo().get_id());
                                            MyHttpClient.getDefault().post("/cus/goodsOrder/v1/del", params,
                                                    new MyJsonHttpResponseHandler() {

                                                        @Override
                                                        protected void onResponse(ExecutionResult r) {
                                                            if (r.isSuccessed()) {
                                                                setResult(RESULT_OK);
                                                                ImageLoader.getInstance().stop();
                                                                ImageLoader.getInstance().clearMemoryCache();
                                                                finish();
                                                            } else {
                                                                Toast.makeText(OrderDetailActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                        }

                    }
                });
                // The tracking button sits left of the success bar.
                parms.addRule(RelativeLayout.LEFT_OF, R.id.rl_success);
                tx_exp.setLayoutParams(parms);
                break;
            case 9:// 已评价
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.GONE);
                status.setText("已评价");
                parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tx_exp.setLayoutParams(parms);
                break;
            // Closed trade: the close bar, whose delete button sends the same del request.
            case 10:// 交易关闭
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.GONE);
                rl_close.setVisibility(View.VISIBLE);
                status.setText("交易关闭");

                // Same delete flow as tx_del, wired to the close bar's button.
                tx_delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.processFlag) {
                            ClickUtil.setProcessFlag();
                            ClickUtil.getTime();

                            new AlertDialog.Builder(OrderDetailActivity.this)
                                    .setTitle("提示").setMessage("亲，确定要删除吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            RequestParams params = new RequestParams();
                                            params.put("_id", orderVo.get_id());
                                            params.put("opUserId", Application.app.getUserVo().get_id());
                                            params.put("userId", Application.app.getUserVo().get_id());
                                            MyHttpClient.getDefault().post("/cus/goodsOrder/v1/del", params,
                                                    new MyJsonHttpResponseHandler() {

                                                        @Override
                                                        protected void onResponse(ExecutionResult r) {
                                                            if (r.isSuccessed()) {
                                                                setResult(RESULT_OK);
                                                                ImageLoader.getInstance().stop();
                                                                ImageLoader.getInstance().clearMemoryCache();
                                                                finish();

                                                            } else {
                                                                Toast.makeText(OrderDetailActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();


                        }
                    }
                });
                // The tracking button sits left of the close bar.
                parms.addRule(RelativeLayout.LEFT_OF, R.id.rl_close);
                tx_exp.setLayoutParams(parms);
                break;
            // Trade succeeded: the same success bar, rating and delete listeners as state 8.
            case 11:// 交易成功
                rl_payment.setVisibility(View.GONE);
                rl_success.setVisibility(View.VISIBLE);
                rl_close.setVisibility(View.GONE);
                status.setText("交易成功");

                // Builds and passes the rating list exactly as in state 8.
                tx_assess.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.processFlag) {
                            ClickUtil.setProcessFlag();
                            ClickUtil.getTime();
                            List<OrderGoodsEvaluateVo> orderList = new ArrayList<OrderGoodsEvaluateVo>();
                            OrderGoodsEvaluateVo order = null;
                            for (OrderDetailVo vo:orderVo.getOrderDetails()) {
                                order = new OrderGoodsEvaluateVo();
                                order.setGoodsId(vo.getGoodsId());
                                order.setGoodsNo(vo.getGoodsNo());
                                order.setGoodsNum(vo.getGoodsNum());
                                order.setGoodsPrice(vo.getGoodsPrice());
                                order.setIsEvaluate(vo.getIsEvaluate());
                                order.setName(vo.getName());
                                order.setPicMainId(vo.getPicMainId());
                                order.setPicMainPath(vo.getPicMainPath());
                                orderList.add(order);
                            }

                            Application.objMap.put("evalute_list", orderList);
                            Intent intent = new Intent(
                                    OrderDetailActivity.this,
                                    ShoppingEvaluateActivity.class);
                            intent.putExtra("orderId", orderVo.get_id());
                            startActivity(intent);
                        }
                    }
                });

                // Same delete flow as in state 8.
                tx_del.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.processFlag) {
                            ClickUtil.setProcessFlag();
                            ClickUtil.getTime();

                            new AlertDialog.Builder(OrderDetailActivity.this)
                                    .setTitle("提示").setMessage("亲，确定要删除吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            RequestParams params = new RequestParams();
                                            params.put("_id", orderVo.get_id());
                                            params.put("opUserId", Application.app.getUserVo().get_id());
                                            params.put("userId", Application.app.getUserVo().get_id());
                                            MyHttpClient.getDefault().post("/cus/goodsOrder/v1/del", params,
                                                    new MyJsonHttpResponseHandler() {

                                                        @Override
                                                        protected void onResponse(ExecutionResult r) {
                                                            if (r.isSuccessed()) {
                                                                setResult(RESULT_OK);
                                                                ImageLoader.getInstance().stop();
                                                                ImageLoader.getInstance().clearMemoryCache();
                                                                finish();
                                                            } else {
                                                                Toast.makeText(OrderDetailActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                        }
                    }
                });
                // The tracking button sits left of the success bar.
                parms.addRule(RelativeLayout.LEFT_OF, R.id.rl_success);
                tx_exp.setLayoutParams(parms);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1953 is the request code used when SeccessActivity is opened after a confirmed Alipay
        // payment.
        switch (requestCode) {
            // A RESULT_OK from the success screen is passed on and this screen closes, so the
            // order list can reload; other results and codes are ignored.
            case 1953:// 刷新
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    ImageLoader.getInstance().stop();
                    ImageLoader.getInstance().clearMemoryCache();
                    finish();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Description: 销毁
     */
    @Override
    protected void onDestroy() {
        // 取消请求（网络，图片的）
        MyHttpClient.getDefault().cancelAllRequests();
        // The content is swapped for an empty layout, image loading stopped, its memory cache
        // cleared and a garbage collection requested before the superclass teardown.
        setContentView(R.layout.view_null);
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();

        super.onDestroy();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, posted by the Alipay worker thread with the result string in obj, is
            // handled.
            switch (msg.what) {
                case 1:
                    // The raw result string is parsed into status and result parts; the value of
                    // getResult() is not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        RequestParams params = new RequestParams();
                        // After a successful payment the order number and current user id are
                        // posted to wxAppReturnUrl from the detail response.
                        params.put("out_trade_no", orderVo.getOrderNum());
                        params.put("opUserId", Application.app.getUserVo().get_id());
                        // Success opens the success screen with request code 1953 and waits for
                        // its result in onActivityResult; failure shows the server message and
                        // closes this screen.
                        MyHttpClient.getDefault().post(wxAppReturnUrl, params,
                                new MyJsonHttpResponseHandler() {
                                    @Override
                                    protected void onResponse(ExecutionResult r) {
                                        if (r.isSuccessed()) {
                                            Intent intent = new Intent(OrderDetailActivity.this, SeccessActivity.class);
                                            startActivityForResult(intent, 1953);
                                        } else {
                                            Toast.makeText(OrderDetailActivity.this, r.getMessage(),Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                });

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status "8000" is neither success nor failure here: the user is told the
                        // result is still being confirmed and the screen closes.
                        Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Any other status, including cancellation, is reported as a failed
                        // payment and the screen closes.
                        Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;

                default:
                    break;
            }
        };
    };
}
