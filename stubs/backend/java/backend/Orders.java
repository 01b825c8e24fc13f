// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Orders holds the funs of these screens: shop, in-shop and order details, the shared order
// actions, and the order counters.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "orders": one row per order, fields named as the app's OrderObject. "orderid" is the
 * order number, the key every screen sends (as order_id, orderid or id). The kind is the flag set
 * to "1": is_order (in-shop), is_pay (quick-pay), is_appointment (reservation), is_deliver
 * (delivery). orderstate: 1 awaits the seller, 5 awaits payment, 8 awaits shipping, 9 awaits
 * signing, 10 awaits the visit, 6 done (quick-pay: paid), 2 refused by the seller, 3 cancelled by
 * the user, 4 cancelled by the seller, 7 expired (quick-pay: payment failed). note holds the
 * reason of a refusal or cancel, comments the seller's confirmation note.
 * Table "order_goods": an order's goods (orderid, goods_name, price, quantity, img...).
 * Table "comments": fields of CommentObject; orderid links a comment to its order.
 */
class Orders {

	// Tables of other areas counted by getSellerOrderNums.
	static final String WITHDRAWS = "withdraws";
	static final String RETURNS = "returns";

	static void register(Backend db) {
		registerShop(db);

		// ---- shared: an order's goods and comments ----

		// OrderInfo, NoSupply, OrderDetails, GoodList, OutDetails, Reservedetails: by order number.
		db.register("getGoodsList", (b, p) -> b.ok(b.where("order_goods", "orderid", p.get("order_id"))));

		// NoSupply, OutDetails, Reservedetails: "id" is the order number.
		db.register("getcomments", (b, p) -> b.ok(b.where("comments", "orderid", p.get("id"))));

		// ---- shared: order actions ----

		// Sets orderstate to "states" (OrderInfo confirm: 6; Reservedetails: 5; shipping: 9).
		db.register("upCancelOrder", (b, p) -> updateOrder(b, p.get("order_id"),
				"orderstate", p.get("states")));

		// JuJueActivity refuse/cancel: the state and its reason (kept in note).
		db.register("upCancelOrder1", (b, p) -> updateOrder(b, p.get("orderid"),
				"orderstate", p.get("states"), "note", p.get("remark")));

		// JuJueActivity confirm: the state, the seller's note and the actual amount.
		db.register("UpAffirmOrder", (b, p) -> updateOrder(b, p.get("orderid"), "orderstate",
				p.get("states"), "comments", p.get("comments"), "actualamount", p.get("actualamount")));

		// JuJueActivity shipping, after upCancelOrder to 9: the logistics number.
		db.register("uplogistics", (b, p) -> updateOrder(b, p.get("order_id"), "logistics", p.get("logistics")));

		// ---- shared: counters ----

		// MainActivity: count = all the seller's orders.
		db.register("getSellerOrdercount", (b, p) -> {
			JSONObject row = new JSONObject(true);
			row.put("count", String.valueOf(b.where("orders", "seller_id", p.get("seller_id")).size()));
			return b.ok(List.of(row));
		});

		// MainActivity: incoming orders per kind (all states).
		db.register("getsellersum", (b, p) -> {
			String s = p.get("sellerid");
			JSONObject row = new JSONObject(true);
			row.put("sumwm", String.valueOf(b.where("orders", "seller_id", s, "is_deliver", "1").size()));
			row.put("sumyy", String.valueOf(b.where("orders", "seller_id", s, "is_appointment", "1").size()));
			row.put("sumdd", String.valueOf(b.where("orders", "seller_id", s, "is_order", "1").size()));
			row.put("sumls", String.valueOf(b.where("orders", "seller_id", s, "is_pay", "1").size()));
			return b.ok(List.of(row));
		});

		// DemoActivity: a1 done orders (state 6), a2 their amount, a3 all orders, a4 their amount,
		// a5 the mean rating of the seller's comments ("" without comments).
		db.register("getSellerOrderNum", (b, p) -> {
			String s = p.get("seller_id");
			List<JSONObject> done = b.where("orders", "seller_id", s, "orderstate", "6");
			List<JSONObject> all = b.where("orders", "seller_id", s);
			List<JSONObject> comments = b.where("comments", "seller_id", s);
			double rating = 0;
			for (JSONObject c : comments) {
				rating += Double.parseDouble(c.getString("rating"));
			}
			JSONObject row = new JSONObject(true);
			row.put("a1", String.valueOf(done.size()));
			row.put("a2", sum(done));
			row.put("a3", String.valueOf(all.size()));
			row.put("a4", sum(all));
			row.put("a5", comments.isEmpty() ? "" : String.format("%.2f", rating / comments.size()));
			return b.ok(List.of(row));
		});

		// DemoActivity: per kind, is_X = orders awaiting the seller (state 1), is_X1 = all orders;
		// is_withdraw/is_withdraw1 = withdrawals under review/all, is_return = pending refunds.
		db.register("getSellerOrderNums", (b, p) -> {
			String s = p.get("seller_id");
			JSONObject row = new JSONObject(true);
			for (String kind : new String[] { "is_order", "is_deliver", "is_appointment", "is_pay" }) {
				row.put(kind, String.valueOf(b.where("orders", "seller_id", s, kind, "1", "orderstate", "1").size()));
				row.put(kind + "1", String.valueOf(b.where("orders", "seller_id", s, kind, "1").size()));
			}
			row.put("is_withdraw", String.valueOf(b.where(WITHDRAWS, "seller_id", s, "states", "0").size()));
			row.put("is_withdraw1", String.valueOf(b.where(WITHDRAWS, "seller_id", s).size()));
			row.put("is_return", String.valueOf(b.where(RETURNS, "seller_id", s, "states", "0").size()));
			return b.ok(List.of(row));
		});
	}

