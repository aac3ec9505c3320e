/*
 * Part of the server stand-in: accounts (SMS codes, register, login, passwords, nickname), delivery addresses,
 * the area picker, ID certificates, and the help / invite / version pages of the "me" screens.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountArea extends Area {
	private final Random random = new Random();

	@Override
	public void routes(FakeServer s) {
		// the SMS stand-in: the code it "sends" stays in store.smsCodes
		s.on("/lanremex/sms/send", r -> {
			String mobile = r.p("mobile");
			if (!mobile.matches("1\\d{10}")) {
				throw new Fail("手机号格式不正确");
			}
			boolean known = !store.where("users", "phone", mobile).isEmpty();
			if ("1".equals(r.p("type")) && known) {
				throw new Fail("该手机号已注册");
			}
			if ("2".equals(r.p("type")) && !known) {
				throw new Fail("该手机号未注册");
			}
			store.smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
			return Store.map();
		});
		s.on("/cus/user/v1/register", r -> {
			Map<String, Object> vo = r.json("userRegisterVo");
			String phone = str(vo, "phone"), userName = str(vo, "userName"), password = str(vo, "password");
			checkCode(phone, str(vo, "smsRand"));
			if (!store.where("users", "userName", userName).isEmpty()) {
				throw new Fail("用户名已存在");
			}
			if (!store.where("users", "phone", phone).isEmpty()) {
				throw new Fail("该手机号已注册");
			}
			if (password.isEmpty() || !password.equals(str(vo, "confirmPassword"))) {
				throw new Fail("两次密码不一致");
			}
			store.smsCodes.remove(phone);
			Map<String, Object> u = store.insert("users", Store.map("userName", userName, "password", password,
					"phone", phone, "sex", vo.get("sex"), "birthday", vo.get("birthday"), "recomCode", str(vo, "recomCode"),
					"fileName", ""));
			u.put("selfCode", "B" + u.get("_id"));
			return Store.map();
		});
		s.on("/cus/user/v1/login", r -> {
			for (Map<String, Object> u : store.table("users")) {
				if ((r.p("userName").equals(u.get("userName")) || r.p("userName").equals(u.get("phone")))
						&& r.p("password").equals(u.get("password"))) {
					return Store.map("userVo", Store.map("_id", u.get("_id"), "userName", nick(u), "fileName",
							u.get("fileName"), "selfCode", u.get("selfCode"), "phone", u.get("phone")));
				}
			}
			throw new Fail("用户名或密码错误");
		});
		s.on("/cus/user/v1/getNewPassword", r -> {
			Map<String, Object> vo = r.json("userGetNewPwdVo");
			Map<String, Object> u = byPhone(str(vo, "phone"));
			checkCode(str(vo, "phone"), str(vo, "smsRand"));
			store.smsCodes.remove(str(vo, "phone"));
			u.put("resetAllowed", true);
			return Store.map();
		});
		s.on("/cus/user/v1/setNewPassword", r -> {
			Map<String, Object> vo = r.json("userSetNewPwdVo");
			Map<String, Object> u = byPhone(str(vo, "phone"));
			if (u.remove("resetAllowed") == null) {
				throw new Fail("请先验证手机号");
			}
			u.put("password", newPassword(vo));
			return Store.map();
		});
		s.on("/cus/user/v1/changePwd", r -> {
			Map<String, Object> vo = r.json("userPwdChangeVo");
			Map<String, Object> u = store.byId("users", str(vo, "opUserId"));
			if (u == null) {
				throw new Fail("请先登录");
			}
			if (!str(vo, "password").equals(u.get("password"))) {
				throw new Fail("原密码错误");
			}
			u.put("password", newPassword(vo));
			return Store.map();
		});
		// PersonalActivity: the nickname (userVo.userName)
		s.on("/cus/user/v1/updateUserName", r -> {
			Map<String, Object> u = r.user("userId");
			if (r.p("userName").trim().isEmpty()) {
				throw new Fail("昵称不能为空");
			}
			u.put("nickName", r.p("userName").trim());
			return Store.map("userName", u.get("nickName"));
		});

		// delivery addresses: areaProName/areaCityName/areaQuName hold the area ids, areaPro/areaCity/areaQu the names
		s.on("/cus/receipt/v1/list", r -> {
			r.user("userId");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.where("receipts", "opUserId", r.p("userId"))) {
				list.add("1".equals(str(row, "isDefault")) ? 0 : list.size(), row);
			}
			return Store.map("receiptList", list);
		});
		s.on("/cus/receipt/v1/detail", r -> Store.map("receiptInfo", receipt(r.p("_id"), null)));
		s.on("/cus/receipt/v1/save", r -> {
			Map<String, Object> vo = r.json("receiptVo");
			String userId = str(vo, "opUserId");
			if (store.byId("users", userId) == null) {
				throw new Fail("请先登录");
			}
			Map<String, Object> pro = area(str(vo, "areaProName")), city = area(str(vo, "areaCityName")),
					qu = area(str(vo, "areaQuName"));
			if (str(vo, "name").isEmpty() || str(vo, "mobile").isEmpty() || str(vo, "address").isEmpty()) {
				throw new Fail("输入框不能有空值");
			}
			Map<String, Object> row = str(vo, "_id").isEmpty() ? store.insert("receipts", Store.map("opUserId", userId))
					: receipt(str(vo, "_id"), userId);
			boolean isDefault = "1".equals(str(vo, "isDefault")) || store.where("receipts", "opUserId", userId).size() == 1;
			if (isDefault) {
				for (Map<String, Object> other : store.where("receipts", "opUserId", userId)) {
					other.put("isDefault", 0);
				}
			}
			row.put("areaProName", pro.get("_id"));
			row.put("areaCityName", city.get("_id"));
			row.put("areaQuName", qu.get("_id"));
			row.put("areaPro", pro.get("name"));
			row.put("areaCity", city.get("name"));
			row.put("areaQu", qu.get("name"));
			row.put("proCityQuName", pro.get("name") + " " + city.get("name") + " " + qu.get("name"));
			row.put("name", str(vo, "name"));
			row.put("mobile", str(vo, "mobile"));
			row.put("address", str(vo, "address"));
			row.put("isDefault", isDefault ? 1 : 0);
			return Store.map("_id", row.get("_id"));
		});
		s.on("/cus/receipt/v1/del", r -> {
			store.table("receipts").remove(receipt(r.p("_id"), r.p("userId")));
			return Store.map();
		});

		// the area picker (also posted as JSON to the absolute URL by AddressChoose's AsyncHttpPost)
		s.on("/lanremex/gps/area/selpoi", r -> Store.map("poiVoList",
				store.where("areas", "type", r.p("type").isEmpty() ? "1" : r.p("type"))));
		s.on("/lanremex/gps/area/selpoiByCode", r -> Store.map("poiVoList",
				store.where("areas", "parentId", r.p("parentId"))));

		// ID certificates
		s.on("/cus/userCard/v1/list", r -> {
			r.user("userId");
			return Store.map("voList", store.where("userCards", "userId", r.p("userId")));
		});
		s.on("/cus/userCard/v1/save", r -> {
			r.user("userId");
			if (r.p("cardName").trim().isEmpty()) {
				throw new Fail("请输入姓名");
			}
			if (!r.p("cardNo").matches("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])")) {
				throw new Fail("亲，请输入正确的身份证哦。");
			}
			boolean first = store.where("userCards", "userId", r.p("userId")).isEmpty();
			store.insert("userCards", Store.map("userId", r.p("userId"), "cardName", r.p("cardName").trim(), "cardNo",
					r.p("cardNo"), "isDefault", first || "1".equals(r.p("isDefault")) ? 1 : 0));
			return Store.map();
		});
		s.on("/cus/userCard/v1/del", r -> {
			Map<String, Object> card = store.byId("userCards", r.p("_id"));
			if (card == null || !String.valueOf(card.get("userId")).equals(r.p("userId"))) {
				throw new Fail("证件不存在");
			}
			store.table("userCards").remove(card);
			return Store.map();
		});
		s.on("/cus/userCard/v1/getDocument", r -> Store.map("docStr", page("userCardDoc").get("text")));

		// pages of the me screens
		s.on("/cus/help/index", r -> Store.map("helpurl", page("help").get("url")));
		s.on("/lanremex/log/userLog/sendFriends", r -> {
			Map<String, Object> u = store.byId("users", r.p("userId"));
			return Store.map("uploadUrl", page("share").get("url"), "selfCode", u == null ? "" : u.get("selfCode"));
		});
		s.on("/cus/upgrade/v1/selGradeContent", r -> Store.map("versionId", store.config().get("newVersionId")));
	}

	private static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).longValue()) {
			return String.valueOf(((Number) v).longValue());
		}
		return v == null ? "" : String.valueOf(v);
	}

	private static Object nick(Map<String, Object> u) {
		return u.get("nickName") != null ? u.get("nickName") : u.get("userName");
	}

	private void checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) {
			throw new Fail("验证码错误");
		}
	}

	private Map<String, Object> byPhone(String phone) {
		List<Map<String, Object>> found = store.where("users", "phone", phone);
		if (found.isEmpty()) {
			throw new Fail("该手机号未注册");
		}
		return found.get(0);
	}

	private static String newPassword(Map<String, Object> vo) {
		String password = str(vo, "addNewPassword");
		if (password.isEmpty() || !password.equals(str(vo, "confirmPassword"))) {
			throw new Fail("两次密码不一致");
		}
		return password;
	}

	/** The address; when userId is given it must be that user's. */
	private Map<String, Object> receipt(String id, String userId) {
		Map<String, Object> row = store.byId("receipts", id);
		if (row == null || (userId != null && !userId.equals(row.get("opUserId")))) {
			throw new Fail("地址不存在");
		}
		return row;
	}

	private Map<String, Object> area(String id) {
		Map<String, Object> a = store.byId("areas", id);
		if (a == null) {
			throw new Fail("请选择所在地区");
		}
		return a;
	}

	private Map<String, Object> page(String id) {
		Map<String, Object> p = store.byId("accountPages", id);
		return p == null ? Store.map() : p;
	}
}
