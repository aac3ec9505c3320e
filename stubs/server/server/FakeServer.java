/*
 * Stand-in for the app's server (http://www.area-service.example), which can't be had: a small working
 * replacement on 127.0.0.1, written from the app's calls. The app reaches it through the JVM's proxy setting
 * (http.proxyHost / http.proxyPort), which start() sets. Every reply is {"code":1|0,"message":"…","data":…}.
 * The routes live in one class per area (StartArea, CommunityArea, ShopArea, ServiceArea, AccountArea,
 * CartArea, OrderArea); all share one in-memory Store seeded from seed.json.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FakeServer {

	/** A route answers the request's data, or throws Fail with the message the app shows. */
	public interface Route {
		Object handle(Req r) throws Exception;
	}

	/** The app's server address (the app's MyHttpClient prefixes it to its paths). */
	public static final String HOST = "http://www.area-service.example";
	private static FakeServer instance;

	public final Store store = new Store();
	public final AtomicInteger busy = new AtomicInteger();
	public final AtomicInteger served = new AtomicInteger();
	/** Paths the server refuses for now, with the message it answers (a test's own call); cleared at each start. */
	public final Map<String, String> refused = new ConcurrentHashMap<String, String>();
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private HttpServer http;

	/** Starts the server once, (re)seeds the store and points the JVM's proxy setting at it. */
	public static synchronized FakeServer start() throws Exception {
		if (instance != null) {
			instance.store.reset();
			instance.refused.clear();
		} else {
			FakeServer s = new FakeServer();
			for (Area a : new Area[] { new StartArea(), new CommunityArea(), new ShopArea(), new ServiceArea(),
					new AccountArea(), new CartArea(), new OrderArea() }) {
				a.store = s.store;
				a.routes(s);
			}
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.http.createContext("/", s::serve);
			s.http.start();
			instance = s;
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.http.getAddress().getPort()));
		return instance;
	}

	public void on(String path, Route route) {
		routes.put(path, route);
	}

	private void serve(HttpExchange ex) {
		busy.incrementAndGet();
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			parse(query, params);
			parse(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
			Route route = routes.get(ex.getRequestURI().getPath());
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			int status = 200;
			if (route == null) {
				status = 404;
				reply.put("code", 0);
				reply.put("message", "接口不存在");
			} else if (refused.containsKey(ex.getRequestURI().getPath())) {
				reply.put("code", 0);
				reply.put("message", refused.get(ex.getRequestURI().getPath()));
			} else {
				try {
					Object data;
					synchronized (store) {
						data = route.handle(new Req(params, store));
					}
					reply.put("code", 1);
					reply.put("message", "成功");
					reply.put("data", data);
				} catch (Fail f) {
					reply.put("code", 0);
					reply.put("message", f.getMessage());
				}
			}
			byte[] body = gson.toJson(reply).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
			served.incrementAndGet();
			busy.decrementAndGet();
		}
	}

	private static void parse(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
