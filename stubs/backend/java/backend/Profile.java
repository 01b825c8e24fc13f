// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Profile holds the funs of these screens: shop profile and cities.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

class Profile {

	static void register(Backend db) {
		// CityActivity: every city, as {id, name}.
		db.register("getCityList", (b, p) -> b.ok(b.table("cities")));

		// UserInfoActivity: writes the sent fields into the seller's row; "city" is a city id and
		// sets geo_position and cityname. Answers the updated row.
		db.register("upSellerInfo", (b, p) -> {
			JSONObject seller = b.first("sellers", "id", p.get("id"));
			if (seller == null) {
				return b.refuse("商家不存在");
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (seller.containsKey(e.getKey()) && !e.getKey().equals("id")) {
					seller.put(e.getKey(), e.getValue());
				}
			}
			JSONObject city = b.first("cities", "id", p.get("city"));
			if (city != null) {
				seller.put("geo_position", city.getString("id"));
				seller.put("cityname", city.getString("name"));
			}
			seller.put("modify_time", b.now());
			return b.ok(List.of(seller));
		});
	}
}
