/*
 * Part of the server stand-in: the in-memory store, seeded at start from seed.json (next to this file).
 * The seed is one JSON object: each key is a table (a list of rows with an "_id"), and "config" holds single values.
 * Also the helpers the areas share: looking rows up, numbers and text of loosely typed fields, paging.
 */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

public class Store {
	static final Type MAP = new TypeToken<LinkedHashMap<String, Object>>() {}.getType();
	static final Type LIST = new TypeToken<List<Map<String, Object>>>() {}.getType();
	private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private Map<String, Object> tables;
	private int next = 1000;

	/** The codes the SMS stand-in "sent", by mobile number, where a test can read them. */
	public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());

	Store() {
		reset();
	}

	/** Back to the seed: every test starts from it. */
	public synchronized void reset() {
		smsCodes.clear();
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), "UTF-8")) {
			tables = gson.fromJson(in, MAP);
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	/** JSON text as the given type, or null when it is not JSON. */
	<T> T parse(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> config() {
		return (Map<String, Object>) tables.get("config");
	}

	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = (List<Map<String, Object>>) tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	public Map<String, Object> byId(String table, Object id) {
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get("_id")).equals(String.valueOf(id))) {
				return row;
			}
		}
		return null;
	}

	/** The row with that "_id"; refuses with the message when there is none. */
	public Map<String, Object> row(String table, Object id, String missing) {
		Map<String, Object> row = byId(table, id);
		if (row == null) {
			throw new Fail(missing);
		}
		return row;
	}

	/** The user with that id; refuses when there is none (nobody logged in). */
	public Map<String, Object> user(Object id) {
		return row("users", id, "请先登录");
	}

	/** The rows whose field equals the value (compared as text). */
	public List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Whether the user collected the goods, service or document (collects: userId, goodsId). */
	public boolean collected(String userId, Object itemId) {
		for (Map<String, Object> c : where("collects", "goodsId", itemId)) {
			if (c.get("userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** Adds the row with a new "_id" and "createTime". */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		row.put("_id", newId());
		row.put("createTime", System.currentTimeMillis());
		table(table).add(row);
		return row;
	}

	public synchronized String newId() {
		return "n" + (next++);
	}

	/** A field as text: "" when missing, whole numbers without ".0". */
	public static String text(Object v) {
		if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).longValue()) {
			return String.valueOf(((Number) v).longValue());
		}
		return v == null ? "" : String.valueOf(v);
	}

	/** A field as a number: 0 when missing or not a number. */
	public static double num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(text(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Page `page` (from 1) of `size` rows. */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** The `size` rows that follow the row whose "_id" is lastId (from the start when lastId is empty or unknown). */
	public static List<Map<String, Object>> after(List<Map<String, Object>> all, String lastId, int size) {
		int from = 0;
		for (int i = 0; i < all.size(); i++) {
			if (String.valueOf(all.get(i).get("_id")).equals(lastId)) {
				from = i + 1;
			}
		}
		return page(all.subList(from, all.size()), 1, size);
	}

	public static int pageCount(int total, int size) {
		return (total + size - 1) / size;
	}

	public static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}
}
