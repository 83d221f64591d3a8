/*
 * Stand-in for the airport's Wi-Fi and car-park services (which can't be had): the JCTApi calls CheckAirportWifi,
 * RequestWifiAuth and ParkPrice, the airport Wi-Fi's captive portal (the access probe that R.string.http_test_access_url
 * names, and the portal's login form) and the car-park pages (introduction and tariff). Seeded from stubs/data/wifipark.json.
 * The stand-in serves one phone: whether it is on the airport Wi-Fi (the real server tells by the caller's address) and
 * whether the portal has let it through are this server's state.
 */
package stub;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WifiParkApi {
	private static JSONObject data;
	private static volatile boolean onAirportWifi;
	/** the phone number the portal let through, or null while the phone is held at the portal */
	private static volatile String authorisedPhone;
	/** portal session token (from the probe's redirect) -> the password RequestWifiAuth handed out for it ("" until then) */
	private static final Map<String, String> sessions = new HashMap<>();
	private static final Random random = new Random();

	public static void register(StubServer s) {
		s.onReset(() -> {
			data = StubData.load("wifipark.json");
			onAirportWifi = data.getJSONObject("wifi").getBooleanValue("phoneOnAirportWifi");
			authorisedPhone = null;
			sessions.clear();
		});
		s.route("JCTApi/CheckAirportWifi", r -> checkAirportWifi());
		s.route("access_test", r -> accessTest());
		s.route("JCTApi/RequestWifiAuth", WifiParkApi::requestWifiAuth);
		s.route("portal/login", WifiParkApi::portalLogin);
		s.route("JCTApi/ParkPrice", WifiParkApi::parkPrice);
		s.route("webcontent_sh/clientHtmlV2/park/*", WifiParkApi::parkPage);
	}

	/** The phone joins (true) or leaves the airport Wi-Fi, as the host's network would. */
	public static void joinAirportWifi(boolean on) {
		onAirportWifi = on;
	}

	/** the phone number the portal let the phone through with ("" for none given), or null while it is held there */
	public static String authorisedPhone() {
		return authorisedPhone;
	}

	/** isAirportWifi "1" when the phone is on the airport Wi-Fi, else "0" */
	static Reply checkAirportWifi() {
		JSONObject o = new JSONObject();
		o.put("flag", "0");
		o.put("isAirportWifi", onAirportWifi ? "1" : "0");
		return Reply.ok(o);
	}

	/** The access probe: through once the portal let the phone through; before that the portal redirects to its page. */
	static Reply accessTest() {
		if (onAirportWifi && authorisedPhone == null) {
			String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			sessions.put(token, "");
			JSONObject wifi = data.getJSONObject("wifi");
			return Reply.redirect(wifi.getString("portalPage") + "?ssid=" + wifi.getString("ssid") + "&token=" + token);
		}
		return Reply.html("<html><body>ok</body></html>");
	}

	/**
	 * redirectionURL (the portal redirect the probe met), userPhone: the portal's login form for that session, with a
	 * password issued for it.
	 */
	static Reply requestWifiAuth(Request r) {
		String token = query(r.get("redirectionURL"), "token");
		if (token == null || !sessions.containsKey(token)) {
			return Reply.refuse("无效的认证地址");
		}
		String phone = r.get("userPhone") == null ? "" : r.get("userPhone");
		String password = String.format(Locale.US, "%06d", random.nextInt(1000000));
		sessions.put(token, password);
		JSONArray form = new JSONArray();
		form.add(param("token", token));
		form.add(param("username", phone));
		form.add(param("password", password));
		JSONObject o = new JSONObject();
		o.put("flag", "0");
		o.put("requestURL", data.getJSONObject("wifi").getString("loginUrl"));
		o.put("paramArray", form);
		return Reply.ok(o);
	}

	/** the portal's login (form POST token, username, password): lets the phone through */
	static Reply portalLogin(Request r) {
		String password = sessions.get(r.get("token"));
		if (password == null || password.isEmpty() || !password.equals(r.get("password"))) {
			Reply no = Reply.html("<html><body>认证失败</body></html>");
			return new Reply(403, no.contentType, no.body);
		}
		sessions.remove(r.get("token"));
		authorisedPhone = r.get("username") == null ? "" : r.get("username");
		return Reply.html("<html><body>认证成功，您已可以上网</body></html>");
	}

	/** team (car park "1" or "2"), hour (decimal hours, "1.50"): the fee for a small (minMoney) and a large (maxMoney) vehicle */
	static Reply parkPrice(Request r) {
		JSONObject park = data.getJSONObject("parks").getJSONObject(String.valueOf(r.get("team")));
		if (park == null) {
			return Reply.refuse("没有这个停车场");
		}
		double hours;
		try {
			hours = Double.parseDouble(r.get("hour").replace(',', '.'));
		} catch (RuntimeException e) {
			return Reply.refuse("停车时长不对");
		}
		long minutes = Math.round(hours * 60);
		JSONObject o = new JSONObject();
		o.put("flag", "0");
		o.put("minMoney", String.valueOf(fee(park, park.getJSONObject("small"), minutes)));
		o.put("maxMoney", String.valueOf(fee(park, park.getJSONObject("large"), minutes)));
		return Reply.ok(o);
	}

	/** free up to freeMinutes; then per day: the first started hour, each further started hour, at most dayMax */
	static int fee(JSONObject park, JSONObject tariff, long minutes) {
		if (minutes <= park.getIntValue("freeMinutes")) {
			return 0;
		}
		int dayMax = tariff.getIntValue("dayMax");
		long days = minutes / (24 * 60);
		long startedHours = (minutes % (24 * 60) + 59) / 60;
		int rest = startedHours == 0 ? 0
				: (int) Math.min(dayMax, tariff.getIntValue("firstHour") + (startedHours - 1) * tariff.getIntValue("perHour"));
		return (int) (days * dayMax + rest);
	}

	/** tccjst<team>.html: the car park's introduction; jgcx_<team>.html: its tariff, from the tariff data */
	static Reply parkPage(Request r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		String title;
		String body;
		if (name.matches("jgcx_\\d+\\.html") && data.getJSONObject("parks").containsKey(name.substring(5, name.length() - 5))) {
			JSONObject park = data.getJSONObject("parks").getJSONObject(name.substring(5, name.length() - 5));
			title = park.getString("name") + "收费标准";
			body = "<p>" + park.getIntValue("freeMinutes") + "分钟内免费。</p>" + tariffRow("小型车", park.getJSONObject("small"))
					+ tariffRow("大型车", park.getJSONObject("large"));
		} else if (data.getJSONObject("pages").containsKey(name)) {
			JSONObject page = data.getJSONObject("pages").getJSONObject(name);
			title = page.getString("title");
			body = page.getString("body");
		} else {
			Reply no = Reply.html("<html><body><p>没有这个页面: " + name + "</p></body></html>");
			return new Reply(404, no.contentType, no.body);
		}
		return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>");
	}

	private static String tariffRow(String kind, JSONObject t) {
		return "<p>" + kind + "：首小时" + t.getIntValue("firstHour") + "元，之后每小时" + t.getIntValue("perHour") + "元，每24小时最高"
				+ t.getIntValue("dayMax") + "元。</p>";
	}

	private static JSONObject param(String key, String value) {
		JSONObject p = new JSONObject(true);
		p.put("paramKey", key);
		p.put("paramValue", value);
		return p;
	}

	/** a query parameter of url, or null */
	private static String query(String url, String key) {
		if (url == null) {
			return null;
		}
		try {
			String q = URI.create(url).getRawQuery();
			if (q == null) {
				return null;
			}
			for (String pair : q.split("&")) {
				if (pair.startsWith(key + "=")) {
					return pair.substring(key.length() + 1);
				}
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
		return null;
	}
}
