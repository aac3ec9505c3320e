/*
 * Blocking form POST over HttpURLConnection. Each JSON key becomes a URL-encoded field, the body
 * is sent as UTF-8, and the whole response is read back as a UTF-8 string. Because it waits on the
 * network, it must run off the Android main thread.
 */
package com.velvavio.lanremex.app.basic.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/** 同步 POST：把 JSON 的各个键作为表单字段发送，返回响应内容 */
public class AsyncHttpPost {
	public String postParm(String url, JSONObject params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Iterator<String> it = params.keys(); it.hasNext();) {
			String key = it.next();
			if (form.length() > 0)
				form.append('&');
			// Pairs are joined with &, so {"a":"x y","b":"1"} gives a=x+y&b=1 in key iteration
			// order.
			form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(params.getString(key), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s each for connecting and reading, and a timeout reaches the caller as an exception.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {// 出错时也关闭连接
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for error statuses of 400 and above, so those reach the caller
			// as exceptions rather than as a body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on both the normal return and an exception.
			conn.disconnect();
		}
	}
}