	/** States of the in-shop list's last tab: refused, cancelled by either side, expired. */
	static final List<String> SHOP_ENDED = List.of("2", "3", "4", "7");

	/** The shop orders' own funs (ShopOrder, OrderInfo, NoSupply, OrderDetails). */
	static void registerShop(Backend db) {
		// ShopOrderActivity tabs 1, 5, 6: the seller's in-shop orders in that state.
		db.register("getSellerOrderList", (b, p) -> b.ok(b.where("orders",
				"seller_id", p.get("seller_id"), "is_order", "1", "orderstate", p.get("orderstate"))));

		// ShopOrderActivity's last tab: refused, cancelled and expired in-shop orders.
		db.register("getSellerCancelOrder", (b, p) -> b.ok(shopEnded(b, p.get("seller_id"))));

		// ShopOrderActivity's tab counts: state1 to state4 = states 1, 5, 6 and the last tab's.
		db.register("getSellerIsOrderNums", (b, p) -> {
			String s = p.get("seller_id");
			JSONObject row = new JSONObject(true);
			row.put("state1", String.valueOf(b.where("orders", "seller_id", s, "is_order", "1", "orderstate", "1").size()));
			row.put("state2", String.valueOf(b.where("orders", "seller_id", s, "is_order", "1", "orderstate", "5").size()));
			row.put("state3", String.valueOf(b.where("orders", "seller_id", s, "is_order", "1", "orderstate", "6").size()));
			row.put("state4", String.valueOf(shopEnded(b, s).size()));
			return b.ok(List.of(row));
		});

		// OrderInfoActivity: the order's customer and address, as an AddressObject.
		db.register("getorderaddress", (b, p) -> {
			JSONObject o = b.first("orders", "orderid", p.get("order_id"));
			if (o == null) {
				return b.ok();
			}
			JSONObject row = new JSONObject(true);
			row.put("id", o.getString("id"));
			row.put("order_id", o.getString("orderid"));
			row.put("member_id", o.getString("member_id"));
			row.put("member_name", o.getString("member_name"));
			row.put("cell_no", o.getString("cell_no"));
			row.put("address", o.getString("address"));
			return b.ok(List.of(row));
		});

		// NoSupplyActivity, OrderDetailsActivity: the order by its number.
		db.register("getSingleOrderDetails", (b, p) -> b.ok(b.where("orders", "orderid", p.get("order_id"))));
	}

	private static List<JSONObject> shopEnded(Backend b, String seller) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : b.where("orders", "seller_id", seller, "is_order", "1")) {
			if (SHOP_ENDED.contains(o.getString("orderstate"))) {
				rows.add(o);
			}
		}
		return rows;
	}

	/** The sum of the rows' amount, as "0.00". */
	private static String sum(List<JSONObject> rows) {
		double total = 0;
		for (JSONObject r : rows) {
			total += Double.parseDouble(r.getString("amount"));
		}
		return String.format("%.2f", total);
	}

	/** Sets the given fields (name, value, ...) and modify_time of the order with this number. */
	private static String updateOrder(Backend b, String orderid, String... fieldValues) {
		JSONObject o = b.first("orders", "orderid", orderid);
		if (o == null) {
			return b.refuse("订单不存在");
		}
		for (int i = 0; i < fieldValues.length; i += 2) {
			o.put(fieldValues[i], fieldValues[i + 1]);
		}
		o.put("modify_time", b.now());
		return b.ok();
	}
}
