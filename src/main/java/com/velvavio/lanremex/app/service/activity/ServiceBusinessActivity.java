/*
 * Shows a merchant's details and its list of services, fetched in one request for the merchant id
 * passed in the launching Intent as "merchantcus_id". onCreate wires the views and an empty list
 * shared with the adapter, then initData posts the request. On success, the response fills that
 * same list and the header views, and the adapter is notified. Tapping an item puts its id in
 * Application.objMap under "service_id", sets RESULT_OK and finishes, so the choice travels
 * through that map rather than a result Intent. Back and item clicks both pass the
 * ClickUtil.processFlag gate, and onDestroy cancels requests.
 */
package com.velvavio.lanremex.app.service.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velvavio.lanremex.app.basic.util.MyListView;
import com.velvavio.lanremex.app.community.adapter.Options;
import com.velvavio.lanremex.app.service.adapter.ServiceListAdapter;
import com.velvavio.lanremex.app.service.vo.GoodsBusCusVo;
import com.velvavio.lanremex.app.shopping.vo.MerchantVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceBusinessActivity extends FragmentActivity {
    private TextView shop, content, adds, credit;
    private RelativeLayout back;
    private MyListView listview;
    private ImageView logo;
    private ArrayList<GoodsBusCusVo> dataList;
    private ServiceListAdapter serviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_shop);
        back = (RelativeLayout) findViewById(R.id.head_black);
        logo = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded by ClickUtil.processFlag and followed by setProcessFlag and getTime, the
                // same sequence the item click handler uses, so both exits share one click gate.
                if (ClickUtil.processFlag) {
                    ClickUtil.setProcessFlag();
                    ClickUtil.getTime();
                    // Stops pending image loads and clears the image memory cache before
                    // finishing, so this screen's decoded images are released when it closes.
                    ImageLoader.getInstance().stop();
                    ImageLoader.getInstance().clearMemoryCache();
                    finish();
                }
            }
        });
        // Created before the adapter and passed to it. initData later appends to this same list
        // and calls notifyDataSetChanged, and item clicks read positions from it.
        dataList = new ArrayList<GoodsBusCusVo>();
        listview = (MyListView) findViewById(R.id.listview);
        serviceAdapter = new ServiceListAdapter(this, dataList);
        listview.setAdapter(serviceAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (ClickUtil.processFlag) {
                    ClickUtil.setProcessFlag();
                    ClickUtil.getTime();
                    // RESULT_OK is set without a data Intent; the chosen service id is handed over
                    // through Application.objMap instead.
                    setResult(RESULT_OK);
                    // position indexes dataList directly, which holds only the items appended by
                    // initData.
                    Application.objMap.put("service_id", dataList.get(position).get_id());
                    ImageLoader.getInstance().stop();
                    ImageLoader.getInstance().clearMemoryCache();
                    finish();
                }
            }
        });
        listview.setFocusable(false);

        shop = (TextView) findViewById(R.id.shop);
        content = (TextView) findViewById(R.id.content);
        adds = (TextView) findViewById(R.id.adds);
        credit = (TextView) findViewById(R.id.credit);
        // getStringExtra returns null when the extra is absent; the value is sent unchanged as
        // "_id".
        String id = getIntent().getStringExtra("merchantcus_id");
        initData(id);
    }

    /**
     * Posts the merchant id with picType "s" and handles the reply in one callback. It parses a
     * merchant object and a goods list out of the nested "data" text, then fills the header views
     * and list.
     */
    private void initData(String id) {
        RequestParams params = new RequestParams();
        params.put("_id", id);
        params.put("picType", "s");
        MyHttpClient.getDefault().post("/cus/goodsbus/v1/merchantcus", params, new MyJsonHttpResponseHandler() {
            @Override
            protected void onResponse(ExecutionResult r) {
                // On failure only a toast with the server message is shown; the list and header
                // stay empty.
                if (r.isSuccessed()) {
                    JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
                    try {
                        // getString returns the value as text even when it is a nested object, so
                        // it is parsed again into a JSONObject to reach "merchantVo" and
                        // "goodscusVo".
                        String data = jsonResult.getJsonObject().getString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        String merchantVos = jsonObject.getString("merchantVo");
                        String goodscusVos = jsonObject.getString("goodscusVo");
                        Gson gson = new Gson();
                        MerchantVo merchantVo = gson.fromJson(merchantVos, new TypeToken<MerchantVo>() {
                        }.getType());
                        ArrayList<GoodsBusCusVo> goodscusVo = gson.fromJson(goodscusVos, new TypeToken<List<GoodsBusCusVo>>() {
                        }.getType());
                        // Gson gives null for a JSON null array; that case skips addAll and leaves
                        // the list unchanged.
                        if (goodscusVo != null) {
                            dataList.addAll(goodscusVo);
                        }
                        shop.setText(merchantVo.getName());
                        adds.setText(merchantVo.getAddress());
                        credit.setText(merchantVo.getLinkman());
                        content.setText(merchantVo.getContent());
                        DisplayImageOptions options = Options.getListOptions();
                        ImageLoader.getInstance().displayImage(merchantVo.getLinkLogoPath(), logo, options);
                        // Without this call the list view would not redraw with the goods just
                        // appended to dataList.
                        serviceAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        // A missing key or malformed JSON ends here: the stack trace is printed,
                        // and the screen keeps whatever had been set before the failing step.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ServiceBusinessActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests through the shared default client when this screen is
        // destroyed.
        MyHttpClient.getDefault().cancelAllRequests();
    }
}
