/*
 * Stand-in for the app's flight service (app_flightInfo/..., which can't be had) and the older flight calls sent by bare
 * name to JCTApi/<name>: airports, the flights of any day, one flight's detail with its messages, and the flights each
 * user follows (kept per userID, which ServerControl adds to every call of a logged-in user).
 * Seeded from stubs/data/flight.json: the airports and a timetable of flights that fly every day; a day's flights are
 * the timetable put on that day. A flight's state, estimated/actual times and messages follow from the clock (check-in
 * opens 2 h before departure, boarding 40 min before; "delay" and "cancelled" in the timetable make late or cancelled
 * flights). A flight's id is "<flightNo>_<yyyyMMdd>".
 */
package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class FlightApi {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter ID_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

	private JSONObject data;
	/** userID -> the flights followed: {flightNo, day "yyyy-MM-dd", role, attentionId} */
	private final Map<String, List<JSONObject>> follows = new HashMap<>();
	private int nextAttentionId;

	public static void register(StubServer s) {
		final FlightApi a = new FlightApi();
		s.onReset(() -> {
			a.data = StubData.load("flight.json");
			a.follows.clear();
			a.nextAttentionId = 1;
		});
		s.route("app_flightInfo/airportList", a::airportList);
		s.route("app_flightInfo/flightInfoList", a::flightInfoList);
		s.route("app_flightInfo/flightInfoDetail", a::flightInfoDetail);
		s.route("app_flightInfo/attentionAdd", a::attentionAdd);
		s.route("app_flightInfo/attentionList", a::attentionList);
		s.route("app_flightInfo/attentionCancel", a::attentionCancel);
		s.route("app_flightInfo/attentionNewest", a::attentionNewest);
		s.route("JCTApi/delAttention", a::delAttention);
		s.route("JCTApi/addAttention", a::addAttention);
		s.route("JCTApi/flightMsgList", a::flightMsgList);
		s.route("JCTApi/attentionFlight", a::attentionFlight);
	}

	/** every airport {code, name, spell, orderChar, type ("0" domestic), hot ("0" not hot)}, by orderChar then spell */
	Reply airportList(Request r) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : data.getJSONArray("airports")) {
			JSONObject a = (JSONObject) o;
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "code", "name", "spell", "orderChar", "type", "hot" }) {
				b.put(k, a.getString(k));
			}
			list.add(b);
		}
		list.sort(Comparator.comparing((JSONObject b) -> b.getString("orderChar")).thenComparing(b -> b.getString("spell")));
		JSONObject o = ok();
		o.put("datas", list);
		return Reply.ok(o);
	}

	/**
	 * The flights of a day (flightPlanDay, default today) by route (flightDepCode + flightArrCode) or by number (flightNo,
	 * any part of it), by departure time, page pageNo (from 1) of pageSize; flights the user follows carry attentionId.
	 */
	Reply flightInfoList(Request r) {
		LocalDate day = day(r.get("flightPlanDay"));
		if (day == null) {
			return Reply.refuse("日期格式不正确");
		}
		String dep = r.get("flightDepCode"), arr = r.get("flightArrCode"), no = r.get("flightNo");
		boolean byNumber = no != null && !no.trim().isEmpty();
		if (!byNumber && (empty(dep) || empty(arr))) {
			return Reply.refuse("请输入航班号或出发、到达机场");
		}
		List<JSONObject> found = new ArrayList<>();
		for (Object o : data.getJSONArray("timetable")) {
			JSONObject t = (JSONObject) o;
			boolean match = byNumber ? t.getString("flightNo").toUpperCase().contains(no.trim().toUpperCase())
					: t.getString("dep").equals(dep) && t.getString("arr").equals(arr);
			if (match) {
				found.add(t);
			}
		}
		found.sort(Comparator.comparing((JSONObject t) -> t.getString("depTime")));
		int size = data.getIntValue("pageSize");
		int pageNo = Math.max(1, r.params.getIntValue("pageNo"));
		JSONArray datas = new JSONArray();
		for (int i = (pageNo - 1) * size; i < Math.min(found.size(), pageNo * size); i++) {
			datas.add(flight(found.get(i), day, r.userID(), false));
		}
		JSONObject o = ok();
		o.put("datas", datas);
		o.put("recordCount", found.size());
		o.put("pageCount", (found.size() + size - 1) / size);
		o.put("pageNo", pageNo);
		return Reply.ok(o);
	}

	/** id "<flightNo>_<yyyyMMdd>" (flightPlanDay is taken when the id has no day): the whole flight with its messages */
	Reply flightInfoDetail(Request r) {
		String id = r.get("id");
		JSONObject t = timetable(id == null ? null : id.split("_")[0]);
		LocalDate day = id != null && id.contains("_") ? idDay(id) : day(r.get("flightPlanDay"));
		if (t == null || day == null) {
			return Reply.refuse("没有这个航班");
		}
		JSONObject o = flight(t, day, r.userID(), true);
		o.put("flag", "0");
		return Reply.ok(o);
	}

	/** params: [{flightDepTimePlan, flightNo, role "1" 乘机 / "2" 送机 / "3" 接机}]; all are followed or none */
	Reply attentionAdd(Request r) {
		if (empty(r.userID())) {
			return flag("1", "请先登录");
		}
		Object p = r.params.get("params");
		JSONArray params = p instanceof JSONArray ? (JSONArray) p : p instanceof String ? JSON.parseArray((String) p) : null;
		if (params == null || params.isEmpty()) {
			return flag("1", "请选择要关注的航班");
		}
		List<JSONObject> adds = new ArrayList<>();
		for (Object o : params) {
			JSONObject a = (JSONObject) o;
			JSONObject t = timetable(a.getString("flightNo"));
			LocalDateTime plan = time(a.getString("flightDepTimePlan"));
			if (t == null || plan == null || !plan.toLocalTime().equals(LocalTime.parse(t.getString("depTime")))) {
				return flag("1", "没有这个航班: " + a.getString("flightNo") + " " + a.getString("flightDepTimePlan"));
			}
			if (!"1".equals(a.getString("role")) && !"2".equals(a.getString("role")) && !"3".equals(a.getString("role"))) {
				return flag("1", "请选择您的身份: " + a.getString("flightNo"));
			}
			adds.add(a);
		}
		for (JSONObject a : adds) {
			follow(r.userID(), timetable(a.getString("flightNo")), time(a.getString("flightDepTimePlan")).toLocalDate(), a.getString("role"));
		}
		return flag("0", "关注成功");
	}

	/** the user's followed flights, by departure time; attentionType "current" (today or later) or "history" */
	Reply attentionList(Request r) {
		JSONObject o = ok();
		o.put("datas", followed(r.userID()));
		return Reply.ok(o);
	}

	/** flightNo + flightDepTimePlan (as attentionList gave them): no longer followed */
	Reply attentionCancel(Request r) {
		LocalDateTime plan = time(r.get("flightDepTimePlan"));
		JSONObject f = plan == null ? null : find(r.userID(), r.get("flightNo"), plan.toLocalDate());
		if (f == null) {
			return Reply.refuse("没有关注这个航班");
		}
		follows.get(r.userID()).remove(f);
		return flag("0", "已取消关注");
	}

	/** the one followed flight to show on Home: the first current one not yet arrived, else the last current one */
	Reply attentionNewest(Request r) {
		JSONObject newest = null;
		for (JSONObject f : followed(r.userID())) {
			if ("current".equals(f.getString("attentionType"))) {
				newest = f;
				if (!"ARR".equals(f.getString("flightState")) && !"CAN".equals(f.getString("flightState"))) {
					break;
				}
			}
		}
		if (newest == null) {
			return flag("1", "没有关注的航班");
		}
		newest.put("flag", "0");
		return Reply.ok(newest);
	}

	/** flightID: no longer followed ({"code":"0"}) */
	Reply delAttention(Request r) {
		String id = r.get("flightID");
		LocalDate day = id == null ? null : idDay(id);
		JSONObject f = day == null ? null : find(r.userID(), id.split("_")[0], day);
		if (f == null) {
			return refuseCode("没有关注这个航班");
		}
		follows.get(r.userID()).remove(f);
		JSONObject o = ok();
		o.put("code", "0");
		return Reply.ok(o);
	}

	/** flightID, role, phone: followed with that role ({"code":"0"}) */
	Reply addAttention(Request r) {
		String id = r.get("flightID");
		JSONObject t = timetable(id == null ? null : id.split("_")[0]);
		LocalDate day = id == null ? null : idDay(id);
		if (empty(r.userID())) {
			return refuseCode("请先登录");
		}
		if (t == null || day == null) {
			return refuseCode("没有这个航班");
		}
		follow(r.userID(), t, day, empty(r.get("role")) ? "1" : r.get("role"));
		JSONObject o = ok();
		o.put("code", "0");
		return Reply.ok(o);
	}

	/** flightID: the flight's messages, newest first ({"flightMessagList":[{"message", "addTime"}]}) */
	Reply flightMsgList(Request r) {
		String id = r.get("flightID");
		JSONObject t = timetable(id == null ? null : id.split("_")[0]);
		LocalDate day = id == null ? null : idDay(id);
		if (t == null || day == null) {
			return refuseCode("没有这个航班");
		}
		JSONArray list = new JSONArray();
		for (Object o : flight(t, day, null, true).getJSONArray("attentions")) {
			JSONObject m = new JSONObject(true);
			m.put("message", ((JSONObject) o).getString("content"));
			m.put("addTime", ((JSONObject) o).getString("addTime"));
			list.add(m);
		}
		JSONObject o = ok();
		o.put("code", "0");
		o.put("flightMessagList", list);
		return Reply.ok(o);
	}

	/** the user's followed flights in the older form (FlightAttentionListActivity's SHFlightAttentionListBean) */
	Reply attentionFlight(Request r) {
		List<String> states = List.of("PLA", "CKI", "CKO", "BOR", "LBD", "POK", "DEP", "ARR", "DLY", "CAN", "RTN");
		JSONArray list = new JSONArray();
		for (JSONObject f : followed(r.userID())) {
			JSONObject b = new JSONObject(true);
			b.put("flightID", f.getString("id"));
			b.put("airCom", f.getString("flightAirlineName"));
			b.put("airComLogo", f.getString("flightAirlineIcon"));
			b.put("flightNumber", f.getString("flightNo"));
			b.put("startDrome", f.getString("flightDepName"));
			b.put("startTeam", f.getString("flightDepTerm"));
			b.put("arriveDrome", f.getString("flightArrName"));
			b.put("arriveTeam", f.getString("flightArrTerm"));
			b.put("planStartTime", f.getString("flightDepTimePlan"));
			b.put("planArriveTime", f.getString("flightArrTimePlan"));
			// status: the drawable suffix flight_status_<n>, n the state's place in PLA..RTN (ALT as RTN)
			int state = states.indexOf(f.getString("flightState"));
			b.put("status", String.valueOf(state < 0 ? 10 : state));
			b.put("active", "current".equals(f.getString("attentionType")) ? "1" : "0");
			b.put("updateTime", LocalDateTime.now().format(TIME));
			list.add(b);
		}
		JSONObject o = ok();
		o.put("datas", list);
		return Reply.ok(o);
	}

	// ---------------------------------------------------------------- flights

	/** the timetable's flight with that number (any case), or null */
	JSONObject timetable(String flightNo) {
		if (flightNo == null) {
			return null;
		}
		for (Object o : data.getJSONArray("timetable")) {
			if (((JSONObject) o).getString("flightNo").equalsIgnoreCase(flightNo.trim())) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	JSONObject airport(String code) {
		for (Object o : data.getJSONArray("airports")) {
			if (((JSONObject) o).getString("code").equals(code)) {
				return (JSONObject) o;
			}
		}
		throw new IllegalStateException("flight.json: no airport " + code);
	}

	/** the timetable's flight t on that day as the app reads a flight (FlightBean), as of now */
	JSONObject flight(JSONObject t, LocalDate day, String userID, boolean withMessages) {
		String no = t.getString("flightNo");
		JSONObject airline = data.getJSONObject("airlines").getJSONObject(no.substring(0, 2));
		JSONObject dep = airport(t.getString("dep")), arr = airport(t.getString("arr"));
		LocalDateTime depPlan = day.atTime(LocalTime.parse(t.getString("depTime")));
		LocalDateTime arrPlan = day.plusDays(t.getIntValue("arrDays")).atTime(LocalTime.parse(t.getString("arrTime")));
		boolean cancelled = t.getBooleanValue("cancelled");
		int delay = t.getIntValue("delay");
		LocalDateTime depEff = depPlan.plusMinutes(delay), arrEff = arrPlan.plusMinutes(delay);
		LocalDateTime now = LocalDateTime.now();

		String state;
		if (cancelled) {
			state = "CAN";
		} else if (!now.isBefore(arrEff)) {
			state = "ARR";
		} else if (!now.isBefore(depEff)) {
			state = "DEP";
		} else if (!now.isBefore(depEff.minusMinutes(10))) {
			state = "POK";
		} else if (!now.isBefore(depEff.minusMinutes(20))) {
			state = "LBD";
		} else if (!now.isBefore(depEff.minusMinutes(40))) {
			state = "BOR";
		} else if (delay > 0) {
			state = "DLY";
		} else if (!now.isBefore(depEff.minusMinutes(45))) {
			state = "CKO";
		} else if (!now.isBefore(depEff.minusHours(2))) {
			state = "CKI";
		} else {
			state = "PLA";
		}

		JSONObject f = new JSONObject(true);
		f.put("id", no + "_" + day.format(ID_DAY));
		f.put("flightNo", no);
		f.put("flightAirlineName", airline.getString("name"));
		f.put("flightAirlineIcon", airline.getString("icon"));
		f.put("flightAircraft", t.getString("aircraft"));
		f.put("flightDepCity", dep.getString("city"));
		f.put("flightArrCity", arr.getString("city"));
		f.put("flightDepName", dep.getString("name"));
		f.put("flightArrName", arr.getString("name"));
		f.put("flightDepTerm", t.getString("depTerm"));
		f.put("flightArrTerm", t.getString("arrTerm"));
		f.put("flightDepTimePlan", depPlan.format(TIME));
		f.put("flightArrTimePlan", arrPlan.format(TIME));
		f.put("flightDepTimeEst", cancelled ? "" : depEff.format(TIME));
		f.put("flightArrTimeEst", cancelled ? "" : arrEff.format(TIME));
		f.put("flightDepTimeAct", "DEP".equals(state) || "ARR".equals(state) ? depEff.format(TIME) : "");
		f.put("flightArrTimeAct", "ARR".equals(state) ? arrEff.format(TIME) : "");
		f.put("flightState", state);
		f.put("flightCheckInBar", t.getString("checkInBar"));
		f.put("flightBoardGate", t.getString("boardGate"));
		f.put("flightArrGate", t.getString("arrGate"));
		f.put("flightBaggageTurntable", t.getString("baggage"));
		f.put("flightDepWeatherIcon", dep.getString("weatherIcon"));
		f.put("flightArrWeatherIcon", arr.getString("weatherIcon"));
		f.put("flightDepWeatherTemp", dep.getString("weatherTemp"));
		f.put("flightArrWeatherTemp", arr.getString("weatherTemp"));
		JSONObject followed = empty(userID) ? null : find(userID, no, day);
		f.put("attentionId", followed == null ? "" : followed.getString("attentionId"));
		f.put("attentionType", day.isBefore(LocalDate.now()) ? "history" : "current");
		f.put("attentionRole", followed == null ? "" : followed.getString("role"));
		if (withMessages) {
			// the flight's messages so far, newest first
			List<Object[]> events = new ArrayList<>();
			String route = dep.getString("city") + "-" + arr.getString("city");
			if (cancelled) {
				events.add(new Object[] { depPlan.minusHours(3), "很抱歉，航班" + no + "（" + route + "）已取消，请联系航空公司办理改签或退票。" });
			} else {
				if (delay > 0) {
					events.add(new Object[] { depPlan.minusHours(2).minusMinutes(30),
							"航班" + no + "（" + route + "）延误，预计起飞时间" + depEff.format(CLOCK) + "。" });
				}
				events.add(new Object[] { depEff.minusHours(2), "航班" + no + "开始值机，值机柜台" + t.getString("checkInBar") + "。" });
				events.add(new Object[] { depEff.minusMinutes(40), "航班" + no + "开始登机，登机口" + t.getString("boardGate") + "。" });
				events.add(new Object[] { depEff, "航班" + no + "已从" + dep.getString("name") + "起飞，预计" + arrEff.format(CLOCK) + "到达。" });
				events.add(new Object[] { arrEff, "航班" + no + "已到达" + arr.getString("name") + "，行李转盘" + t.getString("baggage") + "。" });
			}
			JSONArray messages = new JSONArray();
			for (int i = events.size() - 1; i >= 0; i--) {
				LocalDateTime at = (LocalDateTime) events.get(i)[0];
				if (!at.isAfter(now)) {
					JSONObject m = new JSONObject(true);
					m.put("addTime", at.format(SECONDS));
					m.put("content", events.get(i)[1]);
					messages.add(m);
				}
			}
			f.put("attentions", messages);
		}
		return f;
	}

	// ---------------------------------------------------------------- follows

	/** the user's follow of flightNo on day, or null */
	JSONObject find(String userID, String flightNo, LocalDate day) {
		List<JSONObject> list = empty(userID) ? null : follows.get(userID);
		if (list == null || flightNo == null) {
			return null;
		}
		for (JSONObject f : list) {
			if (f.getString("flightNo").equalsIgnoreCase(flightNo) && f.getString("day").equals(day.format(DAY))) {
				return f;
			}
		}
		return null;
	}

	/** follows the flight (a second time: takes the new role) */
	void follow(String userID, JSONObject t, LocalDate day, String role) {
		JSONObject f = find(userID, t.getString("flightNo"), day);
		if (f == null) {
			f = new JSONObject(true);
			f.put("flightNo", t.getString("flightNo"));
			f.put("day", day.format(DAY));
			f.put("attentionId", String.valueOf(nextAttentionId++));
			follows.computeIfAbsent(userID, k -> new ArrayList<>()).add(f);
		}
		f.put("role", role);
	}

	/** the user's followed flights as flights, by departure time */
	List<JSONObject> followed(String userID) {
		List<JSONObject> list = new ArrayList<>();
		if (!empty(userID) && follows.containsKey(userID)) {
			for (JSONObject f : follows.get(userID)) {
				list.add(flight(timetable(f.getString("flightNo")), LocalDate.parse(f.getString("day"), DAY), userID, false));
			}
		}
		list.sort(Comparator.comparing((JSONObject f) -> f.getString("flightDepTimePlan")));
		return list;
	}

	// ---------------------------------------------------------------- helpers

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** "yyyy-MM-dd" (none: today), or null when it is no day */
	static LocalDate day(String s) {
		try {
			return empty(s) ? LocalDate.now() : LocalDate.parse(s.trim(), DAY);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** the day of a flight id "<flightNo>_<yyyyMMdd>", or null */
	static LocalDate idDay(String id) {
		try {
			return LocalDate.parse(id.substring(id.indexOf('_') + 1), ID_DAY);
		} catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
			return null;
		}
	}

	/** "yyyy-MM-dd HH:mm", or null */
	static LocalDateTime time(String s) {
		try {
			return s == null ? null : LocalDateTime.parse(s.trim(), TIME);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("flag", "0");
		return o;
	}

	static Reply flag(String flag, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("flag", flag);
		o.put("msg", msg);
		return Reply.ok(o);
	}

	/** Reply.refuse(msg) that also carries code "1" (the older calls read code) */
	static Reply refuseCode(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("flag", "1");
		o.put("code", "1");
		o.put("msg", msg);
		return Reply.json(400, o);
	}
}
