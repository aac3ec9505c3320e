/*
 * Part of the server stand-in: accounts (SMS codes, register, login, passwords, nickname), delivery addresses,
 * the area picker, ID certificates, and the help / invite / version pages of the "me" screens.
 */
package server;

import static server.Store.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountArea extends Area {
	private final Random random = new Random();

	@Override
	public void routes(FakeServer s) {
		// the SMS stand-in: the code it "sends" stays in store.smsCodes; type 1 registers, 2 finds a password
		s.on("/lanremex/sms/send", r -> {
			String mobile = r.p("mobile");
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
		// the code was sent only to a phone not yet registered
		s.on("/cus/user/v1/register", r -> {
			Map<String, Object> vo = r.json("userRegisterVo");
			String phone = text(vo.get("phone")), userName = text(vo.get("userName"));
			checkCode(phone, text(vo.get("smsRand")));
			if (!store.where("users", "userName", userName).isEmpty()) {
				throw new Fail("用户名已存在");
			}
			store.smsCodes.remove(phone);
			Map<String, Object> u = store.insert("users", Store.map("userName", userName, "password",
					text(vo.get("password")), "phone", phone, "fileName", ""));
			u.put("selfCode", "B" + u.get("_id"));
			return Store.map();
		});
		s.on("/cus/user/v1/login", r -> {
			for (Map<String, Object> u : store.table("users")) {
				if ((r.p("userName").equals(u.get("userName")) || r.p("userName").equals(u.get("phone")))
						&& r.p("password").equals(u.get("password"))) {
					Object nick = u.get("nickName") != null ? u.get("nickName") : u.get("userName");
					return Store.map("userVo", Store.map("_id", u.get("_id"), "userName", nick, "fileName", u.get("fileName")));
				}
			}
			throw new Fail("用户名或密码错误");
		});
		s.on("/cus/user/v1/getNewPassword", r -> {
			Map<String, Object> vo = r.json("userGetNewPwdVo");
			Map<String, Object> u = byPhone(text(vo.get("phone")));
			checkCode(text(vo.get("phone")), text(vo.get("smsRand")));
			store.smsCodes.remove(text(vo.get("phone")));
			u.put("resetAllowed", true);
			return Store.map();
		});
		s.on("/cus/user/v1/setNewPassword", r -> {
			Map<String, Object> vo = r.json("userSetNewPwdVo");
			Map<String, Object> u = byPhone(text(vo.get("phone")));
			if (u.get("resetAllowed") == null) {
				throw new Fail("请先验证手机号");
			}
			u.put("password", newPassword(vo));
			u.remove("resetAllowed");
			return Store.map();
		});
		s.on("/cus/user/v1/changePwd", r -> {
			Map<String, Object> vo = r.json("userPwdChangeVo");
			Map<String, Object> u = store.user(vo.get("opUserId"));
			if (!text(vo.get("password")).equals(u.get("password"))) {
				throw new Fail("原密码错误");
			}
			u.put("password", newPassword(vo));
			return Store.map();
		});
		// PersonalActivity: the nickname (userVo.userName)
		s.on("/cus/user/v1/updateUserName", r -> {
			r.user("userId").put("nickName", r.p("userName").trim());
			return Store.map();
		});

		// delivery addresses: areaProName/areaCityName/areaQuName hold the area ids, proCityQuName their names
		s.on("/cus/receipt/v1/list", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.where("receipts", "opUserId", r.userId("userId"))) {
				list.add("1".equals(text(row.get("isDefault"))) ? 0 : list.size(), row);
			}
			return Store.map("receiptList", list);
		});
		s.on("/cus/receipt/v1/detail", r -> Store.map("receiptInfo", store.row("receipts", r.p("_id"), "地址不存在")));
		s.on("/cus/receipt/v1/save", r -> {
			Map<String, Object> vo = r.json("receiptVo");
			String userId = (String) store.user(vo.get("opUserId")).get("_id");
			String[] names = new String[3], keys = { "areaProName", "areaCityName", "areaQuName" };
			for (int i = 0; i < 3; i++) {
				names[i] = text(store.row("areas", vo.get(keys[i]), "请选择所在地区").get("name"));
			}
			// UpdateAddress sends what was typed; NewAddress checks it first
			if (text(vo.get("name")).isEmpty() || text(vo.get("mobile")).isEmpty() || text(vo.get("address")).isEmpty()) {
				throw new Fail("输入框不能有空值");
			}
			Map<String, Object> row = text(vo.get("_id")).isEmpty() ? store.insert("receipts", Store.map("opUserId", userId))
					: store.row("receipts", vo.get("_id"), "地址不存在");
			boolean isDefault = "1".equals(text(vo.get("isDefault"))) || store.where("receipts", "opUserId", userId).size() == 1;
			if (isDefault) {
				for (Map<String, Object> other : store.where("receipts", "opUserId", userId)) {
					other.put("isDefault", 0);
				}
			}
			for (String key : keys) {
				row.put(key, vo.get(key));
			}
			row.put("proCityQuName", String.join(" ", names));
			row.put("name", vo.get("name"));
			row.put("mobile", vo.get("mobile"));
			row.put("address", vo.get("address"));
			row.put("isDefault", isDefault ? 1 : 0);
			return Store.map("_id", row.get("_id"));
		});
		s.on("/cus/receipt/v1/del", r -> {
			store.table("receipts").remove(store.row("receipts", r.p("_id"), "地址不存在"));
			return Store.map();
		});

		// the area picker (also posted by AddressChoose's AsyncHttpPost to the absolute URL)
		s.on("/lanremex/gps/area/selpoi", r -> Store.map("poiVoList", store.where("areas", "type", r.p("type"))));
		s.on("/lanremex/gps/area/selpoiByCode", r -> Store.map("poiVoList",
				store.where("areas", "parentId", r.p("parentId"))));

		// ID certificates; AddCertificateActivity checks the number, not the name
		s.on("/cus/userCard/v1/list", r -> Store.map("voList", store.where("userCards", "userId", r.userId("userId"))));
		s.on("/cus/userCard/v1/save", r -> {
			String userId = r.userId("userId");
			if (r.p("cardName").trim().isEmpty()) {
				throw new Fail("请输入姓名");
			}
			store.insert("userCards", Store.map("userId", userId, "cardName", r.p("cardName").trim(), "cardNo", r.p("cardNo")));
			return Store.map();
		});
		s.on("/cus/userCard/v1/del", r -> {
			store.table("userCards").remove(store.row("userCards", r.p("_id"), "证件不存在"));
			return Store.map();
		});
		s.on("/cus/userCard/v1/getDocument", r -> Store.map("docStr", store.config().get("userCardDoc")));

		// pages of the me screens
		s.on("/cus/help/index", r -> Store.map("helpurl", store.config().get("helpUrl")));
		// MeRecomActivity opens without a login too
		s.on("/lanremex/log/userLog/sendFriends", r -> {
			Map<String, Object> u = store.byId("users", r.p("userId"));
			return Store.map("uploadUrl", store.config().get("shareUrl"), "selfCode", u == null ? "" : u.get("selfCode"));
		});
		s.on("/cus/upgrade/v1/selGradeContent", r -> Store.map("versionId", store.config().get("newVersionId")));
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

	/** ResetPasswordActivity and ChangePasswordActivity send the two fields unchecked. */
	private static String newPassword(Map<String, Object> vo) {
		String password = text(vo.get("addNewPassword"));
		if (password.isEmpty() || !password.equals(text(vo.get("confirmPassword")))) {
			throw new Fail("两次密码不一致");
		}
		return password;
	}
}
