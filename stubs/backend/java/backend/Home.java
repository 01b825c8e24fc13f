// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Home holds the funs of these screens: news, withdrawals and feedback.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

class Home {

	static void register(Backend db) {
		// NewActivity: the seller's news not deleted, newest first.
		db.register("getSellerNews", (b, p) -> {
			List<JSONObject> rows = b.where("news", "seller_id", p.get("seller_id"), "del_flag", "0");
			rows.sort((x, y) -> y.getString("create_time").compareTo(x.getString("create_time")));
			return b.ok(rows);
		});

		// NewActivity's long press: marks the news deleted.
		db.register("upNewsList", (b, p) -> {
			JSONObject row = b.first("news", "id", p.get("id"));
			if (row == null) {
				return b.refuse("消息不存在");
			}
			row.put("del_flag", "1");
			return b.ok();
		});

		// WithDrawActivity: the withdrawable amount and the account total of the seller ("id").
		db.register("getSellerAmount", (b, p) -> {
			JSONObject seller = b.first("sellers", "id", p.get("id"));
			if (seller == null) {
				return b.refuse("商家不存在");
			}
			return b.ok(List.of(seller));
		});

		// WithDrawActivity: the seller's withdrawal records, newest first.
		db.register("getSellerWithDraw", (b, p) -> {
			List<JSONObject> rows = b.where("withdraws", "seller_id", p.get("seller_id"), "del_flag", "0");
			rows.sort((x, y) -> y.getString("createtime").compareTo(x.getString("createtime")));
			return b.ok(rows);
		});

		// WithDrawActivity: a request ("0", pending) taken off the withdrawable amount; answers the
		// seller with the new amount.
		db.register("setSellerWithDraw", (b, p) -> {
			JSONObject seller = b.first("sellers", "id", p.get("seller_id"));
			if (seller == null) {
				return b.refuse("商家不存在");
			}
			BigDecimal balance = new BigDecimal(seller.getString("amount"));
			BigDecimal amount = new BigDecimal(p.get("amount"));
			JSONObject row = b.insert("withdraws", p, "fun");
			row.put("states", "0");
			row.put("del_flag", "0");
			row.put("createtime", b.now());
			seller.put("amount", balance.subtract(amount).toPlainString());
			return b.ok(List.of(seller));
		});

		// FeedBackActivity: stores the seller's feedback.
		db.register("setSellerFeedback", (b, p) -> {
			JSONObject row = b.insert("feedbacks", p, "fun");
			row.put("createtime", b.now());
			return b.ok();
		});
	}
}
