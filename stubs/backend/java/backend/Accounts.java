// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Accounts holds the sign-in funs: seller and branch login, the seller's record, and the ads.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Accounts {

	static void register(Backend db) {
		// LoginActivity: username = phone, password = md5 hex. Unknown phone: refused; wrong
		// password: OK with no rows. The app shows the same toast for both.
		db.register("LoginSeller", (b, p) -> {
			JSONObject seller = b.first("sellers", "phone_no", p.get("username"));
			if (seller == null) {
				return b.refuse("用户名不存在");
			}
			if (!seller.getString("password").equals(p.get("password"))) {
				return b.ok();
			}
			return b.ok(List.of(seller));
		});

		// LoginActivity, "cellphone:username": answers the shop's seller row with the branch's role.
		db.register("LoginSellers", (b, p) -> {
			JSONObject branch = b.first("seller_branches",
					"cellphone", p.get("cellphone"), "username", p.get("username"));
			if (branch == null) {
				return b.refuse("用户名不存在");
			}
			if (!branch.getString("password").equals(p.get("password"))) {
				return b.ok();
			}
			JSONObject seller = b.first("sellers", "id", branch.getString("seller_id"));
			if (seller == null) {
				return b.refuse("商家不存在");
			}
			JSONObject row = new JSONObject(true);
			row.putAll(seller);
			row.put("role", branch.getString("role"));
			return b.ok(List.of(row));
		});

		// MainActivity, DemoActivity, UserInfoActivity: the seller by id.
		db.register("getSellerInfo", (b, p) -> {
			JSONObject seller = b.first("sellers", "id", p.get("id"));
			if (seller == null) {
				return b.refuse("商家不存在");
			}
			return b.ok(List.of(seller));
		});

		// The banner of many screens: active ads of the type, for the city or for every city
		// (city ""), by ordernum.
		db.register("getSellerAdInfo", (b, p) -> {
			String city = p.get("city") == null ? "" : p.get("city");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject ad : b.where("ads", "type", p.get("type"), "isactive", "1")) {
				String adCity = ad.getString("city");
				if (adCity == null || adCity.isEmpty() || adCity.equals(city)) {
					rows.add(ad);
				}
			}
			rows.sort((x, y) -> Integer.compare(number(x.getString("ordernum")), number(y.getString("ordernum"))));
			return b.ok(rows);
		});
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
