// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Accounts holds the sign-in funs: seller and branch login, the seller's record, and the ads;
// registration, the password reset and the user agreement.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;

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

		// RegistActivity, FindpwdActivity: one row whose count is the number of sellers with the phone.
		db.register("getSellerUsername", (b, p) -> {
			JSONObject row = new JSONObject(true);
			row.put("count", String.valueOf(b.where("sellers", "phone_no", p.get("username")).size()));
			return b.ok(List.of(row));
		});

		// RegistActivity: a new seller under review (states "0") with phone cell_no, name and the
		// password's md5 hex; answers the new row. A phone already taken, or a code that the SMS
		// service did not send to it, is refused.
		db.register("registSeller", (b, p) -> {
			if (!SMSSDK.verifyCode(p.get("zone"), p.get("cell_no"), p.get("code"))) {
				return b.refuse("验证码错误");
			}
			if (b.first("sellers", "phone_no", p.get("cell_no")) != null) {
				return b.refuse("该手机号已注册");
			}
			JSONObject seller = new JSONObject(true);
			String id = b.nextId("sellers");
			seller.put("id", id);
			seller.put("name", p.get("name"));
			seller.put("phone_no", p.get("cell_no"));
			seller.put("password", p.get("password"));
			seller.put("states", "0");
			seller.put("notetag", "seller" + id);
			seller.put("create_time", b.now());
			seller.put("modify_time", seller.getString("create_time"));
			for (String k : ZERO_FIELDS) {
				seller.put(k, "0");
			}
			for (String k : EMPTY_FIELDS) {
				seller.put(k, "");
			}
			b.table("sellers").add(seller);
			return b.ok(List.of(seller));
		});

		// FindpwdActivity: sets the password (md5 hex) of the seller with phone cell_no, with the code
		// that the SMS service sent to that phone.
		db.register("findSellerPwd", (b, p) -> {
			if (!SMSSDK.verifyCode(p.get("zone"), p.get("cell_no"), p.get("code"))) {
				return b.refuse("验证码错误");
			}
			JSONObject seller = b.first("sellers", "phone_no", p.get("cell_no"));
			if (seller == null) {
				return b.refuse("用户名不存在");
			}
			seller.put("password", p.get("password"));
			seller.put("modify_time", b.now());
			return b.ok();
		});

		// UserXieyiActivity: the app's info rows; webprivacys holds the user agreement's HTML.
		db.register("getappinfo", (b, p) -> b.ok(b.table("appinfo")));
	}

	// The fields of a new seller's row besides id, phone_no, name, password and the times: counts and
	// amounts start at "0", the rest empty until the seller fills in the shop profile.
	private static final String[] ZERO_FIELDS = { "rating", "rating_environment", "rating_quality",
			"rating_service", "environment", "quality", "count", "amount", "integral", "is_special", "sumdd",
			"sumls", "sumwm", "sumyy", "del_flag", "role", "realamount", "ismap" };
	private static final String[] EMPTY_FIELDS = { "category_id", "distribution", "address",
			"identity_card", "business_license", "seller_pic", "a1", "a2", "a3", "a4", "a5",
			"average_consume", "service_time", "support_channels", "service", "remark", "bank_opening",
			"bank_owner", "bank_cardNo", "alipay_name", "alipay_account", "detail", "lat", "lng",
			"geo_position", "guarantee_percentage", "cause", "cityname", "tag" };

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
