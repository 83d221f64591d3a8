/*
 * Stand-in for the norsabex flight-status platform (which can't be had): the one business address the module's
 * AbstractActivity.doBusiness posts to, {action, serviceCode, param, version, key}, answered by service code:
 * 301028 flights by route and day (paged), 300027 flights by number and day, 100074 follow, 200305 unfollow.
 * Every flight of stubs/data/flightstatus.json flies daily; follows are kept per user (userID, "" when logged out).
 * Answer: 200 {"code":"0","data":{...}} (no data: nothing found); a refusal is 400 with msg.
 */
package stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class FlightStatusApi {
	/** the app's package name, which goes into the request key (Tools.getKey) */
	static final String APP = "com.zenlano.jct.normal";

	private static JSONObject data;
	/** the follows: {user, psubid, rflightno, rflightdate, rfromcity, rtocity, ...} */
	private static List<JSONObject> subs;
	private static long nextSubId;

	public static void register(StubServer s) {
		s.onReset(() -> {
			data = StubData.load("flightstatus.json");
			subs = new ArrayList<>();
			nextSubId = 1001;
		});
		s.route("umesdk/business", FlightStatusApi::business);
	}

	/** the user's follows (userID, "" when logged out) */
	public static synchronized List<JSONObject> follows(String user) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject sub : subs) {
			if (sub.getString("user").equals(user)) list.add(sub);
		}
		return list;
	}

	static synchronized Reply business(Request r) {
		JSONObject p = r.params.getJSONObject("param");
		if (p == null) p = new JSONObject();
		String user = r.userID() == null ? "" : r.userID();
		switch (String.valueOf(r.get("serviceCode"))) {
			case "301028":
				if (!key(r, p.getString("rendcity"), p.getString("rdate"), p.getString("rstartcity"))) return Reply.refuse("请求密钥错误");
				return byRoute(p);
			case "300027":
				if (!key(r, p.getString("rflycode"), p.getString("rendcity"), p.getString("rstartcity"), p.getString("rdate"))) return Reply.refuse("请求密钥错误");
				return byCode(p);
			case "100074":
				return follow(p, user);
			case "200305":
				return unfollow(p, user);
			default:
				return Reply.refuse("没有这个服务: " + r.get("serviceCode"));
		}
	}

	/** rstartcity, rendcity, rdate, page (from 0): {ppage, ptotalpage, pflystatus} */
	static Reply byRoute(JSONObject p) {
		String day = p.getString("rdate");
		JSONArray all = new JSONArray();
		for (Object o : data.getJSONArray("flights")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("pairport1").equals(p.getString("rstartcity")) && f.getString("pairport2").equals(p.getString("rendcity"))) {
				all.add(flight(f, day));
			}
		}
		int size = data.getIntValue("pageSize");
		int page = p.getIntValue("page");
		int pages = (all.size() + size - 1) / size;
		if (page < 0 || page >= pages) return found(null);
		JSONObject o = new JSONObject(true);
		o.put("ppage", page);
		o.put("ptotalpage", pages);
		o.put("pflystatus", new JSONArray(all.subList(page * size, Math.min(all.size(), (page + 1) * size))));
		return found(o);
	}

	/** rflycode, rdate (+ rstartcity, rendcity when given): {ptype "1", s2cFlightStatusReturnForSDKList} */
	static Reply byCode(JSONObject p) {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("flights")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("pflycode").equalsIgnoreCase(p.getString("rflycode")) && match(p.getString("rstartcity"), f.getString("pairport1"))
					&& match(p.getString("rendcity"), f.getString("pairport2"))) {
				list.add(flight(f, p.getString("rdate")));
			}
		}
		if (list.isEmpty()) return found(null);
		JSONObject o = new JSONObject(true);
		o.put("ptype", "1");
		o.put("s2cFlightStatusReturnForSDKList", list);
		return found(o);
	}

	/** C2sAddAttention: {result 0 (psubid), -1 no such flight, -2 already followed} */
	static Reply follow(JSONObject p, String user) {
		JSONObject o = new JSONObject(true);
		boolean flies = false;
		for (Object f : data.getJSONArray("flights")) {
			JSONObject fl = (JSONObject) f;
			flies |= fl.getString("pflycode").equals(p.getString("rflightno")) && fl.getString("pairport1").equals(p.getString("rfromcity"))
					&& fl.getString("pairport2").equals(p.getString("rtocity"));
		}
		if (!flies || p.getString("rflightdate") == null) {
			o.put("result", -1);
			return found(o);
		}
		for (JSONObject sub : follows(user)) {
			if (sub.getString("rflightno").equals(p.getString("rflightno")) && sub.getString("rflightdate").equals(p.getString("rflightdate"))
					&& sub.getString("rfromcity").equals(p.getString("rfromcity")) && sub.getString("rtocity").equals(p.getString("rtocity"))) {
				o.put("result", -2);
				return found(o);
			}
		}
		JSONObject sub = new JSONObject(true);
		sub.putAll(p);
		sub.put("user", user);
		sub.put("psubid", nextSubId++);
		subs.add(sub);
		o.put("result", 0);
		o.put("psubid", sub.getLongValue("psubid"));
		return found(o);
	}

	/** C2sCancelSubFs: {result 0 all cancelled, -1 one of them is not the user's follow (none cancelled)} */
	static Reply unfollow(JSONObject p, String user) {
		JSONArray ids = p.getJSONArray("subidList");
		List<JSONObject> mine = follows(user);
		List<JSONObject> gone = new ArrayList<>();
		JSONObject o = new JSONObject(true);
		o.put("result", -1);
		if (ids == null || ids.isEmpty()) return found(o);
		for (Object id : ids) {
			JSONObject hit = null;
			for (JSONObject sub : mine) {
				if (sub.getString("psubid").equals(String.valueOf(id))) hit = sub;
			}
			if (hit == null) return found(o);
			gone.add(hit);
		}
		subs.removeAll(gone);
		o.put("result", 0);
		return found(o);
	}

	/** a schedule entry as the flight of that day */
	private static JSONObject flight(JSONObject f, String day) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "pflycode", "pname", "pairport1", "pairport2", "pcity1", "pcity2", "pstate" }) {
			o.put(k, f.getString(k));
		}
		o.put("pdate1", day);
		o.put("pplantime1", day + " " + f.getString("dep"));
		o.put("pplantime2", day + " " + f.getString("arr"));
		return o;
	}

	private static boolean match(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equals(value);
	}

	private static Reply found(JSONObject d) {
		JSONObject o = new JSONObject(true);
		o.put("code", "0");
		o.put("msg", d == null ? "没有找到" : "");
		if (d != null) o.put("data", d);
		return Reply.ok(o);
	}

	/** the key Tools.getKey makes: MD5 (hex) of the values (null as "") and the app's package name */
	private static boolean key(Request r, String... values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			if (v != null) sb.append(v);
		}
		sb.append(APP);
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d)).equals(r.get("key"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
