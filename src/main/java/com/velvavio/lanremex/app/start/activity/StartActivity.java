/*
 * Splash screen that initialises the image loader, takes one location fix, and uses it to fetch
 * start-up settings from the server before routing the user on. The fix's city name goes to
 * selCodeByName; the returned code becomes city, which getData sends with the device id, app
 * version, user id and session id to selectStartInfo. The reply is saved into the "system" and
 * "mark" preference files and decides whether an upgrade dialog appears. Every failure path, and
 * declining the upgrade, ends in getAct, which after one second opens GuideActivity on first
 * launch or MainActivity afterwards, then finishes this screen.
 */
package com.velvavio.lanremex.app.start.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.activity.MainActivity;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.JSONObjectExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.SetImageLoaderConfiguration;
import com.velvavio.lanremex.app.basic.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	/**
	 * Created in locat and stopped in onDestroy only if still running.
	 */
	private LocationClient mLocationClient = null;
	/**
	 * Holds the area code the server returned for the located city, not the city name; set before
	 * getData runs.
	 */
	private String city;
	/**
	 * Stored version if one exists, else the package versionName; compared against the server's
	 * newest version.
	 */
	private String version; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_start);
		// The shared ImageLoader is initialised before any load; getAct and the upgrade path later
		// stop it and clear its memory cache.
		ImageLoaderConfiguration config = SetImageLoaderConfiguration.make(this);
		ImageLoader.getInstance().init(config);
		
		locat();
	}
	
	@SuppressLint("ServiceCast")
	private void locat(){
		
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A span of 0, unlike the 20000 ms in LocationSvc, asks for a one-off fix rather than a
		// repeating interval.
		option.setScanSpan(0);
		option.setAddrType("all");// 设置地址描述
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setLocationNotify(true); //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setIgnoreKillProcess(true);  //可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
		option.setIsNeedAddress(true);//设置是否需要地址。默认false，需要就设置true，否则可以不设置或者false
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(final BDLocation loc) {
				// A null fix sends no request and never reaches getAct.
				if(loc != null){
					RequestParams params = new RequestParams();
					params.put("name", loc.getCity());		
					  MyHttpClient.getDefault().post("/lanremex/gps/area/selCodeByName",params,new MyJsonHttpResponseHandler(){

				            protected void onResponse(ExecutionResult r) {
				                // An unsuccessful response or unparsable data skips getData and
				                // goes straight to getAct, so the app still moves on without
				                // start-up info.
				                if (r.isSuccessed()) {
				                	JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
				                	try {

				                		String data = jsonResult.getJsonObject().getString("data");
				                		JSONObject jsonObject = new JSONObject(data);
				                		city = jsonObject.getString("code");
				                		getData();
				                	} catch (JSONException e) {
				                		e.printStackTrace();
				                		getAct();
				                	}
				                } else {
				                	getAct();
				                }
				            }
				        });
				}
			}
		});
		mLocationClient.requestLocation();
		mLocationClient.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyHttpClient.getDefault().cancelAllRequests();
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
		}
	}
	
	private void getData(){
		try {
			final SharedPreferences  mark = getSharedPreferences("mark", MODE_PRIVATE);
			final SharedPreferences system = getSharedPreferences("system",MODE_PRIVATE);
	
			// A stored imei, saved from an earlier selectStartInfo reply, is preferred; the device
			// id is read from TelephonyManager only when that is absent or empty.
			String imei = system.getString("imei", null);
			if(imei == null || imei.length() <= 0){
		    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		    	imei = tm.getDeviceId().toString();
			}
			// Same fallback for the version: the stored value first, then the installed package's
			// versionName.
			version = system.getString("version", null);
			if(version == null || version.length() <= 0){
				PackageManager manager = getPackageManager();	
				 PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				  version = info.versionName;
			}
			RequestParams params = new RequestParams();
			params.put("userId", Application.app.getUserVo().get_id());
			params.put("imei", imei);
			params.put("cityName", city);
			params.put("appType", "2");
			params.put("versionId", version);
			params.put("sessionId", system.getString("sessionId", null));
	    // The current epoch milliseconds are appended as a date query parameter, so each request
	    // URL differs.
	    MyHttpClient.getDefault().post("/lanremex/log/start/selectStartInfo?date="+String.valueOf(new Date().getTime()),params,new MyJsonHttpResponseHandler(){
	            protected void onResponse(ExecutionResult r) {
	                if (r.isSuccessed()) {
	                	JSONObjectExecutionResult jsonResult = (JSONObjectExecutionResult) r;
	                	try {

	                		String data = jsonResult.getJsonObject().getString("data");
	                		JSONObject jsonObject = new JSONObject(data);
	                		// All start-up values go into "system" except the guide and welcome
	                		// pictures, which go into "mark"; each editor commits synchronously.
	                		SharedPreferences.Editor ed = system.edit();
	            			ed.putString("baseUrl", jsonObject.getString("baseUrl"));
	            			ed.putString("sessionId", jsonObject.getString("sessionId"));
	            			ed.putString("imei", jsonObject.getString("imei"));
	            			String newversion = jsonObject.getString("newVersionId");
	            			ed.putString("newVersionId", newversion);
	            			// An isnew value of 1 forces the upgrade prompt whatever the version
	            			// comparison gives.
	            			int isnew = jsonObject.getInt("isnew");
	            			ed.putInt("isnew", isnew);
	            			String msg = jsonObject.getString("msg");
	            			// An empty message or URL is replaced with a built-in default before
	            			// it is saved.
	            			if(msg == null || msg.equals("")){
	            				msg = "有新版本，需要下载升级吗？";
	            			}
	            			ed.putString("msg", msg);
	            			String url = jsonObject.getString("url");
	            			if(url == null || url.equals("")){
	            				url = "http://download.example/app";
	            			}
	            			ed.putString("url", url);
	            			ed.putString("areaPoi", jsonObject.getString("areaPoi"));
	            			ed.commit();
	            			SharedPreferences.Editor ed_m = mark.edit();
	            			ed_m.putString("guidePic", jsonObject.getString("guidePic"));
	            			ed_m.putString("welcomePic", jsonObject.getString("welcomePic"));
	            			ed_m.commit();
	            			// Ask for an update when a newer version exists or the server forces it
	            			if((newversion != null && newversion.length() > 0 && !"null".equals(newversion)
	            					&& StringUtil.formatVer(version).compareTo(StringUtil.formatVer(newversion)) < 0) || isnew == 1){
	            				// Both buttons share listener, so the dialog's outcome, not this
	            				// method, decides whether getAct runs.
	            				new AlertDialog.Builder(StartActivity.this)  
	            				.setTitle("提醒ʾ")  
	            				.setMessage(msg)  
	            				.setPositiveButton("确定", listener)  
	            				.setNegativeButton("取消", listener)  
	            				.show();
	            			}else{
	            				getAct();
	            			}

	                	} catch (JSONException e) {
	                		e.printStackTrace();
	                		getAct();
	                	}
	                } else {
                	getAct();
	                }
	            }
	        });
		} catch (Exception e) {
			e.printStackTrace();
			getAct();
		}

	}
    /**
     * Handles the upgrade dialog: the positive button opens the saved download URL in a browser,
     * clears the image loader and finishes without routing, and the negative button continues
     * through getAct.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {  
        public void onClick(DialogInterface dialog, int which) {
			// Acts only while ClickUtil.processFlag is true; the gate is updated before the button
			// is handled.
			if(ClickUtil.processFlag){
				ClickUtil.setProcessFlag();
				ClickUtil.getTime();
				
            switch (which) {  
            case AlertDialog.BUTTON_POSITIVE:// "确认"按钮：打开下载地址并退出  
            	final SharedPreferences system = getSharedPreferences("system",MODE_PRIVATE);
        		// Reads the URL saved by getData, where the default was already applied if the
        		// server sent none.
        		final String url = system.getString("url", "");
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
                it.addCategory(Intent.CATEGORY_BROWSABLE); 
                startActivity(it); 
                ImageLoader.getInstance().stop();
                ImageLoader.getInstance().clearMemoryCache();
                System.gc();
                StartActivity.this.finish();
                break;  
            case AlertDialog.BUTTON_NEGATIVE:
            	getAct();
                break;  
            default:  
                break;  
            }  
        }  
		}
    };  
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens an exit confirmation whose positive button finishes this activity; cancel
		// only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(this).setTitle("提醒ʾ").setMessage("确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 退出，不用升级的监听
						public void onClick(DialogInterface dialog, int which) {
							StartActivity.this.finish();
						}
					}).setNegativeButton("取消", null)
					.show();

		}

		return false;
	}
	
	private void getAct(){
        // Routing happens 1000 ms after the call, so the splash stays visible at least that long
        // after the server answers.
        Handler han = new Handler();
        han.postDelayed(new Runnable(){
			@Override
			public void run() {
	            final SharedPreferences system = getSharedPreferences("system",MODE_PRIVATE); 
	            // FIRST defaults to true, so a fresh install sees GuideActivity once; it is set to
	            // false before the guide starts.
	            Boolean user_first = system.getBoolean("FIRST", true);
	            final SharedPreferences  mark = getSharedPreferences("mark", MODE_PRIVATE);
	            // Recorded in "mark" on both routes before the next screen starts.
	            mark.edit().putBoolean("fromstart", true).commit();
	            if(user_first){//第一次  
	            	system.edit().putBoolean("FIRST", false).commit();
	            	Intent in = new Intent(StartActivity.this,GuideActivity.class);
	            	startActivity(in);
	            	// Both routes stop the image loader and clear its memory cache before
	            	// finishing this screen.
	            	ImageLoader.getInstance().stop();
		            ImageLoader.getInstance().clearMemoryCache();
		            StartActivity.this.finish();
	            }else{
	            	Intent in = new Intent(StartActivity.this,MainActivity.class);
	            	startActivity(in);
	            	ImageLoader.getInstance().stop();
		            ImageLoader.getInstance().clearMemoryCache();
		            StartActivity.this.finish();
	            }
				
			}}, 1000);
	}
}
