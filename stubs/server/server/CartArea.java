/*
 * Part of the server stand-in: the cart (carts: userId, goodsId, style 1 goods / 2 service, buyNum), the
 * collections (collects: userId, goodsId, style 1 goods / 2 service / 3 post / 4 consultation) and the user's own
 * posts. Goods, services, documents and comments are read from their owners' tables.
 */
package server;

import static server.Store.num;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartArea extends Area {

	@Override
	public void routes(FakeServer s) {
		s.on("/cus/goodsCar/v1/save", r -> {
			Map<String, Object> vo = r.json("goodsCarVo");
			String userId = (String) store.user(vo.get("opUserId")).get("_id");
			Map<String, Object> row = row("carts", userId, vo, vo.get("goodsId"));
			int count = vo.get("goodsCount") == null ? 1 : (int) num(vo.get("goodsCount"));
			if (row == null) {
				store.insert("carts", Store.map("userId", userId, "goodsId", vo.get("goodsId"), "style", style(vo), "buyNum", count));
			} else {
				row.put("buyNum", (int) num(row.get("buyNum")) + count);
			}
			return Store.map();
		});
		s.on("/cus/goodsCar/v1/list", r -> {
			Map<String, Map<String, Object>> suppliers = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> row : store.where("carts", "userId", r.userId("opUserId"))) {
				Map<String, Object> goods = goods(row);
				if (goods == null) {
					continue;
				}
				String supplierId = (String) goods.get("supplierId");
				Map<String, Object> supplier = suppliers.get(supplierId);
				if (supplier == null) {
					Map<String, Object> owner = store.byId(style(row) == 1 ? "suppliers" : "merchants", supplierId);
					supplier = Store.map("_id", supplierId, "name", owner == null ? "" : owner.get("name"), "goodsVoList",
							new ArrayList<Object>());
					suppliers.put(supplierId, supplier);
				}
				goods.put("buyNum", row.get("buyNum"));
				list(supplier.get("goodsVoList")).add(goods);
			}
			return Store.map("voList", new ArrayList<Object>(suppliers.values()));
		});
		s.on("/cus/goodsCar/v1/uptCount", r -> {
			String userId = r.userId("opUserId");
			for (Map<String, Object> vo : r.list("goodsVoList")) {
				Map<String, Object> row = row("carts", userId, vo, vo.get("_id"));
				int buyNum = (int) num(vo.get("buyNum"));
				if (row != null && buyNum >= 1) {
					row.put("buyNum", buyNum);
				}
			}
			return Store.map();
		});
		s.on("/cus/goodsCar/v1/del", r -> {
			String userId = r.userId("opUserId");
			for (Map<String, Object> vo : r.list("goodsVoList")) {
				store.table("carts").remove(row("carts", userId, vo, vo.get("_id")));
			}
			return Store.map();
		});
		s.on("/cus/goodsCollect/v1/save", r -> {
			collect(r.json("goodsCollectVo"));
			return Store.map();
		});
		// 从购物车移入收藏
		s.on("/cus/goodsCollect/v1/saveList", r -> {
			for (Map<String, Object> vo : r.list("goodsCollectVoList")) {
				store.table("carts").remove(row("carts", collect(vo), vo, vo.get("goodsId")));
			}
			return Store.map();
		});
		// 收藏列表：每页10条，最新的在前
		s.on("/cus/goodsCollect/v1/list", r -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.where("collects", "userId", r.userId("opUserId"))) {
				Map<String, Object> vo = style(row) == (int) num(r.p("style")) ? collected(row) : null;
				if (vo != null) {
					all.add(0, vo);
				}
			}
			int page = Math.max(1, r.i("page", 1));
			return Store.map("voList", Store.page(all, page, 10), "pagecount", Store.pageCount(all.size(), 10));
		});
		s.on("/cus/goodsCollect/v1/del", r -> {
			String userId = r.userId("opUserId");
			for (Map<String, Object> vo : r.list("goodsCollectVoList")) {
				Map<String, Object> row = store.byId("collects", vo.get("_id"));
				if (row != null && userId.equals(row.get("userId"))) {
					store.table("collects").remove(row);
				}
			}
			return Store.map();
		});
		// 我的帖子：type 0 我发表的，1 我跟帖的；currentPage 从0起，每页10条
		s.on("/cus/document/v1/me", r -> {
			String userId = r.userId("userId");
			List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
			if (r.i("type", 0) == 0) {
				docs.addAll(store.where("documents", "opUserId", userId));
			} else {
				for (Map<String, Object> comment : store.where("comments", "opUserId", userId)) {
					Map<String, Object> doc = store.byId("documents", comment.get("documentId"));
					if (doc != null && !docs.contains(doc)) {
						docs.add(doc);
					}
				}
			}
			docs.sort((a, b) -> Double.compare(num(b.get("createTime")), num(a.get("createTime"))));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> doc : Store.page(docs, r.i("currentPage", 0) + 1, 10)) {
				Map<String, Object> author = store.byId("users", doc.get("opUserId"));
				long time = (long) num(doc.get("createTime"));
				list.add(Store.map("_id", doc.get("_id"), "name", doc.get("name"),
						"userName", author == null ? "" : author.get("userName"),
						"photePath", author == null ? "" : author.get("fileName"),
						"createTime", time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)),
						"pageView", (long) num(doc.get("pageView")),
						"comment", store.where("comments", "documentId", doc.get("_id")).size(),
						"collect", store.where("collects", "goodsId", doc.get("_id")).size()));
			}
			return Store.map("list", list);
		});
	}

	/** Adds the collection a GoodsCollectVo names (once per user and item); answers the user's id. */
	private String collect(Map<String, Object> vo) {
		String userId = (String) store.user(vo.get("opUserId")).get("_id");
		if (row("collects", userId, vo, vo.get("goodsId")) == null) {
			store.insert("collects", Store.map("userId", userId, "goodsId", vo.get("goodsId"), "style", style(vo)));
		}
		return userId;
	}

	/** A collects row as GoodsCollectVo, filled from the goods, service or document it names (null when gone). */
	private Map<String, Object> collected(Map<String, Object> row) {
		String id = String.valueOf(row.get("goodsId"));
		Map<String, Object> vo = Store.map("_id", row.get("_id"), "goodsId", id);
		if (style(row) == 1) {
			Map<String, Object> g = store.byId("goods", id);
			if (g == null) {
				return null;
			}
			vo.putAll(Store.map("goodsTitle", g.get("goodsTitle"), "picPath", g.get("picMainPath"), "goodsPrice",
					or(g.get("goodsPrice")), "marketPrice", or(g.get("marketPrice")), "realurl", g.get("shareUrl")));
		} else if (style(row) == 2) {
			Map<String, Object> sv = store.byId("services", id);
			if (sv == null) {
				return null;
			}
			Map<String, Object> m = store.byId("merchants", sv.get("merchantId"));
			vo.putAll(Store.map("goodsTitle", sv.get("title"), "picPath", sv.get("picpath"), "goodsPrice", or(sv.get("price")),
					"marketPrice", or(sv.get("marketprice")), "merchantName", m == null ? "" : m.get("name"), "realurl",
					sv.get("shareUrl")));
		} else {
			Map<String, Object> d = store.byId("documents", id);
			if (d == null) {
				return null;
			}
			vo.putAll(Store.map("goodsTitle", d.get("name"), "picPath", d.get("picMainPath"), "modularName",
					d.get("modularName"), "num", store.where("comments", "documentId", id).size(), "realurl", d.get("realurl")));
		}
		return vo;
	}

	/** A cart row as GoodsCarGoodsVo (its _id is the goods' or service's id), null when the item is gone. */
	private Map<String, Object> goods(Map<String, Object> row) {
		String id = String.valueOf(row.get("goodsId"));
		if (style(row) == 1) {
			Map<String, Object> g = store.byId("goods", id);
			return g == null ? null : Store.map("_id", id, "style", 1, "supplierId", g.get("supplierId"), "goodsNo",
					g.get("goodsNo"), "goodsTitle", g.get("goodsTitle"), "picMainPath", g.get("picMainPath"), "goodsPrice",
					or(g.get("goodsPrice")), "isGround", ground(g), "isMsg", g.get("isMsg"));
		}
		Map<String, Object> sv = store.byId("services", id);
		return sv == null ? null : Store.map("_id", id, "style", 2, "supplierId", sv.get("merchantId"), "goodsTitle",
				sv.get("title"), "picMainPath", sv.get("picpath"), "goodsPrice", or(sv.get("price")), "isGround", ground(sv),
				"isMsg", sv.get("isMsg"));
	}

	/** The user's row of the table for the item (its id and style). */
	private Map<String, Object> row(String table, String userId, Map<String, Object> vo, Object goodsId) {
		for (Map<String, Object> row : store.where(table, "userId", userId)) {
			if (String.valueOf(row.get("goodsId")).equals(String.valueOf(goodsId)) && style(row) == style(vo)) {
				return row;
			}
		}
		return null;
	}

	private static int style(Map<String, Object> row) {
		return (int) num(row.get("style"));
	}

	private static Object ground(Map<String, Object> item) {
		return item.get("isGround") == null ? 1 : item.get("isGround");
	}

	private static Object or(Object price) {
		return price == null ? 0 : price;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object v) {
		return (List<Object>) v;
	}
}
