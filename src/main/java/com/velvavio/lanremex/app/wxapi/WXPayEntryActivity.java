/*
 * Receives WeChat SDK results after a payment and shows an outcome page. onCreate hides the result
 * block and hands the launching intent to the SDK, which calls onResp. A success fills order
 * number, date and amount from the shared Application.objMap and reports the order to a return
 * URL; failure and cancel hide the detail rows and show a message. onDestroy cancels pending
 * requests and clears the stored return URL.
 */
package com.velvavio.lanremex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
    
    private LinearLayout ll_all;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_seccess);
		ll_all =(LinearLayout) findViewById(R.id.all);
		// Hidden until onResp knows the outcome, so no half-filled page is shown.
		ll_all.setVisibility(View.GONE);
		findViewById(R.id.rl_go).setVisibility(View.GONE);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // This dispatch is what triggers onResp for the intent that started the activity.
        api.handleIntent(getIntent(), this);
	}
	
	/**
	 * Posts the order number and current user id to the URL saved under wxAppReturnUrl. Only a
	 * failed result is shown to the user, as a toast; success is silent.
	 */
	private void initData(){
		RequestParams params=new RequestParams();
		params.put("out_trade_no", (String)Application.objMap.get("orderno"));
		params.put("opUserId", Application.app.getUserVo().get_id());
		String url=(String)Application.objMap.get("wxAppReturnUrl");
		MyHttpClient.getDefault().post(url, params, new MyJsonHttpResponseHandler(){
			@Override
			protected void onResponse(ExecutionResult r) {
				if(!r.isSuccessed())
					Toast.makeText(WXPayEntryActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the latest delivery when the
		// activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: WeChat pay response
		if(resp.getType() == 5){
			ll_all.setVisibility(View.VISIBLE);
			// Code 0 is success, -1 failure and -2 user cancel; any other code leaves the result
			// block visible with the layout's default content.
			if(resp.errCode == 0){
				TextView no = (TextView) findViewById(R.id.no);
				no.setText((String) Application.objMap.get("orderno"));
				
				TextView date = (TextView) findViewById(R.id.date);
				date.setText((String) Application.objMap.get("date"));
				
				TextView money = (TextView) findViewById(R.id.money);
				money.setText((String) Application.objMap.get("money"));
				// Called only after a successful payment, so the return URL is reported once per
				// success.
				initData();
			}else if(resp.errCode == -1){
				findViewById(R.id.rl_no).setVisibility(View.GONE);
				findViewById(R.id.rl_date).setVisibility(View.GONE);
				findViewById(R.id.rl_money).setVisibility(View.GONE);
				findViewById(R.id.rl_tel).setVisibility(View.GONE);
				TextView text = (TextView) findViewById(R.id.text);
				text.setText("支付失败！");
			}else if(resp.errCode == -2){
				findViewById(R.id.rl_no).setVisibility(View.GONE);
				findViewById(R.id.rl_date).setVisibility(View.GONE);
				findViewById(R.id.rl_money).setVisibility(View.GONE);
				findViewById(R.id.rl_tel).setVisibility(View.GONE);
				TextView text = (TextView) findViewById(R.id.text);
				text.setText("支付取消！");
			}
		}
	}
	
	@Override
    protected void onDestroy() {
    	// Stops requests still running on the default client, including the initData post, so no
    	// toast arrives after the activity is gone.
    	MyHttpClient.getDefault().cancelAllRequests();
    	// Removing the key means a later payment must store its return URL again before this
    	// screen runs.
    	Application.objMap.remove("wxAppReturnUrl");
    	super.onDestroy();
    }
	
}
