/* Part of the server stand-in: the routes of one area of the app's server (local services, their merchants and banners). */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ServiceArea extends Area {

	@Override
	public void routes(FakeServer s) {
		// the service tab, or one channel (modularId): banners, hot, new, and all by pages of 10 after lastGoodsBusId
		s.on("/cus/goodsbus/v1/homecus", r -> {
			List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> b : store.table("serviceBanners")) {
				if (Objects.toString(b.get("modularId"), "").equals(r.p("modularId"))) {
					banners.add(b);
				}
			}
			List<Map<String, Object>> all = r.p("modularId").isEmpty() ? store.table("services")
					: store.where("services", "modularId", r.p("modularId"));
			List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>(all);
			hot.sort(Comparator.comparingLong(v -> -num(v.get("saleNum"))));
			List<Map<String, Object>> recent = new ArrayList<Map<String, Object>>(all);
			recent.sort(Comparator.comparingLong(v -> -num(v.get("createTime"))));
			return Store.map("banVo", banners, "hotVo", Store.page(hot, 1, 3), "newVo", Store.page(recent, 1, 3),
					"goodscusVo", Store.after(all, r.p("lastGoodsBusId"), 10));
		});
		// one service with its content, and whether the user collected it
		s.on("/cus/goodsbus/v1/detailcus", r -> {
			Map<String, Object> vo = store.byId("services", r.p("_id"));
			if (vo == null) {
				throw new Fail("该服务不存在");
			}
			vo = new LinkedHashMap<String, Object>(vo);
			vo.put("isCollect", 0);
			for (Map<String, Object> c : store.where("collects", "goodsId", r.p("_id"))) {
				if (!r.p("userId").isEmpty() && r.p("userId").equals(c.get("userId"))) {
					vo.put("isCollect", 1);
				}
			}
			return Store.map("goodscusVo", vo);
		});
		// a merchant and its services
		s.on("/cus/goodsbus/v1/merchantcus", r -> {
			Map<String, Object> merchant = store.byId("merchants", r.p("_id"));
			if (merchant == null) {
				throw new Fail("该商家不存在");
			}
			return Store.map("merchantVo", merchant, "goodscusVo", store.where("services", "merchantId", r.p("_id")));
		});
	}

	private static long num(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : 0;
	}
}
