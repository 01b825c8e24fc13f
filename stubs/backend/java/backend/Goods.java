// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Goods holds the funs of these screens: goods, categories, discount sales, points promotions
// and points records. Tables: goods, goods_types, sales, sales_goods, integral_sales, integrals.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Goods {

	static void register(Backend db) {
		// ---- goods (GoodsActivity, ShopsActivity, GoodsAdapter, Add/ReviseGoodsActivity) ----

		// The seller's goods not deleted, pinned ones first, then newest first; sname is the
		// category's name.
		db.register("getSellerGoodsList", (b, p) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject g : b.where("goods", "seller_id", p.get("seller_id"), "del_flag", "0")) {
				JSONObject row = new JSONObject(true);
				row.putAll(g);
				JSONObject type = b.first("goods_types", "id", g.getString("category_goods_id"));
				row.put("sname", type == null ? "" : type.getString("name"));
				rows.add(row);
			}
			rows.sort(Comparator.comparing((JSONObject g) -> !"1".equals(g.getString("isPromotion")))
					.thenComparing(g -> -number(g.getString("id"))));
			return b.ok(rows);
		});

		db.register("delGoodsInfo", (b, p) -> {
			JSONObject g = b.first("goods", "id", p.get("id"), "seller_id", p.get("seller_id"), "del_flag", "0");
			if (g == null) {
				return b.refuse("商品不存在");
			}
			g.put("del_flag", "1");
			g.put("modify_time", b.now());
			return b.ok();
		});

		db.register("UpGoodsStick", (b, p) -> pin(b, p.get("id"), "1"));
		db.register("UpGoodsCancel", (b, p) -> pin(b, p.get("id"), "0"));

		// AddGoodsActivity: a new goods item of the seller, not pinned.
		db.register("setGoodsInfo", (b, p) -> {
			if (b.first("sellers", "id", p.get("seller_id")) == null) {
				return b.refuse("商家不存在");
			}
			JSONObject g = b.insert("goods", p, "fun");
			g.put("isPromotion", "0");
			g.put("del_flag", "0");
			g.put("create_time", b.now());
			g.put("modify_time", b.now());
			return b.ok(List.of(g));
		});

		// ReviseGoodsActivity: every sent field replaces the item's own.
		db.register("UpGoodsInfo", (b, p) -> {
			JSONObject g = b.first("goods", "id", p.get("id"), "seller_id", p.get("seller_id"), "del_flag", "0");
			if (g == null) {
				return b.refuse("商品不存在");
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!e.getKey().equals("fun") && !e.getKey().equals("id")) {
					g.put(e.getKey(), e.getValue());
				}
			}
			g.put("modify_time", b.now());
			return b.ok(List.of(g));
		});

		// ---- categories (GoodsTypeActivity; the pick dialog of Add/ReviseGoodsActivity) ----

		// Both take the seller's id as "id".
		db.register("getsellertype", (b, p) -> b.ok(b.where("goods_types", "seller_id", p.get("id"))));
		db.register("getsellertypes", (b, p) -> b.ok(b.where("goods_types", "seller_id", p.get("id"))));

		db.register("setGoodsType", (b, p) -> {
			if (b.first("sellers", "id", p.get("seller_id")) == null) {
				return b.refuse("商家不存在");
			}
			JSONObject t = b.insert("goods_types", p, "fun");
			t.put("del_flag", "0");
			t.put("create_time", b.now());
			return b.ok(List.of(t));
		});

		// Rename.
		db.register("upGoodstypes", (b, p) -> {
			JSONObject t = b.first("goods_types", "id", p.get("id"), "seller_id", p.get("seller_id"));
			if (t == null) {
				return b.refuse("类别不存在");
			}
			t.put("name", p.get("name"));
			t.put("modify_time", b.now());
			return b.ok();
		});

		// Delete; goods of the category keep its id and show no category name.
		db.register("upGoodsType", (b, p) -> {
			JSONObject t = b.first("goods_types", "id", p.get("id"), "seller_id", p.get("seller_id"));
			if (t == null) {
				return b.refuse("类别不存在");
			}
			b.table("goods_types").remove(t);
			return b.ok();
		});

		// ---- discount sales (SalesActivity, AddSalesActivity, SalesDetailsActivity) ----

		db.register("getSellerSalesList", (b, p) -> b.ok(newestFirst(b.where("sales", "seller_id", p.get("seller_id")))));

		// Stops a sale.
		db.register("upSalesList", (b, p) -> {
			JSONObject s = b.first("sales", "id", p.get("id"));
			if (s == null) {
				return b.refuse("活动不存在");
			}
			s.put("del_flg", "1");
			return b.ok();
		});

		// Answers the new sale, whose id the app gives to setSalesGoods.
		db.register("setSalesInfo", (b, p) -> {
			if (b.first("sellers", "id", p.get("seller_id")) == null) {
				return b.refuse("商家不存在");
			}
			JSONObject s = b.insert("sales", p, "fun");
			s.put("del_flg", "0");
			s.put("create_time", b.now());
			return b.ok(List.of(s));
		});

		// One goods item of a sale at its discounted price.
		db.register("setSalesGoods", (b, p) -> {
			JSONObject s = b.first("sales", "id", p.get("sid"));
			if (s == null) {
				return b.refuse("活动不存在");
			}
			if (b.first("goods", "id", p.get("goods_id"), "seller_id", s.getString("seller_id")) == null) {
				return b.refuse("商品不存在");
			}
			return b.ok(List.of(b.insert("sales_goods", p, "fun")));
		});

		// The sale's goods: the item's fields with the sale price as price, its own as oldprice.
		db.register("getSalesGoods", (b, p) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject sg : b.where("sales_goods", "sid", p.get("sid"))) {
				JSONObject g = b.first("goods", "id", sg.getString("goods_id"));
				if (g == null) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.putAll(g);
				row.put("id", sg.getString("id"));
				row.put("oldprice", g.getString("price"));
				row.put("price", sg.getString("price"));
				rows.add(row);
			}
			return b.ok(rows);
		});

		// ---- points promotions (IntegralSalesActivity, AddIntegralSalesActivity) ----

		db.register("getIntegralSales", (b, p) -> b.ok(newestFirst(b.where("integral_sales", "seller_id", p.get("seller_id")))));

		db.register("setIntegralSales", (b, p) -> {
			if (b.first("sellers", "id", p.get("seller_id")) == null) {
				return b.refuse("商家不存在");
			}
			JSONObject s = b.insert("integral_sales", p, "fun");
			s.put("outage", "0");
			s.put("create_time", b.now());
			return b.ok(List.of(s));
		});

		// outage "0" is in use: Outage stops a promotion, Outages starts it again.
		db.register("UpIntegralSalesOutage", (b, p) -> outage(b, p.get("id"), "1"));
		db.register("UpIntegralSalesOutages", (b, p) -> outage(b, p.get("id"), "0"));

		// ---- points records (IntegralActivity) ----

		// isconsumption "0" or "1" picks one of the two lists; empty gives both.
		db.register("getIntegralList", (b, p) -> {
			String kind = p.get("isconsumption");
			List<JSONObject> rows = kind == null || kind.isEmpty()
					? b.where("integrals", "seller_id", p.get("seller_id"))
					: b.where("integrals", "seller_id", p.get("seller_id"), "isconsumption", kind);
			return b.ok(newestFirst(rows));
		});

		// Claims an unclaimed record: its amount goes to the seller's balance.
		db.register("upSellerIntegral", (b, p) -> {
			JSONObject r = b.first("integrals", "id", p.get("id"), "seller_id", p.get("seller_id"));
			JSONObject seller = b.first("sellers", "id", p.get("seller_id"));
			if (r == null || seller == null) {
				return b.refuse("记录不存在");
			}
			if (!"0".equals(r.getString("states"))) {
				return b.refuse("已领取");
			}
			r.put("states", "1");
			BigDecimal balance = new BigDecimal(seller.getString("amount")).add(new BigDecimal(r.getString("amount")));
			seller.put("amount", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
			return b.ok();
		});
	}

	private static String pin(Backend b, String id, String isPromotion) {
		JSONObject g = b.first("goods", "id", id, "del_flag", "0");
		if (g == null) {
			return b.refuse("商品不存在");
		}
		g.put("isPromotion", isPromotion);
		return b.ok();
	}

	private static String outage(Backend b, String id, String outage) {
		JSONObject s = b.first("integral_sales", "id", id);
		if (s == null) {
			return b.refuse("活动不存在");
		}
		s.put("outage", outage);
		return b.ok();
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort(Comparator.comparing((JSONObject r) -> -number(r.getString("id"))));
		return rows;
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
