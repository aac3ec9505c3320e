/*
 * Part of the server stand-in: orders and payment. Buying (the order data the confirm screen reads), saving an
 * order, the payment methods and the payment confirmation, the order lists by state, detail, cancel and delete,
 * the express fee and the goods evaluation. Tables: suppliers, expresses, payments (the methods), orders.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

public class OrderArea extends Area {
	private static final String HOST = "http://www.area-service.example";
	private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	@Override
	public void routes(FakeServer s) {
		s.on("/cus/goodsCar/v1/buy", this::buy);
		s.on("/cus/goodsOrder/v1/payment", r -> Store.map("paymentVoList", store.table("payments")));
		s.on("/cus/goodsOrder/v1/save", this::save);
		s.on("/lanremex/pay/confirm", r -> {
			Map<String, Object> o = null;
			for (Map<String, Object> row : store.where("orders", "orderNum", r.p("out_trade_no"))) {
				o = r.p("opUserId").equals(row.get("opUserId")) ? row : o;
			}
			if (o == null) {
				throw new Fail("订单不存在");
			}
			if (n(o.get("state")) != 1) {
				throw new Fail("订单不是待支付状态");
			}
			o.put("state", 3);
			o.put("payTime", System.currentTimeMillis());
			return Store.map();
		});
		s.on("/cus/goodsOrder/v1/selStatelist", this::list);
		s.on("/cus/goodsOrder/v1/orderDetail", r -> {
			Map<String, Object> o = store.byId("orders", r.p("_id"));
			if (o == null) {
				throw new Fail("订单不存在");
			}
			return urls(Store.map("orderVo", view(o)));
		});
		s.on("/cus/goodsOrder/v1/cancelOrder", r -> {
			Map<String, Object> o = mine(r);
			if (n(o.get("state")) != 1) {
				throw new Fail("该订单不能取消");
			}
			o.put("state", 10);
			return Store.map();
		});
		s.on("/cus/goodsOrder/v1/del", r -> {
			Map<String, Object> o = mine(r);
			if (!Arrays.asList(8, 10, 11).contains(n(o.get("state")))) {
				throw new Fail("该订单不能删除");
			}
			store.table("orders").remove(o);
			return Store.map();
		});
		s.on("/lanremex/shopExp/fee", r -> {
			Map<String, Object> e = store.byId("expresses", r.p("expSupplyId"));
			if (e == null) {
				throw new Fail("快递公司不存在");
			}
			double weight = r.p("weight").isEmpty() ? 0 : Double.parseDouble(r.p("weight"));
			double fee = d(e.get("freight")) + d(e.get("perKg")) * Math.ceil(Math.max(0, weight - 1));
			return Store.map("fee", String.format("%.2f", fee));
		});
		s.on("/cus/discuss/v1/save", this::evaluate);
	}

	/** Buy now or from the cart: the goods (from the catalogue, not the app's copy), their supplier, address, certificate and express companies. */
	private Object buy(Req r) {
		String uid = (String) r.user("userId").get("_id");
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		String supplierId = null;
		boolean service = false;
		for (Map<String, Object> item : list(r.p("goodsList"))) {
			String id = str(item.get("goodsId")).isEmpty() ? str(item.get("_id")) : str(item.get("goodsId"));
			service = n(item.get("style")) == 2;
			Map<String, Object> row = store.byId(service ? "services" : "goods", id);
			if (row == null) {
				throw new Fail(service ? "该服务不存在" : "该商品不存在");
			}
			if (row.get("isGround") != null && n(row.get("isGround")) != 1) {
				throw new Fail(service ? "亲，该服务已下架了哦。" : "亲，选择的商品含有已下架的哦，请重新选择。");
			}
			String sid = str(row.get(service ? "merchantId" : "supplierId"));
			if (supplierId != null && !supplierId.equals(sid)) {
				throw new Fail("亲，不能选着不同商家的商品哦。");
			}
			supplierId = sid;
			goods.add(Store.map("_id", id, "goodsId", id, "supplierId", sid, "style", service ? 2 : 1,
					"buyNum", Math.max(1, n(item.get("buyNum"))), "isGround", 1,
					"goodsTitle", row.get(service ? "title" : "goodsTitle"), "name", row.get("name"), "goodsNo", row.get("goodsNo"),
					"goodsPrice", row.get(service ? "price" : "goodsPrice"), "marketPrice", row.get(service ? "marketprice" : "marketPrice"),
					"tax", service ? 0 : d(row.get("tax")), "weight", service ? 0 : d(row.get("weight")),
					"picMainId", row.get("picMainId"), "picMainPath", row.get(service ? "picpath" : "picMainPath")));
		}
		if (goods.isEmpty()) {
			throw new Fail("请选择商品");
		}
		Map<String, Object> supplier;
		List<Map<String, Object>> exps = new ArrayList<Map<String, Object>>();
		long freight = 0;
		if (service) {
			// 服务的商家即供货商：无需快递、报关
			Map<String, Object> m = store.byId("merchants", supplierId);
			supplier = Store.map("_id", supplierId, "name", m == null ? "" : m.get("name"), "isOverseas", 0, "isExp", 0,
					"serviceCharge", 0, "goodsLimit", 0, "taxLimit", 0);
		} else {
			supplier = store.byId("suppliers", supplierId);
			if (supplier == null) {
				throw new Fail("供货商不存在");
			}
			supplier = new LinkedHashMap<String, Object>(supplier);
			for (Map<String, Object> e : store.where("expresses", "supplierId", supplierId)) {
				exps.add(Store.map("_id", e.get("_id"), "expressName", e.get("expressName"), "fromCity", e.get("fromCity"),
						"freight", e.get("freight"), "isDefault", e.get("isDefault")));
				freight = n(e.get("isDefault")) == 1 ? Math.round(d(e.get("freight"))) : freight;
			}
		}
		supplier.put("goodsVoList", goods);
		Map<String, Object> receipt = Store.map();
		for (Map<String, Object> a : store.where("receipts", "opUserId", uid)) {
			receipt = receipt.isEmpty() || n(a.get("isDefault")) == 1 ? a : receipt;
		}
		List<Map<String, Object>> cards = store.where("userCards", "userId", uid);
		return Store.map("receiptVo", receipt, "supplierVo", supplier, "expVoList", exps,
				"userCardVo", cards.isEmpty() ? Store.map() : cards.get(0), "defaultFreight", freight,
				"smallServiceCharge", service ? "" : "商品金额不满" + supplier.get("goodsLimit") + "元，收取服务费" + supplier.get("serviceCharge") + "元",
				"taxOver50", service ? "" : "关税超过" + supplier.get("taxLimit") + "元需缴纳，不超过免征");
	}

	/** Saves the order the confirm screen built; it waits for payment unless there is nothing to pay. */
	private Object save(Req r) {
		Map<String, Object> o = r.json("orderVo");
		Map<String, Object> user = store.byId("users", str(o.get("opUserId")));
		if (user == null) {
			throw new Fail("请先登录");
		}
		List<Map<String, Object>> details = list(r.p("orderDetailVo"));
		if (details.isEmpty()) {
			throw new Fail("请选择商品");
		}
		if (n(o.get("isExp")) == 1 && str(o.get("consignee")).isEmpty()) {
			throw new Fail("亲，还没选择收货地址哦。");
		}
		if (n(o.get("isOverseas")) == 1 && str(o.get("idCard")).isEmpty()) {
			throw new Fail("亲，还没选择证件哦。");
		}
		double amount = 0;
		for (Map<String, Object> g : details) {
			Map<String, Object> row = store.byId(n(g.get("style")) == 2 ? "services" : "goods", str(g.get("goodsId")));
			g.put("picMainPath", row == null ? null : row.get(n(g.get("style")) == 2 ? "picpath" : "picMainPath"));
			g.put("isEvaluate", 0);
			amount += d(g.get("goodsPrice")) * d(g.get("goodsNum"));
		}
		o.put("orderDetails", details);
		o.put("goodsAmount", amount);
		o.put("orderNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId().substring(1));
		o.put("state", d(o.get("amountSum")) > 0 ? 1 : 3);
		store.insert("orders", o);
		return urls(Store.map("orderVo", view(o)));
	}

	/** The user's orders in the states the tab names (all when none), newest first, ten a page. */
	private Object list(Req r) {
		String uid = (String) r.user("userId").get("_id");
		List<String> states = Arrays.asList(r.p("stateStr").split(","));
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : store.where("orders", "opUserId", uid)) {
			if (r.p("stateStr").isEmpty() || states.contains(String.valueOf(n(o.get("state"))))) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> Long.compare((long) d(b.get("createTime")), (long) d(a.get("createTime"))));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Store.page(mine, r.i("page", 1), 10)) {
			Map<String, Object> v = view(o);
			v.put("createTime", v.remove("opDate"));
			v.put("goodsVoList", v.remove("orderDetails"));
			rows.add(v);
		}
		return urls(Store.map("orderList", rows, "pagecount", Store.pageCount(mine.size(), 10)));
	}

	/** Evaluation: one comment per goods, added to the goods' comments; the order becomes evaluated. */
	@SuppressWarnings("unchecked")
	private Object evaluate(Req r) {
		Map<String, Object> user = r.user("userId");
		Map<String, Object> o = store.byId("orders", r.p("orderId"));
		if (o == null || !user.get("_id").equals(o.get("opUserId"))) {
			throw new Fail("订单不存在");
		}
		if (n(o.get("state")) != 8 && n(o.get("state")) != 11) {
			throw new Fail("该订单不能评价");
		}
		List<Map<String, Object>> items = list(r.p("discussVoList"));
		for (Map<String, Object> g : items) {
			if (str(g.get("content")).trim().isEmpty()) {
				throw new Fail("请填写评价内容");
			}
		}
		for (Map<String, Object> g : items) {
			store.insert("goodsComments", Store.map("goodsId", g.get("goodsId"), "orderId", o.get("_id"), "opUserId", user.get("_id"),
					"userName", user.get("userName"), "photePath", user.get("fileName"), "content", g.get("content"),
					"score", n(g.get("score"))));
			for (Map<String, Object> od : (List<Map<String, Object>>) o.get("orderDetails")) {
				od.put("isEvaluate", str(g.get("goodsId")).equals(od.get("goodsId")) ? 1 : od.get("isEvaluate"));
			}
		}
		o.put("state", 9);
		return Store.map();
	}

	/** The order of the user the request names. */
	private Map<String, Object> mine(Req r) {
		Map<String, Object> o = store.byId("orders", r.p("_id"));
		if (o == null || !r.p("userId").equals(o.get("opUserId"))) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	/** An order as the app reads it: its supplier's name, the date, and the express company of its parcel. */
	private Map<String, Object> view(Map<String, Object> o) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(o);
		Map<String, Object> sup = store.byId("suppliers", str(o.get("supplierId")));
		sup = sup == null ? store.byId("merchants", str(o.get("supplierId"))) : sup;
		v.put("supplierName", sup == null ? "" : sup.get("name"));
		v.put("opDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long) d(o.get("createTime")))));
		Map<String, Object> e = store.byId("expresses", str(o.get("expSupplyId")));
		if (e != null && !str(o.get("expressNum")).isEmpty()) {
			v.put("expressName", e.get("expressName"));
			v.put("expressUrl", e.get("url") + str(o.get("expressNum")));
		}
		return v;
	}

	/** Adds the payment URLs: the providers' notify URLs and the confirmation the app posts when it was paid. */
	private static Map<String, Object> urls(Map<String, Object> m) {
		m.put("aliNotifyUrl", HOST + "/lanremex/pay/aliNotify");
		m.put("wxNotifyUrl", HOST + "/lanremex/pay/wxNotify");
		m.put("wxAppReturnUrl", HOST + "/lanremex/pay/confirm");
		return m;
	}

	private List<Map<String, Object>> list(String json) {
		try {
			List<Map<String, Object>> l = gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
			return l == null ? new ArrayList<Map<String, Object>>() : l;
		} catch (RuntimeException e) {
			throw new Fail("参数错误");
		}
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static double d(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : str(o).isEmpty() ? 0 : Double.parseDouble(str(o));
	}

	private static int n(Object o) {
		return (int) d(o);
	}
}
