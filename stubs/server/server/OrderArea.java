/*
 * Part of the server stand-in: orders and payment. Buying (the order data the confirm screen reads), saving an
 * order, the payment methods and the payment confirmation, the order lists by state, detail, cancel and delete,
 * the express fee and the goods evaluation. Tables: suppliers, expresses, payments (the methods), orders.
 * The confirm screen checks the address and the certificate, the cart the suppliers, the order rows the states.
 */
package server;

import static server.Store.num;
import static server.Store.text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderArea extends Area {

	@Override
	public void routes(FakeServer s) {
		s.on("/cus/goodsCar/v1/buy", this::buy);
		s.on("/cus/goodsOrder/v1/payment", r -> Store.map("paymentVoList", store.table("payments")));
		s.on("/cus/goodsOrder/v1/save", this::save);
		// where the app reports a payment the provider answered as paid (wxAppReturnUrl)
		s.on("/lanremex/pay/confirm", r -> {
			Map<String, Object> o = null;
			for (Map<String, Object> row : store.where("orders", "orderNum", r.p("out_trade_no"))) {
				o = r.p("opUserId").equals(row.get("opUserId")) ? row : o;
			}
			if (o == null) {
				throw new Fail("订单不存在");
			}
			o.put("state", 3);
			o.put("payTime", System.currentTimeMillis());
			return Store.map();
		});
		s.on("/cus/goodsOrder/v1/selStatelist", this::list);
		s.on("/cus/goodsOrder/v1/orderDetail", r -> urls(Store.map("orderVo", view(store.row("orders", r.p("_id"), "订单不存在")))));
		s.on("/cus/goodsOrder/v1/cancelOrder", r -> {
			store.row("orders", r.p("_id"), "订单不存在").put("state", 10);
			return Store.map();
		});
		s.on("/cus/goodsOrder/v1/del", r -> {
			store.table("orders").remove(store.row("orders", r.p("_id"), "订单不存在"));
			return Store.map();
		});
		s.on("/lanremex/shopExp/fee", r -> {
			Map<String, Object> e = store.row("expresses", r.p("expSupplyId"), "快递公司不存在");
			double fee = num(e.get("freight")) + num(e.get("perKg")) * Math.ceil(Math.max(0, num(r.p("weight")) - 1));
			return Store.map("fee", String.format("%.2f", fee));
		});
		s.on("/cus/discuss/v1/save", this::evaluate);
	}

	/** Buy now or from the cart: the goods (from the catalogue, not the app's copy), their supplier, address, certificate and express companies. */
	private Object buy(Req r) {
		String uid = r.userId("userId");
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		String supplierId = null;
		boolean service = false;
		for (Map<String, Object> item : r.list("goodsList")) {
			String id = text(item.get("goodsId")).isEmpty() ? text(item.get("_id")) : text(item.get("goodsId"));
			service = num(item.get("style")) == 2;
			Map<String, Object> row = store.row(service ? "services" : "goods", id, service ? "该服务不存在" : "该商品不存在");
			if (row.get("isGround") != null && num(row.get("isGround")) != 1) {
				throw new Fail(service ? "亲，该服务已下架了哦。" : "亲，选择的商品含有已下架的哦，请重新选择。");
			}
			supplierId = text(row.get(service ? "merchantId" : "supplierId"));
			goods.add(Store.map("_id", id, "style", service ? 2 : 1, "buyNum", Math.max(1, (int) num(item.get("buyNum"))),
					"goodsTitle", row.get(service ? "title" : "goodsTitle"), "goodsNo", row.get("goodsNo"),
					"goodsPrice", row.get(service ? "price" : "goodsPrice"), "tax", service ? 0 : num(row.get("tax")),
					"weight", service ? 0 : num(row.get("weight")), "picMainId", row.get("picMainId"),
					"picMainPath", row.get(service ? "picpath" : "picMainPath")));
		}
		if (goods.isEmpty()) {
			throw new Fail("请选择商品");
		}
		Map<String, Object> supplier;
		List<Map<String, Object>> exps = new ArrayList<Map<String, Object>>();
		long freight = 0;
		if (service) {
			// 服务的商家即供货商：无需快递、报关
			supplier = Store.map("_id", supplierId, "name", store.row("merchants", supplierId, "该商家不存在").get("name"),
					"isOverseas", 0, "isExp", 0, "serviceCharge", 0, "goodsLimit", 0, "taxLimit", 0);
		} else {
			supplier = new LinkedHashMap<String, Object>(store.row("suppliers", supplierId, "供货商不存在"));
			for (Map<String, Object> e : store.where("expresses", "supplierId", supplierId)) {
				exps.add(Store.map("_id", e.get("_id"), "expressName", e.get("expressName"), "fromCity", e.get("fromCity"),
						"freight", e.get("freight"), "isDefault", e.get("isDefault")));
				freight = num(e.get("isDefault")) == 1 ? Math.round(num(e.get("freight"))) : freight;
			}
		}
		supplier.put("goodsVoList", goods);
		Map<String, Object> receipt = Store.map();
		for (Map<String, Object> a : store.where("receipts", "opUserId", uid)) {
			receipt = receipt.isEmpty() || num(a.get("isDefault")) == 1 ? a : receipt;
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
		store.user(o.get("opUserId"));
		List<Map<String, Object>> details = r.list("orderDetailVo");
		double amount = 0;
		for (Map<String, Object> g : details) {
			boolean service = num(g.get("style")) == 2;
			Map<String, Object> row = store.byId(service ? "services" : "goods", g.get("goodsId"));
			g.put("picMainPath", row == null ? null : row.get(service ? "picpath" : "picMainPath"));
			g.put("isEvaluate", 0);
			amount += num(g.get("goodsPrice")) * num(g.get("goodsNum"));
		}
		o.put("orderDetails", details);
		o.put("goodsAmount", amount);
		o.put("orderNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId().substring(1));
		o.put("state", num(o.get("amountSum")) > 0 ? 1 : 3);
		store.insert("orders", o);
		return urls(Store.map("orderVo", view(o)));
	}

	/** The user's orders in the states the tab names (all when none), newest first, ten a page. */
	private Object list(Req r) {
		List<String> states = Arrays.asList(r.p("stateStr").split(","));
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : store.where("orders", "opUserId", r.userId("userId"))) {
			if (r.p("stateStr").isEmpty() || states.contains(text(o.get("state")))) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> Double.compare(num(b.get("createTime")), num(a.get("createTime"))));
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
		Map<String, Object> o = store.row("orders", r.p("orderId"), "订单不存在");
		List<Map<String, Object>> items = r.list("discussVoList");
		for (Map<String, Object> g : items) {
			if (text(g.get("content")).trim().isEmpty()) {
				throw new Fail("请填写评价内容");
			}
		}
		for (Map<String, Object> g : items) {
			store.insert("goodsComments", Store.map("goodsId", g.get("goodsId"), "userName", user.get("userName"),
					"content", g.get("content"), "score", (int) num(g.get("score"))));
			for (Map<String, Object> od : (List<Map<String, Object>>) o.get("orderDetails")) {
				od.put("isEvaluate", text(g.get("goodsId")).equals(od.get("goodsId")) ? 1 : od.get("isEvaluate"));
			}
		}
		o.put("state", 9);
		return Store.map();
	}

	/** An order as the app reads it: its supplier's name, the date, and the express company of its parcel. */
	private Map<String, Object> view(Map<String, Object> o) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(o);
		Map<String, Object> sup = store.byId("suppliers", o.get("supplierId"));
		sup = sup == null ? store.byId("merchants", o.get("supplierId")) : sup;
		v.put("supplierName", sup == null ? "" : sup.get("name"));
		v.put("opDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long) num(o.get("createTime")))));
		Map<String, Object> e = store.byId("expresses", o.get("expSupplyId"));
		if (e != null && !text(o.get("expressNum")).isEmpty()) {
			v.put("expressName", e.get("expressName"));
			v.put("expressUrl", e.get("url") + text(o.get("expressNum")));
		}
		return v;
	}

	/** Adds the payment URLs: the providers' notify URLs and the confirmation the app posts when it was paid. */
	private static Map<String, Object> urls(Map<String, Object> m) {
		m.put("aliNotifyUrl", FakeServer.HOST + "/lanremex/pay/aliNotify");
		m.put("wxNotifyUrl", FakeServer.HOST + "/lanremex/pay/wxNotify");
		m.put("wxAppReturnUrl", FakeServer.HOST + "/lanremex/pay/confirm");
		return m;
	}
}
