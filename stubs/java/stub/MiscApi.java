/*
 * Stand-in for the app's JCTApi calls of the airport buses, airport messages and important notices and the push poll,
 * and for the payment platform's test calls of the pay test bench (none of these servers can be had):
 * - BusLine: every line, once per direction (updown "0" as listed, "1" reversed); BusDynamic: the line and the bus
 *   nearest before the boarding station. Buses run busesEveryStations stations apart and move half a station on
 *   every BusDynamic call of their line and direction, so the bus moves between the app's polls.
 * - messageList (new list) and MessageList (legacy): the airport messages, newest first, a page at a time;
 *   importancenotice: the notices, each with its page at JCTApi/notice/<id>.
 * - msg_getMsg: the next push message queued for the user (r.userID(); "" when none is logged in), queued by tests and
 *   tries with MiscApi.push(...); none queued is a refusal (the caller takes isContinue alone as a message).
 * - XPlatform/AlipayRequest, jct_appClient/ConfirmOrder, PayPlatform/WeChatPayStrOfApp: a test payment order of the
 *   platform (kept, unpaid) and the pay object the SDK takes.
 * Seeded from stubs/data/misc.json.
 */
package stub;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MiscApi {
	private static JSONObject data;
	/** lineID/updown -> position of the first bus, in stations from the line's first station (0 <= p < spacing) */
	private static final Map<String, Double> buses = new HashMap<>();
	/** userID -> push messages not fetched yet */
	private static final Map<String, Deque<JSONObject>> pushes = new HashMap<>();
	/** orderId -> the platform's test payment order {orderId, subject, totalFee, payWay, notifyUrl, state} */
	private static final Map<String, JSONObject> payOrders = new LinkedHashMap<>();

	public static void register(StubServer s) {
		s.onReset(() -> {
			synchronized (MiscApi.class) {
				data = StubData.load("misc.json");
				buses.clear();
				pushes.clear();
				payOrders.clear();
			}
		});
		s.route("JCTApi/BusLine", MiscApi::busLine);
		s.route("JCTApi/BusDynamic", MiscApi::busDynamic);
		s.route("JCTApi/messageList", MiscApi::messageList);
		s.route("JCTApi/MessageList", MiscApi::messageList);
		s.route("JCTApi/importancenotice", MiscApi::importancenotice);
		s.route("JCTApi/notice/*", MiscApi::noticePage);
		s.route("JCTApi/msg_getMsg", MiscApi::getMsg);
		s.route("XPlatform/AlipayRequest", MiscApi::alipayRequest);
		s.route("jct_appClient/ConfirmOrder", MiscApi::confirmOrder);
		s.route("PayPlatform/WeChatPayStrOfApp", MiscApi::wechatPayStr);
	}

	/** the state as seeded (bus lines, messages, notices); a test may change it until the next reset */
	public static synchronized JSONObject data() {
		return data;
	}

	/** Queues a push message for the user ("" = no user logged in): type "0" a message, "1" a flight (FFID its id). */
	public static synchronized void push(String userID, String type, String msg, String FFID) {
		JSONObject m = new JSONObject(true);
		m.put("type", type);
		m.put("msg", msg);
		m.put("FFID", FFID == null ? "" : FFID);
		pushes.computeIfAbsent(userID == null ? "" : userID, k -> new ArrayDeque<>()).addLast(m);
	}

	/** the platform's test payment order, or null */
	public static synchronized JSONObject payOrder(String orderId) {
		return payOrders.get(orderId);
	}

	private static Reply ok(JSONObject o) {
		o.put("flag", "0");
		return Reply.ok(o);
	}

	// ---- buses

	/** the stations of the line in the direction's order */
	private static List<JSONObject> stations(JSONObject line, String updown) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : line.getJSONArray("stations")) {
			list.add((JSONObject) o);
		}
		if ("1".equals(updown)) {
			java.util.Collections.reverse(list);
		}
		return list;
	}

	private static JSONObject line(String lineID) {
		for (Object o : data.getJSONObject("bus").getJSONArray("lines")) {
			if (((JSONObject) o).getString("lineID").equals(lineID)) return (JSONObject) o;
		}
		return null;
	}

	static synchronized Reply busLine(Request r) {
		JSONObject bus = data.getJSONObject("bus");
		JSONArray list = new JSONArray();
		for (String updown : new String[] { "0", "1" }) {
			for (Object o : bus.getJSONArray("lines")) {
				JSONObject line = (JSONObject) o;
				JSONObject l = new JSONObject(true);
				l.put("lineID", line.getString("lineID"));
				l.put("lineName", line.getString("lineName"));
				l.put("updown", updown);
				// Boarding (station1) and alighting (station) choices: the same stations in the same order
				// (none for a line without stations).
				if (line.containsKey("stations")) {
					l.put("station", stations(line, updown));
					l.put("station1", stations(line, updown));
				}
				list.add(l);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("prompt", bus.getString("prompt"));
		o.put("busLine", list);
		return ok(o);
	}

	/** stations as the app shows a bus count: "2" or "1.5" */
	private static String num(double n) {
		return n == Math.floor(n) ? String.valueOf((long) n) : String.valueOf(n);
	}

	/** lineID, updown, startStationID, targetStationID (target after start) */
	static synchronized Reply busDynamic(Request r) {
		JSONObject line = line(r.get("lineID"));
		if (line == null) return Reply.refuse("没有这条线路");
		String updown = "1".equals(r.get("updown")) ? "1" : "0";
		List<JSONObject> stations = stations(line, updown);
		int start = -1, target = -1;
		for (int i = 0; i < stations.size(); i++) {
			String id = stations.get(i).getString("stationID");
			if (id.equals(r.get("startStationID"))) start = i;
			if (id.equals(r.get("targetStationID"))) target = i;
		}
		if (start < 0 || target <= start) return Reply.refuse("请选择本线路的上车站和其后的下车站");
		JSONObject bus = data.getJSONObject("bus");
		int spacing = bus.getIntValue("busesEveryStations");
		int minutes = bus.getIntValue("minutesPerStation");
		String key = line.getString("lineID") + "/" + updown;
		double p = buses.getOrDefault(key, 0.0);
		// the bus at or before the boarding station nearest to it (buses are at p, p + spacing, ...)
		double car = start - ((start - p) % spacing + spacing) % spacing;
		buses.put(key, (p + 0.5) % spacing);

		JSONObject o = new JSONObject(true);
		o.put("startStationID", r.get("startStationID"));
		o.put("targetStationID", r.get("targetStationID"));
		o.put("price", line.getString("price"));
		o.put("lineName", line.getString("lineName"));
		o.put("lineTime", line.getString("lineTime"));
		o.put("station", stations);
		if (car >= 0) {
			JSONObject c = new JSONObject(true);
			c.put("arriveStartStationNum", num(start - car));
			c.put("arriveStartStationTime", String.valueOf(Math.round((start - car) * minutes)));
			c.put("arrivetargetStationNum", num(target - car));
			c.put("arrivetargetStationTime", String.valueOf(Math.round((target - car) * minutes)));
			o.put("carInfo", c);
		}
		return ok(o);
	}

	// ---- messages and notices

	/** pageNumber (from 1): that page of the messages, newest first, and totalPage */
	static synchronized Reply messageList(Request r) {
		List<JSONObject> all = new ArrayList<>();
		for (Object o : data.getJSONArray("messages")) {
			all.add((JSONObject) o);
		}
		all.sort((a, b) -> b.getString("addTime").compareTo(a.getString("addTime")));
		int size = data.getIntValue("messagesPerPage");
		Integer page = r.params.getInteger("pageNumber");
		int p = page == null || page < 1 ? 1 : page;
		JSONArray list = new JSONArray();
		for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) {
			list.add(all.get(i));
		}
		JSONObject o = new JSONObject(true);
		o.put("totalPage", (all.size() + size - 1) / size);
		o.put("messageList", list);
		return ok(o);
	}

	/** every notice, newest first, with the URL of its page */
	static synchronized Reply importancenotice(Request r) {
		List<JSONObject> all = new ArrayList<>();
		for (Object o : data.getJSONArray("notices")) {
			all.add((JSONObject) o);
		}
		all.sort((a, b) -> b.getString("addTime").compareTo(a.getString("addTime")));
		JSONArray list = new JSONArray();
		for (JSONObject n : all) {
			JSONObject item = new JSONObject(true);
			item.put("noticeName", n.getString("noticeName"));
			item.put("noticeUrl", StubServer.base() + "/JCTApi/notice/" + n.getString("id"));
			item.put("addTime", n.getString("addTime"));
			list.add(item);
		}
		JSONObject o = new JSONObject(true);
		o.put("noticeAirportList", list);
		return ok(o);
	}

	/** JCTApi/notice/<id>: the notice's page */
	static synchronized Reply noticePage(Request r) {
		String id = r.path.substring("JCTApi/notice/".length());
		for (Object o : data.getJSONArray("notices")) {
			JSONObject n = (JSONObject) o;
			if (n.getString("id").equals(id)) {
				return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.getString("noticeName")
						+ "</title></head><body><h2>" + n.getString("noticeName") + "</h2><p>" + n.getString("addTime")
						+ "</p>" + n.getString("body") + "</body></html>");
			}
		}
		Reply no = Reply.html("<html><body><p>公告不存在</p></body></html>");
		return new Reply(404, no.contentType, no.body);
	}

	// ---- push

	/** the user's next queued message {type, msg, FFID}; none queued: refused */
	static synchronized Reply getMsg(Request r) {
		Deque<JSONObject> q = pushes.get(r.userID() == null ? "" : r.userID());
		if (q == null || q.isEmpty()) return Reply.refuse("没有新消息");
		return ok(q.removeFirst());
	}

	// ---- payment platform (test orders)

	private static JSONObject payOrder(String orderId, String subject, String totalFee, String payWay, String notifyUrl) {
		JSONObject o = new JSONObject(true);
		o.put("orderId", orderId);
		o.put("subject", subject);
		o.put("totalFee", totalFee);
		o.put("payWay", payWay);
		o.put("notifyUrl", notifyUrl);
		o.put("state", "unpaid");
		payOrders.put(orderId, o);
		return o;
	}

	/** the Alipay order string the Alipay SDK takes */
	private static String alipayStr(JSONObject order) {
		// The partner and sign are fixed text in this stub, unlike a real Alipay order string,
		// whose sign is an RSA signature over the other fields that Alipay checks before it takes
		// the payment.
		return "partner=\"stub-partner\"&out_trade_no=\"" + order.getString("orderId") + "\"&subject=\""
				+ order.getString("subject") + "\"&total_fee=\"" + order.getString("totalFee") + "\"&notify_url=\""
				+ order.getString("notifyUrl") + "\"&sign=\"stub-sign\"";
	}

	private static boolean missing(String... values) {
		for (String v : values) {
			if (v == null || v.isEmpty()) return true;
		}
		return false;
	}

	/** orderID, subject, totalFee, notifyUrl: {payStr, orderId} */
	static synchronized Reply alipayRequest(Request r) {
		if (missing(r.get("orderID"), r.get("subject"), r.get("totalFee"))) return Reply.refuse("订单信息不全");
		JSONObject order = payOrder(r.get("orderID"), r.get("subject"), r.get("totalFee"), "al", r.get("notifyUrl"));
		JSONObject o = new JSONObject(true);
		o.put("orderId", order.getString("orderId"));
		o.put("payStr", alipayStr(order));
		return Reply.ok(o);
	}

	/** {head: {userId, appId}, body: {orderId, name, totalPrice, payWay}}: {head: {code, msg}, payObj: {payStr, orderId}} */
	static synchronized Reply confirmOrder(Request r) {
		JSONObject head = r.params.getJSONObject("head");
		JSONObject body = r.params.getJSONObject("body");
		if (head == null || body == null || missing(body.getString("orderId"), body.getString("name"), body.getString("totalPrice"))) {
			return Reply.refuse("订单信息不全");
		}
		String payWay = "wx".equals(body.getString("payWay")) ? "wx" : "al";
		JSONObject order = payOrder(body.getString("orderId"), body.getString("name"), body.getString("totalPrice"), payWay, "");
		JSONObject payObj = new JSONObject(true);
		payObj.put("orderId", order.getString("orderId"));
		payObj.put("payStr", alipayStr(order));
		JSONObject h = new JSONObject(true);
		h.put("code", "0");
		h.put("msg", "下单成功");
		JSONObject o = new JSONObject(true);
		o.put("head", h);
		o.put("payObj", payObj);
		return Reply.ok(o);
	}

	/** orderID, subject, totalFee, appIP, notifyUrl: {payObj: the WeChat Pay request fields and orderId} */
	static synchronized Reply wechatPayStr(Request r) {
		if (missing(r.get("orderID"), r.get("subject"), r.get("totalFee"))) return Reply.refuse("订单信息不全");
		JSONObject order = payOrder(r.get("orderID"), r.get("subject"), r.get("totalFee"), "wx", r.get("notifyUrl"));
		JSONObject payObj = new JSONObject(true);
		payObj.put("orderId", order.getString("orderId"));
		payObj.put("appid", "stub-appid");
		payObj.put("partnerid", "stub-partner");
		payObj.put("prepayid", "wx-prepay-" + order.getString("orderId"));
		payObj.put("noncestr", Long.toHexString(order.getString("orderId").hashCode() & 0xffffffffL));
		payObj.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		payObj.put("package", "Sign=WXPay");
		// The sign is fixed text in this stub, unlike WeChat Pay, where sign is a signature made
		// with the merchant's API key over appid, noncestr, package, partnerid, prepayid and
		// timestamp, and a request whose sign does not match is rejected.
		payObj.put("sign", "stub-sign");
		JSONObject o = new JSONObject(true);
		o.put("payObj", payObj);
		return Reply.ok(o);
	}
}
