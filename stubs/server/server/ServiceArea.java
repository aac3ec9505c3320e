/* Part of the server stand-in: local services, their merchants and banners. */
package server;

import static server.Store.num;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceArea extends Area {

	@Override
	public void routes(FakeServer s) {
		// the service tab, or one channel (modularId): banners, hot, new, and all by pages of 10 after lastGoodsBusId
		s.on("/cus/goodsbus/v1/homecus", r -> {
			List<Map<String, Object>> all = r.p("modularId").isEmpty() ? store.table("services")
					: store.where("services", "modularId", r.p("modularId"));
			List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>(all);
			hot.sort(Comparator.comparingDouble(v -> -num(v.get("saleNum"))));
			List<Map<String, Object>> recent = new ArrayList<Map<String, Object>>(all);
			recent.sort(Comparator.comparingDouble(v -> -num(v.get("createTime"))));
			return Store.map("banVo", store.where("serviceBanners", "modularId", r.p("modularId")), "hotVo",
					Store.page(hot, 1, 3), "newVo", Store.page(recent, 1, 3), "goodscusVo",
					Store.after(all, r.p("lastGoodsBusId"), 10));
		});
		// one service with its content, and whether the user collected it
		s.on("/cus/goodsbus/v1/detailcus", r -> {
			Map<String, Object> vo = new LinkedHashMap<String, Object>(store.row("services", r.p("_id"), "该服务不存在"));
			vo.put("isCollect", store.collected(r.p("userId"), vo.get("_id")) ? 1 : 0);
			return Store.map("goodscusVo", vo);
		});
		// a merchant and its services
		s.on("/cus/goodsbus/v1/merchantcus", r -> Store.map("merchantVo", store.row("merchants", r.p("_id"), "该商家不存在"),
				"goodscusVo", store.where("services", "merchantId", r.p("_id"))));
	}
}
