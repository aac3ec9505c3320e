/*
 * Sends a bean as JSON in a blocking POST and reads the server's reply envelope with keys code,
 * message and data. Both methods relax StrictMode on the calling thread first so the network call
 * is allowed there. When code equals "1" the data is parsed with Gson into the given class or a
 * list of it; otherwise the caller's target is returned unchanged.
 */
package com.velvavio.lanremex.app.start.manager;

import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvavio.lanremex.app.basic.util.AsyncHttpPost;
import com.velvavio.lanremex.app.basic.util.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConnection {
	
	/**
	 * Returns a new object parsed from data only on success; the target parameter is reassigned
	 * locally, so the object the caller passed is never filled in. A JSONException can escape only
	 * from building the request JSON, since everything after that is caught.
	 */
	public static Object JsonConnectiion(Object bean,Object target,String fUrl,Class<?> c )throws JSONException{
        String json = JsonUtil.beanToJson(bean);
        JSONObject jsonObject = new JSONObject(json);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
        // This policy stays on the thread after the call returns.
        StrictMode.setThreadPolicy(policy);
        
        try {
        	AsyncHttpPost asyncHttpPost = new AsyncHttpPost();
			String result = asyncHttpPost.postParm(
					fUrl, jsonObject);
		        JSONObject json2 = new JSONObject(result);
				String json_code = json2.getString("code");
				String json_message = json2.getString("message");
				Log.i("--show--", " start json message:  \n"
						+json_message);
				if("1".equals(json_code)){
					String json_data = json2.getString("data");
					Gson gson = new Gson();
					target= gson.fromJson(json_data, c);
					Log.i("show", "+++");
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return target;
    }
	
	/**
	 * Unlike the single-object form, this reads data as an object and parses its guidePic array,
	 * e.g. data {"guidePic":[...]} with c = AttachVo.class gives List<AttachVo>.
	 */
	public static <T> List<T> ListJsonConnectiion(Object bean,List<T> target,String fUrl,Class<?> c )throws JSONException{
        String json = JsonUtil.beanToJson(bean);
        JSONObject jsonObject = new JSONObject(json);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
        StrictMode.setThreadPolicy(policy);
		try {
			AsyncHttpPost asyncHttpPost = new AsyncHttpPost();
			String result = asyncHttpPost.postParm(fUrl, jsonObject);
				JSONObject json3 = new JSONObject(result);
				String json_code = json3.getString("code");
				String json_message = json3.getString("message");
				Log.i("--show--", " start json message:  \n" + json_message);
				if ("1".equals(json_code)) {
					String json_data = json3.getString("data");
					JSONObject json5 = new JSONObject(json_data);
					String json_guidepic = json5.getString("guidePic");
					Gson gson = new Gson();
					// getParameterized builds the List<c> type at runtime, which a plain class
					// literal cannot express for Gson.
					target = gson.fromJson(json_guidepic, TypeToken.getParameterized(List.class, c).getType());
					Log.i("show", "+++");
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return target;
    }
}
