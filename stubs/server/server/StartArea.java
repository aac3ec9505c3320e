/* Part of the server stand-in: the start of the app (the city code of a location, the start record). */
package server;

import java.util.List;
import java.util.Map;

public class StartArea extends Area {

	@Override
	public void routes(FakeServer s) {
		s.on("/lanremex/gps/area/selCodeByName", r -> {
			List<Map<String, Object>> found = store.where("areas", "name", r.p("name"));
			if (found.isEmpty()) {
				throw new Fail("未找到该城市");
			}
			return Store.map("code", found.get(0).get("code"));
		});
		// cityName is the city's code (from selCodeByName)
		s.on("/lanremex/log/start/selectStartInfo", r -> {
			Map<String, Object> c = store.config();
			Map<String, Object> start = store.insert("starts", Store.map("userId", r.p("userId"), "imei", r.p("imei"),
					"cityName", r.p("cityName")));
			String session = r.p("sessionId").isEmpty() ? (String) start.get("_id") : r.p("sessionId");
			start.put("sessionId", session);
			return Store.map("baseUrl", FakeServer.HOST, "sessionId", session, "imei", r.p("imei"),
					"newVersionId", c.get("newVersionId"), "isnew", c.get("isnew"), "msg", c.get("msg"), "url", c.get("url"),
					"areaPoi", r.p("cityName"), "guidePic", "[]", "welcomePic", "");
		});
	}
}
