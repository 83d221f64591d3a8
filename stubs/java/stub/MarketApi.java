/*
 * Stand-in for the market (food and shop) catalogue calls on the app's JCTApi server (which can't be had): store lists
 * by type, the filter (types and areas), search (hot keywords, category tree, keyword or category), restaurant, deal,
 * shop and goods details. Stores and goods are seeded from stubs/data/market.json; the order calls on these goods are
 * OrderApi's.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MarketApi {
	private static JSONObject data;

	/** the fields of a store row (FoodStoreBean) */
	private static final String[] ROW = { "storeId", "storeName", "ttName", "storeBusinessTime", "storeLogo", "discount", "cut",
			"coupon", "present", "storeShowImgs", "storeType" };
	/** the store fields of a detail answer */
	private static final String[] STORE = { "storeName", "ttName", "storeBusinessTime", "storeAddress", "storePhone", "storeDesc",
			"storeBanner" };

	public static void register(StubServer s) {
		s.onReset(() -> data = StubData.load("market.json"));
		s.route("JCTApi/StoreList", MarketApi::storeList);
		s.route("JCTApi/MarketChoice", MarketApi::marketChoice);
		s.route("JCTApi/MarketChoiceList", MarketApi::marketChoiceList);
		s.route("JCTApi/MarketSearch", MarketApi::marketSearch);
		s.route("JCTApi/MarketSearchList", MarketApi::marketSearchList);
		s.route("JCTApi/RestaurantDetail", MarketApi::restaurantDetail);
		s.route("JCTApi/FoodDetail", MarketApi::foodDetail);
		s.route("JCTApi/ShopDetail", MarketApi::shopDetail);
		s.route("JCTApi/ShopGoodsDetail", MarketApi::shopGoodsDetail);
	}

	/** the catalogue as seeded; a test may change it (more hot keys, a smaller page) until the next reset */
	public static JSONObject catalogue() {
		return data;
	}

	/** the goods (a deal of a restaurant or goods of a shop) with that id, or null */
	public static JSONObject goods(String goodsId) {
		for (Object g : data.getJSONArray("goods")) {
			if (((JSONObject) g).getString("goodsId").equals(goodsId)) return (JSONObject) g;
		}
		return null;
	}

	/** type "0" restaurants / "1" shops, pageNo from 1: storeList (rows), pageCount */
	static Reply storeList(Request r) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject st : stores()) {
			if (st.getString("storeType").equals(r.get("type"))) found.add(st);
		}
		return Reply.ok(page(found, r, data.getIntValue("pageSize"), "storeList"));
	}

	/** type: the filter's choices, typeCode (types of that kind) and place (areas), the first of each meaning all */
	static Reply marketChoice(Request r) {
		JSONArray types = data.getJSONObject("types").getJSONArray(r.get("type"));
		if (types == null) return Reply.refuse("没有这类商家");
		JSONObject o = new JSONObject(true);
		o.put("typeCode", types);
		o.put("place", data.getJSONArray("areas"));
		return Reply.ok(o);
	}

	/**
	 * type; typeCode and areaId: the text of a JSON array of codes (empty, or holding the "all" code, is all); pageNo:
	 * resultList (rows of that type in any of the types and any of the areas), pageCount
	 */
	static Reply marketChoiceList(Request r) {
		List<String> types = codes(r.get("typeCode"), "0");
		List<String> areas = codes(r.get("areaId"), "0");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject st : stores()) {
			if (st.getString("storeType").equals(r.get("type")) && (types.isEmpty() || types.contains(st.getString("ttCode")))
					&& (areas.isEmpty() || areas.contains(st.getString("areaId")))) {
				found.add(st);
			}
		}
		return Reply.ok(page(found, r, data.getIntValue("pageSize"), "resultList"));
	}

	/** the hot keywords (searchKey) and the category tree (typeArr) */
	static Reply marketSearch(Request r) {
		JSONObject o = new JSONObject(true);
		o.put("searchKey", data.getJSONArray("hotKeys"));
		o.put("typeArr", data.getJSONArray("categories"));
		return Reply.ok(o);
	}

	/**
	 * searchKey (in a store's name, category or goods) or typeCode (a category or its sub-categories), airportCode
	 * (when given, that airport's stores), pageNo: resultList, pageCount, flag "0" when nothing matched
	 */
	static Reply marketSearchList(Request r) {
		String key = r.get("searchKey") == null ? "" : r.get("searchKey").trim();
		String code = r.get("typeCode") == null ? "" : r.get("typeCode");
		String airport = r.get("airportCode");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject st : stores()) {
			if (airport != null && !airport.isEmpty() && !airport.equals(st.getString("airportCode"))) continue;
			boolean byCode = !code.isEmpty() && st.getString("ttCode").startsWith(code);
			boolean byKey = !key.isEmpty() && (st.getString("storeName").contains(key) || st.getString("ttName").contains(key)
					|| sellsGoodsNamed(st.getString("storeId"), key));
			if (byCode || byKey) found.add(st);
		}
		JSONObject o = page(found, r, data.getIntValue("searchPageSize"), "resultList");
		o.put("flag", found.isEmpty() ? "0" : "1");
		return Reply.ok(o);
	}

	/** storeId of a restaurant: the store and its deals (restaurantList) */
	static Reply restaurantDetail(Request r) {
		JSONObject st = store(r.get("storeId"), "0");
		if (st == null) return Reply.refuse("没有这家餐厅");
		JSONObject o = storeDetail(st);
		o.put("gradecount", st.getString("gradecount"));
		JSONArray deals = new JSONArray();
		for (JSONObject g : goodsOf(st.getString("storeId"))) {
			deals.add(item(g, g.getString("goodsImg")));
		}
		o.put("restaurantList", deals);
		return Reply.ok(o);
	}

	/** goodsId of a deal: its store's name, prices, description and pictures (goodsImg, comma-separated) */
	static Reply foodDetail(Request r) {
		JSONObject g = goods(r.get("goodsId"));
		if (g == null || !"0".equals(g.getString("type"))) return Reply.refuse("没有这个团购");
		JSONObject o = item(g, g.getString("detailImgs"));
		o.put("storeName", g.getString("storeName"));
		o.put("goodsDesc", g.getString("goodsDesc"));
		return Reply.ok(o);
	}

	/** storeId of a shop: the store and its goods (goodsList) */
	static Reply shopDetail(Request r) {
		JSONObject st = store(r.get("storeId"), "1");
		if (st == null) return Reply.refuse("没有这家商店");
		JSONObject o = storeDetail(st);
		JSONArray list = new JSONArray();
		for (JSONObject g : goodsOf(st.getString("storeId"))) {
			list.add(item(g, g.getString("goodsImg")));
		}
		o.put("goodsList", list);
		return Reply.ok(o);
	}

	/** goodsId of a shop's goods: name, prices and pictures (goodsImg, comma-separated) */
	static Reply shopGoodsDetail(Request r) {
		JSONObject g = goods(r.get("goodsId"));
		if (g == null || !"1".equals(g.getString("type"))) return Reply.refuse("没有这件商品");
		return Reply.ok(item(g, g.getString("detailImgs")));
	}

	private static List<JSONObject> stores() {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : data.getJSONArray("stores")) list.add((JSONObject) o);
		return list;
	}

	private static JSONObject store(String storeId, String type) {
		for (JSONObject st : stores()) {
			if (st.getString("storeId").equals(storeId) && st.getString("storeType").equals(type)) return st;
		}
		return null;
	}

	private static List<JSONObject> goodsOf(String storeId) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : data.getJSONArray("goods")) {
			if (((JSONObject) o).getString("storeId").equals(storeId)) list.add((JSONObject) o);
		}
		return list;
	}

	private static boolean sellsGoodsNamed(String storeId, String key) {
		for (JSONObject g : goodsOf(storeId)) {
			if (g.getString("goodsName").contains(key)) return true;
		}
		return false;
	}

	private static JSONObject storeDetail(JSONObject st) {
		JSONObject o = new JSONObject(true);
		for (String k : STORE) o.put(k, st.getString(k));
		return o;
	}

	/** a goods item as the screens read it (Conpa, ShopDtailBean, FoodDtailBean) */
	private static JSONObject item(JSONObject g, String img) {
		JSONObject o = new JSONObject(true);
		o.put("goodsId", g.getString("goodsId"));
		o.put("goodsName", g.getString("goodsName"));
		o.put("goodsImg", img);
		o.put("afterprice", g.getString("afterprice"));
		o.put("beforeprice", g.getString("beforeprice"));
		return o;
	}

	/** the codes in the text of a JSON array; empty when none is given or the "all" code is among them */
	private static List<String> codes(String text, String all) {
		List<String> list = new ArrayList<>();
		if (text != null && text.trim().startsWith("[")) {
			for (Object c : JSON.parseArray(text)) list.add(String.valueOf(c));
		}
		if (list.contains(all)) list.clear();
		return list;
	}

	/** page pageNo (from 1; outside the pages: empty) of the found stores as rows under key, with pageCount */
	private static JSONObject page(List<JSONObject> found, Request r, int size, String key) {
		int pageNo = r.params.getIntValue("pageNo");
		int pageCount = (found.size() + size - 1) / size;
		JSONArray rows = new JSONArray();
		if (pageNo >= 1) {
			for (int i = (pageNo - 1) * size; i < found.size() && i < pageNo * size; i++) {
				JSONObject row = new JSONObject(true);
				for (String k : ROW) row.put(k, found.get(i).getString(k));
				rows.add(row);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put(key, rows);
		o.put("pageCount", pageCount);
		return o;
	}
}
