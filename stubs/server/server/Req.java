/* Part of the server stand-in: a request's form and query fields. */
package server;

import java.util.Map;

public class Req {
	public final Map<String, String> params;
	private final Store store;

	Req(Map<String, String> params, Store store) {
		this.params = params;
		this.store = store;
	}

	/** The field, or "" when it is missing. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int i(String name, int otherwise) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A field that carries a bean as JSON text (JsonUtil.beanToJson on the app's side). */
	public Map<String, Object> json(String name) {
		Map<String, Object> m = store.parse(p(name));
		if (m == null) {
			throw new Fail("参数错误");
		}
		return m;
	}

	/** The user a field names; refuses when there is none. */
	public Map<String, Object> user(String name) {
		Map<String, Object> u = store.byId("users", p(name));
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}
}
