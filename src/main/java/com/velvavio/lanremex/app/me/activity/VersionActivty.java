/*
 * Shows a fixed version label and, when the update row is tapped, asks the server for the newest
 * version with appType 2. The reply's data field is parsed as JSON, and its versionId is compared
 * with the locally stored or installed version. A newer server version opens a fixed web page in a
 * browser; otherwise a toast says the app is current. Server failures show the returned message,
 * while parsing problems are only logged.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.StringUtil;

import org.json.JSONObject;

public class VersionActivty extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_version);
		initView();
	}

	private void initView() {
		rl_back=(RelativeLayout)findViewById(R.id.head_black);
		rl_back.setOnClickListener(this);
		TextView t=(TextView)findViewById(R.id.textView2);
       	// Fixed text, separate from the version used in the comparison below.
       	t.setText("BABY UP 1.0.0.8");
       	
       	findViewById(R.id.version_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();

			switch (v.getId()) {
			case R.id.head_black:
				finish();
				break;
			case R.id.version_update:
				RequestParams params = new RequestParams();
				params.put("appType", "2");
				MyHttpClient.getDefault().post("/cus/upgrade/v1/selGradeContent", params, new MyJsonHttpResponseHandler() {
					@Override
					protected void onResponse(ExecutionResult r) {
						if (r.isSuccessed()) {
							
							// A successful result is cast to the JSON result type; data holds a
							// JSON object as a string, so it is parsed a second time.
							JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
							try {
								String data = jsonResult.getJsonObject().getString("data");
								JSONObject obj = new JSONObject(data);
								String versionId = obj.getString("versionId");  // 最新版本号
								SharedPreferences preferences = getSharedPreferences("system", MODE_PRIVATE);
								// A version stored in the system preferences takes priority; when
								// it is null or empty, the installed package's versionName is
								// used.
								String version = preferences.getString("version", null);
								if(version==null || version.length()<=0){
									PackageManager pm = getPackageManager();
									PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
									version = pi.versionName;
								}
								//版本更新
								if(versionId!=null && versionId.length()>0 && !"null".equals(versionId) && StringUtil.formatVer(version).compareTo(StringUtil.formatVer(versionId))<0){
									Intent it = new Intent("android.intent.action.VIEW", Uri.parse("http://www.sample-app.example/app"));
									it.addCategory(Intent.CATEGORY_BROWSABLE);
									startActivity(it);
								}else{//不需要更新
									Toast.makeText(VersionActivty.this, "亲，版本已经是最新的哦。", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(VersionActivty.this, r.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}
	
   @Override
    protected void onDestroy() {
    	MyHttpClient.getDefault().cancelAllRequests();
    	setContentView(R.layout.view_null);
    	System.gc();
        super.onDestroy();
    }
}
