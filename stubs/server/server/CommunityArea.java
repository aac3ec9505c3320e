/*
 * Part of the server stand-in: the community and the online inquiries. documents (DocumentDetailVo's fields plus
 * opUserId, moduleType 1..6, style 3 exchange / 4 consultation, impor / top flags for the home sections), banners
 * (moduleType, 0 = home), comments (documentId, opUserId, agreeUsers), medicals (MedicalVo's fields, style 1 =
 * preterm channel) and answers (medicalId, type 0 doctor / 1 follow-up). The charity and hospital registration
 * URLs are in config.
 */
package server;

import static server.Store.num;
import static server.Store.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunityArea extends Area {
	private static final String[] CHANNELS = { "", "摄影资讯", "早产专区", "健康资讯", "早教资讯", "月子资讯", "旅游资讯" };

	@Override
	public void routes(FakeServer s) {
		// 首页与频道列表：moduleType 0 为全部；第一页带各栏目，之后按 lastDocumentId 翻页
		s.on("/cus/home/v1/list", r -> {
			List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : newest("documents")) {
				if (("0".equals(r.p("moduleType")) || r.p("moduleType").equals(text(d.get("moduleType"))))
						&& (r.p("style").isEmpty() || r.p("style").equals(text(d.get("style"))))) {
					docs.add(d);
				}
			}
			boolean first = r.p("lastDocumentId").isEmpty();
			List<Object> imporTop = new ArrayList<Object>(), impor = new ArrayList<Object>(), top = new ArrayList<Object>();
			for (Map<String, Object> d : docs) {
				boolean i = "1".equals(text(d.get("impor"))), t = "1".equals(text(d.get("top")));
				if (first && (i || t)) {
					(i && t ? imporTop : i ? impor : top).add(doc(d, ""));
				}
			}
			List<Object> page = new ArrayList<Object>();
			for (Map<String, Object> d : Store.after(docs, r.p("lastDocumentId"), 10)) {
				page.add(doc(d, ""));
			}
			Map<String, Object> c = store.config();
			return Store.map("banVo", store.where("banners", "moduleType", r.p("moduleType")), "docVoImporTop", imporTop,
					"docVoImpor", impor, "docVoTop", top, "docVo", page, "charity", c.get("charityUrl"), "guahao",
					c.get("guahaoUrl"));
		});
		s.on("/cus/home/v1/detail", r -> {
			Map<String, Object> d = store.row("documents", r.p("_id"), "帖子不存在");
			d.put("pageView", (long) num(d.get("pageView")) + 1);
			return Store.map("docVo", doc(d, r.p("userId")));
		});
		// DocumentAddActivity checks the title, the content and the channel first
		s.on("/cus/document/v1/save", r -> {
			int module = r.i("moduleType", 0);
			Map<String, Object> d = store.insert("documents", Store.map("name", r.p("name"), "moduleType", String.valueOf(module),
					"modularName", CHANNELS[module], "style", r.i("style", 3), "opUserId", r.userId("opUserId"),
					"picMainPath", "", "pageView", 0, "attachList", new ArrayList<Object>(),
					"contentList", List.of(Store.map("type", "1", "value", r.p("content")))));
			d.put("realurl", FakeServer.HOST + "/share/document?_id=" + d.get("_id"));
			return Store.map("_id", d.get("_id"));
		});
		// 评论：第一页带热门评论（点赞最多的三条），最新评论每页10条
		s.on("/cus/comment/v1/listapp", r -> {
			int page = Math.max(1, r.i("currentPage", 1));
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest("comments")) {
				if (text(c.get("documentId")).equals(r.p("documentId"))) {
					all.add(c);
				}
			}
			List<Map<String, Object>> liked = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : all) {
				if (page == 1 && agrees(c).size() > 0) {
					liked.add(c);
				}
			}
			liked.sort((a, b) -> agrees(b).size() - agrees(a).size());
			return Store.map("hotcomment", comments(Store.page(liked, 1, 3), r.p("userId")), "newcomment",
					comments(Store.page(all, page, 10), r.p("userId")));
		});
		// CommentActivity checks the length first; the user's place is the city of their last start
		s.on("/cus/comment/v1/save", r -> {
			String userId = r.userId("userId");
			store.row("documents", r.p("documentId"), "帖子不存在");
			String local = "";
			for (Map<String, Object> start : store.where("starts", "userId", userId)) {
				for (Map<String, Object> city : store.where("areas", "code", start.get("cityName"))) {
					local = text(city.get("name"));
				}
			}
			store.insert("comments", Store.map("documentId", r.p("documentId"), "opUserId", userId, "comment", r.p("comment"),
					"userLocal", local, "agreeUsers", new ArrayList<Object>()));
			return Store.map();
		});
		// 点赞：每人每条评论一次
		s.on("/cus/comment/v1/updatefield", r -> {
			String userId = r.userId("userId");
			List<Object> agrees = agrees(store.row("comments", r.p("_id"), "评论不存在"));
			if (!agrees.contains(userId)) {
				agrees.add(userId);
			}
			return Store.map();
		});
		// 求诊列表：用户自己的求诊，style 1 为早产专区的
		s.on("/cus/medical/v1/list", r -> {
			String userId = r.userId("opUserId");
			List<Object> mine = new ArrayList<Object>();
			for (Map<String, Object> m : newest("medicals")) {
				if (userId.equals(m.get("opUserId")) && (r.p("style").isEmpty() || r.p("style").equals(text(m.get("style"))))) {
					mine.add(medical(m));
				}
			}
			return Store.map("list", Store.page(mine, Math.max(1, r.i("page", 1)), 10), "pagecount",
					Store.pageCount(mine.size(), 10));
		});
		// InquiryActivity checks the title and the description first
		s.on("/cus/medical/v1/save", r -> {
			Map<String, Object> m = store.insert("medicals", Store.map("opUserId", r.userId("opUserId"), "title", r.p("title"),
					"comment", r.p("comment"), "age", r.p("age").isEmpty() ? null : r.i("age", 0), "ageunit", r.i("ageunit", 0),
					"sex", r.i("sex", 1), "style", r.p("style"), "attachPaths", ""));
			return Store.map("_id", m.get("_id"));
		});
		// 求诊详情：回复按时间先后，每页10条
		s.on("/cus/answer/v1/listcustomer", r -> {
			Map<String, Object> m = store.row("medicals", r.p("medicalId"), "求诊不存在");
			List<Map<String, Object>> answers = store.where("answers", "medicalId", m.get("_id"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> a : Store.page(answers, Math.max(1, r.i("page", 1)), 10)) {
				Map<String, Object> by = store.byId("users", a.get("opUserId"));
				list.add(Store.map("_id", a.get("_id"), "type", text(a.get("type")), "comment", a.get("comment"), "createTime",
						a.get("createTime"), "userName", by == null ? a.get("userName") : by.get("userName")));
			}
			return Store.map("medicalVo", medical(m), "list", list, "pagecount", Store.pageCount(answers.size(), 10));
		});
		// MeAnswerActivity sends only a follow-up that is not empty
		s.on("/cus/answer/v1/savecustomer", r -> {
			String userId = r.userId("opUserId");
			Map<String, Object> m = store.row("medicals", r.p("medicalId"), "求诊不存在");
			store.insert("answers", Store.map("medicalId", m.get("_id"), "type", r.p("type"), "opUserId", userId, "comment",
					r.p("comment")));
			return Store.map();
		});
	}

	/** A document as the app reads it: its comment count, and isCollect for the user. */
	private Map<String, Object> doc(Map<String, Object> d, String userId) {
		Map<String, Object> vo = Store.map();
		vo.putAll(d);
		vo.put("comment", store.where("comments", "documentId", d.get("_id")).size());
		vo.put("isCollect", store.collected(userId, d.get("_id")) ? 1 : 0);
		return vo;
	}

	private List<Object> comments(List<Map<String, Object>> rows, String userId) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> c : rows) {
			Map<String, Object> by = store.byId("users", c.get("opUserId"));
			list.add(Store.map("_id", c.get("_id"), "comment", c.get("comment"), "createTime", c.get("createTime"), "userLocal",
					c.get("userLocal"), "userName", by == null ? "" : by.get("userName"), "photePath",
					by == null ? "" : by.get("fileName"), "agreeNum", agrees(c).size(), "isAgree",
					agrees(c).contains(userId) ? 1 : 0));
		}
		return list;
	}

	private Map<String, Object> medical(Map<String, Object> m) {
		Map<String, Object> vo = Store.map();
		vo.putAll(m);
		vo.put("num", store.where("answers", "medicalId", m.get("_id")).size());
		return vo;
	}

	/** The table's rows, newest first. */
	private List<Map<String, Object>> newest(String table) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(store.table(table));
		rows.sort((a, b) -> Double.compare(num(b.get("createTime")), num(a.get("createTime"))));
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> agrees(Map<String, Object> comment) {
		return (List<Object>) comment.get("agreeUsers");
	}
}
