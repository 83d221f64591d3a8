/*
 * Stand-in for the airport service and transport catalogue servers (api/v1/services, api/v1/transportations; they
 * can't be had): each airport's service sections and items, its transport sections, and the pages their items link to.
 * Seeded from stubs/data/services.json; an item's icon is img/<id>.png and its page service/page/<id>.
 */
package stub;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class ServiceApi {
	private JSONObject data;

	public static void register(StubServer s) {
		final ServiceApi a = new ServiceApi();
		s.onReset(() -> a.data = StubData.load("services.json"));
		s.route("api/v1/services", a::services);
		s.route("api/v1/transportations", a::transportations);
		s.route("service/page/*", a::page);
	}

	/** the airport (code) or an empty one */
	private JSONObject airport(Request r) {
		JSONObject airport = r.get("code") == null ? null : data.getJSONObject("airports").getJSONObject(r.get("code"));
		return airport != null ? airport : new JSONObject();
	}

	/**
	 * code: the airport's service_sections and service_items; with key, only the items whose title holds the key. An
	 * airport the catalogue doesn't know gets an answer with neither.
	 */
	Reply services(Request r) {
		JSONObject airport = airport(r);
		if (airport.isEmpty()) {
			return ok(new JSONObject());
		}
		String key = r.get("key");
		JSONArray items = new JSONArray();
		for (Object o : list(airport, "service_items")) {
			JSONObject item = (JSONObject) o;
			if (key == null || item.getString("title").toLowerCase().contains(key.trim().toLowerCase())) {
				items.add(item(item, "service_section_id"));
			}
		}
		JSONObject answer = new JSONObject(true);
		if (key == null) {
			answer.put("service_sections", list(airport, "service_sections"));
		}
		answer.put("service_items", items);
		return ok(answer);
	}

	/** code: the airport's transportation_sections (a page when target_type is "url", else a grid) and their items */
	Reply transportations(Request r) {
		JSONObject airport = airport(r);
		JSONArray items = new JSONArray();
		for (Object o : list(airport, "transportation_items")) {
			items.add(item((JSONObject) o, "transportation_section_id"));
		}
		JSONObject answer = new JSONObject(true);
		answer.put("transportation_sections", list(airport, "transportation_sections"));
		answer.put("transportation_items", items);
		return ok(answer);
	}

	/** service/page/<id>: the page of a service or transport item, or of a transport section shown as a page */
	Reply page(Request r) {
		String id = r.path.substring("service/page/".length());
		for (Object a : data.getJSONObject("airports").values()) {
			JSONObject airport = (JSONObject) a;
			JSONObject page = airport.getJSONObject("pages").getJSONObject(id);
			for (String kind : new String[] { "service_items", "transportation_items" }) {
				for (Object o : list(airport, kind)) {
					if (id.equals(((JSONObject) o).getString("id"))) page = (JSONObject) o;
				}
			}
			if (page != null) {
				return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
						+ "<title>" + page.getString("title") + "</title></head><body><h2>" + page.getString("title") + "</h2><p>"
						+ page.getString("body") + "</p></body></html>");
			}
		}
		Reply no = Reply.html("<html><body><p>没有这个页面: " + id + "</p></body></html>");
		return new Reply(404, no.contentType, no.body);
	}

	/** 200 with the answer, a null seq written out ("seq":null sorts last in the app) */
	private static Reply ok(JSONObject answer) {
		String text = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
		return new Reply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static JSONArray list(JSONObject airport, String name) {
		JSONArray list = airport.getJSONArray(name);
		return list != null ? list : new JSONArray();
	}

	/** an item as the app reads it: with its icon and page, without the page text */
	private static JSONObject item(JSONObject item, String sectionKey) {
		JSONObject o = new JSONObject(true);
		o.put("id", item.getString("id"));
		o.put(sectionKey, item.getString(sectionKey));
		o.put("title", item.getString("title"));
		o.put("icon", StubServer.base() + "/img/" + item.getString("id") + ".png");
		o.put("target_uri", StubServer.base() + "/service/page/" + item.getString("id"));
		o.put("seq", item.get("seq"));
		return o;
	}
}
