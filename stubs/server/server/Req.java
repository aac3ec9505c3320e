/* Part of the server stand-in: a request's form and query fields. */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Req {
	private final Map<String, String> params;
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
		Map<String, Object> m = store.parse(p(name), Store.MAP);
		if (m == null) {
			throw new Fail("参数错误");
		}
		return m;
	}

	/** A field that carries a list of beans as JSON text; empty when the field is. */
	public List<Map<String, Object>> list(String name) {
		if (p(name).isEmpty()) {
			return new ArrayList<Map<String, Object>>();
		}
		List<Map<String, Object>> l = store.parse(p(name), Store.LIST);
		if (l == null) {
			throw new Fail("参数错误");
		}
		return l;
	}

	/** The user a field names; refuses when there is none. */
	public Map<String, Object> user(String name) {
		return store.user(p(name));
	}

	/** The id of the user a field names; refuses when there is none. */
	public String userId(String name) {
		return (String) user(name).get("_id");
	}
}
