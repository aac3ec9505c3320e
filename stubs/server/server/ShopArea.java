/*
 * Part of the server stand-in: the shop (home sections and event ads, three levels of categories, goods lists
 * sorted and paged, search by title or category, the hot words by their count, the goods detail with its comments).
 */
package server;

import static server.Store.num;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopArea extends Area {
	private static final int SIZE = 10;

	@Override
	public void routes(FakeServer s) {
		s.on("/cus/goods/v1/list", r -> {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> section : store.table("sections")) {
				list.add(Store.map("_id", section.get("_id"), "name", section.get("name"),
						"goodsList", Store.page(store.where("goods", "tpId", section.get("_id")), 1, 4)));
			}
			return Store.map("list", list, "adlist", store.table("ads"));
		});
		s.on("/cus/goods/v1/listcus", r -> {
			List<Map<String, Object>> goods = r.p("adId").isEmpty() ? store.where("goods", "tpId", r.p("tpId"))
					: store.where("goods", "adId", r.p("adId"));
			return Store.map("goodsVo", Store.after(sort(goods, r.p("sortstyle"), r.p("sorttype")), r.p("lastGoodsId"), SIZE));
		});
		s.on("/cus/goods/v1/detail", r -> {
			Map<String, Object> vo = new LinkedHashMap<String, Object>(store.row("goods", r.p("_id"), "商品不存在"));
			vo.put("isCollect", store.collected(r.p("userId"), vo.get("_id")) ? 1 : 0);
			List<Map<String, Object>> comments = store.where("goodsComments", "goodsId", vo.get("_id"));
			comments.sort(Comparator.comparingDouble((Map<String, Object> c) -> num(c.get("createTime"))).reversed());
			return Store.map("goodsVo", vo, "goodsCommentVo", Store.page(comments, r.i("page", 1), SIZE));
		});
		s.on("/cus/goods/v2/hotsearch", r -> {
			List<Map<String, Object>> words = new ArrayList<Map<String, Object>>(store.table("hotWords"));
			words.sort(Comparator.comparingDouble((Map<String, Object> w) -> num(w.get("count"))).reversed());
			List<String> hot = new ArrayList<String>();
			for (Map<String, Object> w : Store.page(words, 1, SIZE)) {
				hot.add((String) w.get("word"));
			}
			return Store.map("hotvalue", String.join(",", hot));
		});
		s.on("/cus/goods/v2/searchbytitle", r -> {
			String title = r.p("goodstitle").trim();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> goods : store.table("goods")) {
				if (((String) goods.get("goodsTitle")).toLowerCase().contains(title.toLowerCase())) {
					found.add(goods);
				}
			}
			return result(found, r);
		});
		s.on("/cus/goods/v2/searchbytype", r -> result(store.where("goods", "typeId", r.p("goodsTypeId")), r));
		s.on("/cus/goodstype/v2/listApp", r -> Store.map("voListOne", store.where("goodsTypes", "ranks", 1),
				"voListTwo", store.where("goodsTypes", "ranks", 2), "voListThree", store.where("goodsTypes", "ranks", 3)));
	}

	/** A page of the search results (style/type sort them) with the number of pages. */
	private static Map<String, Object> result(List<Map<String, Object>> goods, Req r) {
		return Store.map("list", Store.page(sort(goods, r.p("style"), r.p("type")), r.i("page", 1), SIZE),
				"pagecount", Store.pageCount(goods.size(), SIZE));
	}

	/** style/sortstyle: 0 as listed, 1 by sales, 2 by price; type/sorttype "0" rising, otherwise falling. */
	private static List<Map<String, Object>> sort(List<Map<String, Object>> goods, String style, String type) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(goods);
		if ("1".equals(style) || "2".equals(style)) {
			String key = "1".equals(style) ? "saleNum" : "goodsPrice";
			Comparator<Map<String, Object>> c = Comparator.comparingDouble(g -> num(g.get(key)));
			sorted.sort("0".equals(type) ? c : c.reversed());
		}
		return sorted;
	}
}
