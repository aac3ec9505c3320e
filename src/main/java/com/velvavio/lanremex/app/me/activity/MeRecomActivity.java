/*
 * Shows the current user's own invite code and lets them share a link to it. On creation it posts
 * the user id to the server. A successful reply holds a JSON string under "data", which is parsed
 * again: "uploadUrl" is kept in a field for sharing, and "selfCode" is stored on the app-wide user
 * object and shown on screen. Clicks act only while the shared ClickUtil flag allows them. The
 * back header and the back key both close the screen.
 */
package com.velvavio.lanremex.app.me.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐
 */
public class MeRecomActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Stays null until the request succeeds, so a share tapped earlier carries no link.
     */
    private String url;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_me_recom);

        findViewById(R.id.head_black).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        // Runs after the listeners are set, so the request is sent each time the activity is
        // created.
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("userId", Application.app.getUserVo().get_id());
        MyHttpClient.getDefault().post("/lanremex/log/userLog/sendFriends", params, new MyJsonHttpResponseHandler() {
            @Override
            protected void onResponse(ExecutionResult result) {
                if (result.isSuccessed()) {
                    final JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) result;
                    JSONObject jsonObject;
                    String data;
                    try {
                        // The "data" value is itself a JSON string, so it is parsed a second time
                        // on the next line.
                        data = jsonResult.getJsonObject().getString("data");
                        jsonObject = new JSONObject(data);
                        // Read before selfCode, so if this key is missing the exception skips the
                        // rest and the code is never shown.
                        url = jsonObject.getString("uploadUrl");
                        String selfCode = jsonObject.getString("selfCode");
                        TextView textView = (TextView)findViewById(R.id.ic);
                        // Kept on the shared user object so other screens can read the code
                        // without asking the server again.
                        Application.app.getUserVo().setSelfCode(selfCode);
                        textView.setText(selfCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    // On failure the server's message is shown and url stays unset.
                    Toast.makeText(MeRecomActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held key close the screen only once; other keys return false
        // and count as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // While the flag is false the click is dropped; otherwise the flag is changed before the
        // switch runs.
        if(ClickUtil.processFlag){
        	ClickUtil.setProcessFlag();
        	ClickUtil.getTime();
        }else{
        	return;
        }
        
        switch (v.getId()) {
            case R.id.head_black:
                finish();
                break;
            case R.id.share:
                // The SDK is initialised on every tap, before the share dialog is built.
                ShareSDK.initSDK(this);
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                oks.setTitle("贝儿天地");
                // The same url is used as both the title link and the shared link.
                oks.setTitleUrl(url);
                oks.setText("贝儿天地");
                oks.setUrl(url);
                oks.setImageUrl("http://www.shareapp.example/images/app_icon.png");
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl("http://www.shareapp.example");
                // 启动分享GUI
                oks.show(this);

                break;
        }
    }

	/**
	 * cancelAllRequests acts on the shared default client, so requests from any screen that uses
	 * it are cancelled.
	 */
	@Override
	protected void onDestroy() {
		//停止所有请求
		MyHttpClient.getDefault().cancelAllRequests();
		//清除页面
		setContentView(R.layout.view_null);
        //回收内存
        System.gc();

		super.onDestroy();
	}
}
