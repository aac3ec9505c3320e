/*
 * One shared loopj AsyncHttpClient posts form parameters for the whole app. Relative paths get the
 * service base address in front, and the proxy system properties are checked again before each
 * post. getDefault creates the single instance lazily under the class lock.
 */
package com.velvavio.lanremex.app.basic.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/** 全局唯一的请求客户端：相对路径加上服务地址，绝对地址原样发送 */
public class MyHttpClient {
	private static final String BASE_URL = "http://www.area-service.example";
	private static MyHttpClient client;
	private AsyncHttpClient asyncClient = new AsyncHttpClient();
	/**
	 * The last host:port applied, compared so setProxy runs only when the properties change.
	 */
	private String proxy;

	public static synchronized MyHttpClient getDefault() {
		if (client == null)
			client = new MyHttpClient();
		return client;
	}

	public void post(String url, RequestParams params, MyJsonHttpResponseHandler handler) {
		if (url == null) {
			// A null url goes through the handler's failure path with status 0 instead of
			// throwing, so the caller's onResponse still runs.
			handler.sendFailureMessage(0, null, null, new IllegalArgumentException("url is null"));
			return;
		}
		// 代理设置（http.proxyHost/http.proxyPort）把请求指向本机
		String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
		if (host != null && port != null && !(host + ":" + port).equals(proxy)) {
			proxy = host + ":" + port;
			// parseInt throws NumberFormatException when the port property is not numeric.
			asyncClient.setProxy(host, Integer.parseInt(port));
		}
		// Example: "/cus/document/v1/save" gets BASE_URL prepended, while anything starting with
		// "http", https included, is sent unchanged.
		asyncClient.post(url.startsWith("http") ? url : BASE_URL + url, params, handler);
	}

	/** 请求不带 Context 发出，loopj 不登记，这里取消不到别的页面的请求 */
	public void cancelAllRequests() {
		asyncClient.cancelAllRequests(true);
	}
}
