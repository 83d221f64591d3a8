/*
 * Stand-in for the home area's calls on the app's JCTApi server (which can't be had): the airport list, the home grid
 * (its cells are the way into the screens no code starts), the ad boards, the named web pages and the version check.
 * Seeded from stubs/data/home.json.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HomeApi {
	private static HomeApi home;
	private JSONObject data;

	public static void register(StubServer s) {
		final HomeApi a = home = new HomeApi();
		s.onReset(() -> a.data = StubData.load("home.json"));
		s.route("JCTApi/MyAirportList", a::myAirportList);
		s.route("JCTApi/HomePageList", a::homePageList);
		s.route("JCTApi/AdvertiseGet", a::advertiseGet);
		s.route("JCTApi/page/*", a::page);
		s.route("JCTApi/CheckVersion", a::checkVersion);
	}

	/** clientID (the app's package name): every airport; the one whose clientId is that name is the app's own */
	Reply myAirportList(Request r) {
		JSONObject o = new JSONObject();
		o.put("resultList", data.getJSONArray("airports"));
		return Reply.ok(o);
	}

	/** the home grid; each cell's serviceAction is the text of an app action ({"type":"activity"|"web", ...}) */
	Reply homePageList(Request r) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONArray list = new JSONArray();
		for (Object c : data.getJSONArray("cells")) {
			JSONObject cell = (JSONObject) c;
			JSONObject o = new JSONObject(true);
			o.put("serviceName", cell.getString("serviceName"));
			o.put("serviceImg", cell.getString("serviceImg"));
			o.put("serviceAction", cell.getJSONObject("serviceAction").toJSONString().replace("{today}", today));
			list.add(o);
		}
		JSONObject o = new JSONObject();
		o.put("resultList", list);
		return Reply.ok(o);
	}

	/** boardPlace: the boards of that place ("0" = home); an unknown or missing place gets the home boards */
	Reply advertiseGet(Request r) {
		JSONObject ads = data.getJSONObject("ads");
		JSONArray boards = ads.getJSONArray(r.get("boardPlace") == null ? "0" : r.get("boardPlace"));
		JSONObject o = new JSONObject();
		o.put("boardList", boards != null ? boards : ads.getJSONArray("0"));
		return Reply.ok(o);
	}

	/** JCTApi/page/<name>: the named page (WebActivity's webID pages and the ad pages) */
	Reply page(Request r) {
		String name = r.path.substring("JCTApi/page/".length());
		JSONObject page = data.getJSONObject("pages").getJSONObject(name);
		if (page == null) {
			Reply no = Reply.html("<html><body><p>没有这个页面: " + name + "</p></body></html>");
			return new Reply(404, no.contentType, no.body);
		}
		return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + page.getString("title") + "</title></head><body><h2>" + page.getString("title") + "</h2>"
				+ page.getString("body") + "</body></html>");
	}

	/** The airport publishes a new version of the app (until the next reset). */
	public static void publishVersion(int versionCode, String versionName) {
		home.data.getJSONObject("version").put("versionCode", versionCode);
		home.data.getJSONObject("version").put("versionName", versionName);
	}

	/** versionCode (the app's): hasNew "1" when the newest version's code is higher (CheckVersionControl's shape) */
	Reply checkVersion(Request r) {
		JSONObject v = data.getJSONObject("version");
		Integer code = r.params.getInteger("versionCode");
		boolean newer = code == null || code < v.getIntValue("versionCode");
		JSONObject o = new JSONObject(true);
		o.put("flag", "0");
		o.put("hasNew", newer ? "1" : "0");
		o.put("versionName", v.getString("versionName"));
		o.put("msg", newer ? v.getString("msg") : "已是最新版本");
		return Reply.ok(o);
	}
}
