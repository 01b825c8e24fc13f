// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Refunds holds the funs of the comment and refund screens: the shop's rating averages and its
// comments (table "comments", one row per comment, tied to its order by "orderid"), and the
// refund records (table "returns", states "0" pending, "1" done).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

class Refunds {

	static void register(Backend db) {
		// CommentActivity: the seller's averages over its comments, each aspect over the comments
		// that rated it ("0.0" = not rated), one decimal.
		db.register("getSellerAvgRating", (b, p) -> {
			List<JSONObject> rows = b.where("comments", "seller_id", p.get("id"), "del_flag", "0");
			JSONObject avg = new JSONObject(true);
			avg.put("id", p.get("id"));
			avg.put("quality", average(rows, "rating_quality"));
			avg.put("environment", average(rows, "rating_environment"));
			avg.put("service", average(rows, "rating_service"));
			avg.put("distribution", average(rows, "rating_distribution"));
			return b.ok(List.of(avg));
		});

		// CommentActivity: the seller's comments, newest first.
		db.register("getcomment", (b, p) -> {
			List<JSONObject> rows = b.where("comments", "seller_id", p.get("id"), "del_flag", "0");
			rows.sort((x, y) -> y.getString("create_time").compareTo(x.getString("create_time")));
			return b.ok(rows);
		});

		// ReturnsActivity (states "1", done) and ReturnListActivity (states "0", pending): the
		// seller's refund records in that state, newest first.
		db.register("getReturnHistory", (b, p) -> {
			List<JSONObject> rows = b.where("returns", "seller_id", p.get("seller_id"), "states", p.get("states"));
			rows.sort((x, y) -> y.getString("create_time").compareTo(x.getString("create_time")));
			return b.ok(rows);
		});

		// ReturnActivity: refunds the seller's record id that is in the state sent ("0", pending);
		// it becomes done ("1"). Any other record is refused.
		db.register("UpRefund", (b, p) -> {
			JSONObject refund = b.first("returns", "id", p.get("id"),
					"seller_id", p.get("seller_id"), "states", p.get("states"));
			if (refund == null) {
				return b.refuse("退款记录不存在或已处理");
			}
			refund.put("states", "1");
			return b.ok();
		});
	}

	private static String average(List<JSONObject> rows, String key) {
		double sum = 0;
		int n = 0;
		for (JSONObject row : rows) {
			double v = Double.parseDouble(row.getString(key));
			if (v > 0) {
				sum += v;
				n++;
			}
		}
		return String.format(Locale.ROOT, "%.1f", n == 0 ? 0 : sum / n);
	}
}
