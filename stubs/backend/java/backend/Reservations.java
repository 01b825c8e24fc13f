// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Reservations holds the funs of these screens: quick-pay, reservation and delivery orders.
// All read table "orders"; the kind of an order is the flag set to "1" among is_pay (quick-pay),
// is_appointment (reservation) and is_deliver (delivery). The key of one order is its "orderid".
// Order states: 1 to confirm, 2 refused by the seller, 3 cancelled by the member, 4 cancelled by
// the seller, 5 to pay, 6 done (for quick-pay: paid), 7 expired, 8 to ship, 9 to sign for,
// 10 to sign for in the shop.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Reservations {

	/** The states of the "ended" tab of the reservation and delivery lists. */
	private static final List<String> ENDED = List.of("2", "3", "4", "6");
	/** The reservation tab "10" (to sign for) holds every paid order not yet signed for. */
	private static final List<String> TO_SIGN = List.of("8", "9", "10");

	static void register(Backend db) {
		// ---- quick-pay (RandomOrderActivity, RandomDetailsActivity) ----

		// Paid quick-pay orders of the seller (state 6), newest first.
		db.register("getSellerPayOrderList", (b, p) ->
				b.ok(newestFirst(orders(b, p.get("seller_id"), "is_pay", List.of("6")))));

		// Quick-pay orders of the seller whose payment did not succeed (any state but 6).
		db.register("getSellerNoPayOrderList", (b, p) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : b.where("orders", "seller_id", p.get("seller_id"), "is_pay", "1")) {
				if (!"6".equals(o.getString("orderstate"))) {
					rows.add(o);
				}
			}
			return b.ok(newestFirst(rows));
		});

		// One row: state1 = the failed quick-pay orders, state2 = the paid ones.
		db.register("getSellerPayNums", (b, p) -> {
			List<JSONObject> all = b.where("orders", "seller_id", p.get("seller_id"), "is_pay", "1");
			int paid = orders(b, p.get("seller_id"), "is_pay", List.of("6")).size();
			return b.ok(List.of(counts(all.size() - paid, paid)));
		});

		// One quick-pay order by its orderid.
		db.register("getTemporarypay", (b, p) -> one(b, p.get("orderid"), "is_pay"));

		// ---- reservations (ReserveOrderActivity, ReservedetailsActivity) ----

		// The seller's reservations in one state; "10" stands for the whole to-sign-for tab.
		db.register("getAppointmentOrderList1", (b, p) -> {
			String state = p.get("orderstate");
			List<String> states = "10".equals(state) ? TO_SIGN : List.of(String.valueOf(state));
			return b.ok(newestFirst(orders(b, p.get("seller_id"), "is_appointment", states)));
		});

		// The top tabs: to confirm, to pay, to sign for, ended.
		db.register("getSellerAppointmentNums", (b, p) -> {
			String seller = p.get("seller_id");
			return b.ok(List.of(counts(
					orders(b, seller, "is_appointment", List.of("1")).size(),
					orders(b, seller, "is_appointment", List.of("5")).size(),
					orders(b, seller, "is_appointment", TO_SIGN).size(),
					orders(b, seller, "is_appointment", ENDED).size())));
		});

		// The ended sub-tabs: cancelled by the seller, by the member, refused, done.
		db.register("getSellerAppointEndNums", (b, p) -> b.ok(List.of(endCounts(b, p.get("seller_id"), "is_appointment"))));

		// One reservation by its orderid.
		db.register("getAppointmentOrder", (b, p) -> one(b, p.get("orderid"), "is_appointment"));

		// ---- delivery (OutOrderActivity, OutDetailsActivity) ----

		// The seller's delivery orders in one state.
		db.register("getOutOrderList", (b, p) ->
				b.ok(newestFirst(orders(b, p.get("seller_id"), "is_deliver", List.of(String.valueOf(p.get("orderstate")))))));

		// The top tabs: to confirm, to pay, to ship, to sign for, ended.
		db.register("getSellerDeliverNums", (b, p) -> {
			String seller = p.get("seller_id");
			return b.ok(List.of(counts(
					orders(b, seller, "is_deliver", List.of("1")).size(),
					orders(b, seller, "is_deliver", List.of("5")).size(),
					orders(b, seller, "is_deliver", List.of("8")).size(),
					orders(b, seller, "is_deliver", List.of("9")).size(),
					orders(b, seller, "is_deliver", ENDED).size())));
		});

		// The ended sub-tabs, as for reservations.
		db.register("getSellerDeliverEndNums", (b, p) -> b.ok(List.of(endCounts(b, p.get("seller_id"), "is_deliver"))));

		// One delivery order; the app sends its orderid as "id".
		db.register("getOrdeDetails", (b, p) -> one(b, p.get("id"), "is_deliver"));
	}

	/** The seller's orders of one kind whose orderstate is one of states. */
	private static List<JSONObject> orders(Backend b, String seller, String kind, List<String> states) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : b.where("orders", "seller_id", seller, kind, "1")) {
			if (states.contains(o.getString("orderstate"))) {
				rows.add(o);
			}
		}
		return rows;
	}

	private static String one(Backend b, String orderid, String kind) {
		JSONObject o = b.first("orders", "orderid", orderid, kind, "1");
		return o == null ? b.refuse("订单不存在") : b.ok(List.of(o));
	}

	private static JSONObject endCounts(Backend b, String seller, String kind) {
		return counts(
				orders(b, seller, kind, List.of("4")).size(),
				orders(b, seller, kind, List.of("3")).size(),
				orders(b, seller, kind, List.of("2")).size(),
				orders(b, seller, kind, List.of("6")).size());
	}

	/** A row with state1, state2, ... holding the counts. */
	private static JSONObject counts(int... n) {
		JSONObject row = new JSONObject(true);
		for (int i = 0; i < n.length; i++) {
			row.put("state" + (i + 1), String.valueOf(n[i]));
		}
		return row;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort((x, y) -> String.valueOf(y.getString("create_time")).compareTo(String.valueOf(x.getString("create_time"))));
		return rows;
	}
}
