/*
 * Runs the flight features end to end from Home: searches by number and by route, the airport and
 * calendar pickers, following flights with a role, the detail screen, and the Flight tab's current
 * and history lists. Helpers here perform the user's gestures (check, pickDay, pickAirport,
 * pickRole, pullDown) and read state back from adapters and laid-out rows. Set-up state goes
 * straight to the server, since follow() posts the same JSON the app sends, and server.last and
 * count read the requests the app made, so tests check both the screen and the wire.
 */
package com.zenlano.jct.flight;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.squareup.timessquare.CalendarCellView;
import com.zenlano.jct.calendar.MainActivity;
import com.zenlano.jct.flight.citylist.CityActivity;
import com.zenlano.jct.flight.model.AirportBean;
import com.zenlano.jct.flight.model.FlightBean;
import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;

import stub.StubServer;
import zenlano.kit.SetData;
import zenlano.sdk.config.GlobalConfig;

/** Flight jobs, driven from Home (Flight tab, my-flight card) against the stand-in (stubs/data/flight.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FlightJobsTest {
	/**
	 * Fixed when the class loads; the expected dates and the days sent by follow() are all
	 * relative to it.
	 */
	static final LocalDate TODAY = LocalDate.now();
	StubServer server;

	@Before
	public void setUp() {
		server = server();
	}

	static void logIn(String userID) {
		// The id goes both to SetData and to GlobalConfig; server() resets only the GlobalConfig
		// copy.
		SetData.setUserID(userID);
		SetData.setUserPhone("13900000004");
		GlobalConfig.getInstance().userID = userID;
		GlobalConfig.getInstance().userPhone = "13900000004";
	}

	/** set-up: the user follows the flight, sent to the stand-in as the results' "完成" sends it */
	static void follow(String userID, String flightNo, String depTimePlan, String role) throws Exception {
		// fastjson objects in the shape {userID, params:[{flightNo, flightDepTimePlan, role}]}.
		JSONObject flight = new JSONObject();
		flight.put("flightNo", flightNo);
		flight.put("flightDepTimePlan", depTimePlan);
		flight.put("role", role);
		JSONObject body = new JSONObject();
		body.put("userID", userID);
		body.put("params", List.of(flight));
		// setDoOutput makes this a POST sent straight to the server, outside the app, so the
		// follow exists before Home loads.
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.base() + "/app_flightInfo/attentionAdd").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		// The status is read before the body; closing the input stream ends the exchange.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	static HomeActivity home() {
		// Unlike TestSupport.home(), this waits for nothing and only runs 100 ms of looper time;
		// the tests wait for what they need themselves.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleFor(100);
		return home;
	}

	/** lays the screen out (rows of lists are made by layout) */
	static void layout(Activity a) {
		// Delayed posts run first so that views they add are measured too; 360x640 px matches the
		// class's w360dp-h640dp at the default density.
		idleFor(50);
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
	}

	/** a tap on a radio button (a tab) */
	static void check(View radio) {
		// performClick on a RadioButton checks it and fires its group's listener; the assert
		// catches a tab that did not take the tap.
		radio.performClick();
		idleFor(10);
		assertTrue(((android.widget.RadioButton) radio).isChecked());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** a list's own items (without the pull-down header and the footer) */
	static ListAdapter items(ListView list) {
		// XListView wraps its adapter with the pull header and the load-more footer; the wrapped
		// positions start at 0, while row() counts the header, so item i is row i + 1.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String flightNo(ListView list, int item) {
		return ((FlightBean) items(list).getItem(item)).flightNo;
	}

	/** the flights of a results list, as its adapter holds them */
	static List<FlightBean> flights(ListView list) {
		// The cast works only on a results list, whose adapter's flightList field is read
		// directly.
		return ((ListViewAdapterForFlight) items(list)).flightList;
	}

	/** the row on screen showing the list's item at position (headers counted) */
	static View row(Activity a, ListView list, int position) {
		// Laid out, scrolled to the position and laid out again so the list makes the child for
		// it; the child index is the position minus the first visible one.
		layout(a);
		list.setSelection(position);
		layout(a);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** a date picked in the calendar that the form's dateLayout opens */
	static void pickDay(Activity host, View form, LocalDate day) throws Exception {
		click(form.findViewById(R.id.dateLayout));
		// The form starts the calendar for a result; the test starts it by hand with the same
		// intent and hands its result back with receiveResult.
		IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		MainActivity calendar = start(MainActivity.class, request.intent);
		layout(calendar);
		// The cell is matched on the day at local midnight, compared by equals with the date from
		// each cell's tag.
		CalendarCellView cell = cell(calendar.findViewById(R.id.calendar_view), Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		assertNotNull("no cell for " + day, cell);
		click(cell);
		// Tapping a day finishes the calendar at once; its result code and intent are then
		// delivered to the host as onActivityResult.
		assertTrue(calendar.isFinishing());
		shadowOf(host).receiveResult(request.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
	}

	static CalendarCellView cell(View v, Date date) throws Exception {
		// Only cells of the shown month are compared, so a neighbouring month's day with the same
		// date is never picked.
		if (v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth()) {
			// getDate is found by reflection on the tag's runtime class, and setAccessible lets
			// the call through even if that class is not public.
			Method getDate = v.getTag().getClass().getMethod("getDate");
			getDate.setAccessible(true);
			if (date.equals(getDate.invoke(v.getTag()))) return (CalendarCellView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CalendarCellView c = cell(((ViewGroup) v).getChildAt(i), date);
				if (c != null) return c;
			}
		}
		return null;
	}

	/** opens the airport picker from the form's field, filters by spelling and taps the airport */
	static void pickAirport(Activity host, View form, int field, String spell, String name) {
		click(form.findViewById(field));
		IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		CityActivity city = start(CityActivity.class, request.intent);
		ListView list = city.findViewById(R.id.internalListView);
		waitFor(() -> list.getAdapter() != null);
		((EditText) city.findViewById(R.id.et_cityName)).setText(spell);
		// Typing filters the list, so the tapped index comes from the filtered adapter; indexOf
		// gives -1 if the name is not there.
		list.performItemClick(null, airports(list).indexOf(name), 0);
		assertTrue(city.isFinishing());
		shadowOf(host).receiveResult(request.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
	}

	static List<String> airports(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((AirportBean) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	/** a pull down on a list (pull to refresh), as a finger does */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
		idleFor(50);
	}

	/** the footer of an XListView (tapping it loads more) */
	static View footer(ListView list) {
		// The last adapter position is the load-more footer, and for it HeaderViewListAdapter
		// hands back the footer view itself.
		ListAdapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	// ------------------------------------------------------------------------------------------ jobs

	/** Job 1: the card's add button, flight-number mode: one character is refused; a day from the calendar; results. */
	@Test
	public void searchByNumberAndDay() throws Exception {
		HomeActivity home = home();
		// The card's add button opens the search screen, and check then selects its flight-number
		// tab.
		click(home.findViewById(R.id.add_flight_id));
		FlightSearchActivity search = next(home, FlightSearchActivity.class);
		check(search.findViewById(R.id.btn_search_flight));
		EditText number = search.findViewById(R.id.et_flight_number);
		// A single character is refused before any request is made: a toast and no started
		// activity.
		number.setText("C");
		click(search.findViewById(R.id.btn_submit));
		assertEquals("请输入至少2位航班号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// Day 15 of this month, or 16 when today is the 15th, so the picked day is never today:
		// the 3rd gives the 15th, the 15th gives the 16th.
		LocalDate day = TODAY.withDayOfMonth(TODAY.getDayOfMonth() == 15 ? 16 : 15);
		pickDay(search, search.getWindow().getDecorView(), day);
		assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(search, R.id.tv_date));
		// Entered in lower case; the loop below requires every result to be CA13-prefixed and on
		// the picked day.
		number.setText("ca13");
		click(search.findViewById(R.id.btn_submit));
		SearchResultListForFlightActivity results = next(search, SearchResultListForFlightActivity.class);
		ListView list = results.findViewById(R.id.listView);
		// Results arrive asynchronously, so the test waits on the adapter's list; 7 is the size of
		// the seeded match.
		waitFor(() -> flights(list).size() == 7);
		for (FlightBean f : flights(list)) {
			assertTrue(f.flightNo, f.flightNo.startsWith("CA13") && f.flightDepTimePlan.startsWith(day.toString()));
		}
		assertEquals("7", text(results, R.id.tv_flightCount));
		assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")), text(results, R.id.tv_date));
		// Position 1, because position 0 is the pull-down header.
		View first = row(results, list, 1);
		assertEquals("CA1352", text(first, R.id.tv_flight_number));
		assertEquals("07:30", text(first, R.id.flight_start_time));
		assertEquals("长沙黄花国际机场", text(first, R.id.flight_start_address));
	}

	/** Job 2: Flight tab's search, route mode: empty and same-city prompts, the picker's tabs/filter/A-Z bar, swap, pages. */
	@Test
	public void searchByRouteAndDay() throws Exception {
		HomeActivity home = home();
		check(home.findViewById(R.id.home_flight));
		View form = home.findViewById(R.id.searchView);
		// The empty form is refused with an alert dialog, read through ShadowAlertDialog rather
		// than as a toast.
		click(form.findViewById(R.id.btn_submit));
		assertEquals("请选择出发城市", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the picker: domestic and international tabs, the A-Z bar, typing filters by spelling
		click(form.findViewById(R.id.tv_depart_city));
		IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		CityActivity city = start(CityActivity.class, request.intent);
		ListView domestic = city.findViewById(R.id.internalListView), international = city.findViewById(R.id.internationalListView);
		waitFor(() -> domestic.getAdapter() != null);
		// The first domestic entry is the 热门搜索 heading, which shares the adapter with the
		// airports.
		assertEquals("热门搜索", airports(domestic).get(0));
		assertTrue(airports(domestic).contains("长沙黄花国际机场") && !airports(domestic).contains("东京成田国际机场"));
		check(city.findViewById(R.id.btn_search_flight));
		assertEquals(View.VISIBLE, international.getVisibility());
		assertTrue(airports(international).contains("东京成田国际机场"));
		check(city.findViewById(R.id.btn_search_depart_arrive));
		layout(city);
		View bar = city.findViewById(R.id.alphabetLayout);
		// The A-Z bar is split into 26 equal cells, and cell * (index + 0.5) is the middle of a
		// letter: a 520 px bar gives 20 px cells and puts H (index 7) at y = 150.
		float cell = bar.getHeight() / 26f;
		long t = SystemClock.uptimeMillis();
		// the letter under the finger, on down and on move (the top quarter of W's cell)
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, cell * ('H' - 'A' + 0.5f), 0));
		assertEquals("H", text(city, R.id.mTextView));
		layout(city);
		// After the touch the list has jumped so that its first visible entry is the H heading.
		assertEquals("H", airports(domestic).get(domestic.getFirstVisiblePosition()));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, cell * ('W' - 'A' + 0.25f), 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, cell * ('W' - 'A' + 0.25f), 0));
		assertEquals("W", text(city, R.id.mTextView));
		((EditText) city.findViewById(R.id.et_cityName)).setText("chang");
		// Filtering by the spelling chang leaves exactly these two airports, with the heading
		// entries gone.
		assertEquals(List.of("长沙黄花国际机场", "昆明长水国际机场"), airports(domestic));
		domestic.performItemClick(null, 0, 0);
		shadowOf(home).receiveResult(request.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("长沙黄花国际机场", text(form, R.id.tv_depart_city));

		click(form.findViewById(R.id.btn_submit));
		assertEquals("请选择到达城市", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The picker accepts the same airport on both sides; the form refuses it only on submit.
		pickAirport(home, form, R.id.tv_arrive_city, "changsha", "长沙黄花国际机场");
		click(form.findViewById(R.id.btn_submit));
		assertEquals("请输入不同的出发地和目的地", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pickAirport(home, form, R.id.tv_arrive_city, "beijing", "北京首都国际机场");
		// iv_convert swaps the two cities, and tapping it a second time restores Changsha to
		// Beijing before submitting.
		click(form.findViewById(R.id.iv_convert));
		assertEquals("北京首都国际机场", text(form, R.id.tv_depart_city));
		assertEquals("长沙黄花国际机场", text(form, R.id.tv_arrive_city));
		click(form.findViewById(R.id.iv_convert));
		click(form.findViewById(R.id.btn_submit));

		SearchResultListForFlightActivity results = next(home, SearchResultListForFlightActivity.class);
		ListView list = results.findViewById(R.id.listView);
		waitFor(() -> flights(list).size() == 10);
		// server.last gives the fields of the latest request to that path: departure code CSX and
		// today's date, so the form sends today by default.
		assertEquals("CSX", server.last("app_flightInfo/flightInfoList").get("flightDepCode"));
		assertEquals(TODAY.toString(), server.last("app_flightInfo/flightInfoList").get("flightPlanDay"));
		// The header shows 12 while the first page holds 10; a footer tap loads the last 2, and
		// another shows the no-more hint.
		assertEquals("12", text(results, R.id.tv_flightCount));
		click(footer(list));
		waitFor(() -> flights(list).size() == 12);
		assertEquals("CA1358", flights(list).get(11).flightNo);
		click(footer(list));
		assertEquals("没有更多数据了", text(footer(list), R.id.xlistview_footer_hint_textview));
		pullDown(list);
		// The refresh asks for page 1 again and replaces the list, which drops back to 10 flights.
		waitFor(() -> "1".equals(server.last("app_flightInfo/flightInfoList").get("pageNo")) && flights(list).size() == 10);

		// the next search form opens with the cities of this search
		View again = home().findViewById(R.id.searchView);
		assertEquals("长沙黄花国际机场", text(again, R.id.tv_depart_city));
		assertEquals("北京首都国际机场", text(again, R.id.tv_arrive_city));
		HomeActivity card = home();
		click(card.findViewById(R.id.add_flight_id));
		FlightSearchActivity search = next(card, FlightSearchActivity.class);
		assertEquals("长沙黄花国际机场", text(search, R.id.tv_depart_city));
		assertEquals("北京首都国际机场", text(search, R.id.tv_arrive_city));
	}

	/** A row's follow toggle, tapped further down the results, leaves the list where it was. */
	@Test
	public void followToggleKeepsTheListInPlace() {
		// Started directly with the results extras: searchType 1 searches by number, and 0, in the
		// next test, by route.
		android.content.Intent byNumber = new android.content.Intent().putExtra("searchType", "1")
				.putExtra("searchStr", "CA13").putExtra("date", TODAY.toString());
		SearchResultListForFlightActivity results = start(SearchResultListForFlightActivity.class, byNumber);
		ListView list = results.findViewById(R.id.listView);
		waitFor(() -> flights(list).size() == 7);
		idleFor(200);
		// Row position 6 is item 5 because of the header; bringing it on screen scrolls the list,
		// hence first > 0.
		View sixth = row(results, list, 6);
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 0);
		click(sixth.findViewById(R.id.iv_attention_no));
		layout(results);
		assertEquals(first, list.getFirstVisiblePosition());
		// The child at 6 - first still shows the sixth flight, so the tap neither scrolled nor
		// reordered the list.
		assertEquals(flights(list).get(5).flightNo, text(list.getChildAt(6 - first), R.id.tv_flight_number));
	}

	/** Route results of cities with short names: the title keeps at most four characters of each. */
	@Test
	public void routeResultsTitleOfShortNames() {
		android.content.Intent route = new android.content.Intent().putExtra("searchType", "0")
				.putExtra("departCityName", "长沙").putExtra("departCityCode", "CSX")
				.putExtra("arriveCityName", "北京首都国际机场").putExtra("arriveCityCode", "PEK");
		SearchResultListForFlightActivity results = start(SearchResultListForFlightActivity.class, route);
		// 长沙 is kept whole, while 北京首都国际机场 is cut to its first four characters; the two are joined
		// by " -- ".
		assertEquals("长沙 -- 北京首都", results.mTitleBar.getTitle());
	}

	/** Job 3: pick roles for two flights (a third picker dismissed), "完成" sends them; Flight tab and Home's card show them. */
	@Test
	public void followFlightsFromResults() {
		// Logged in before Home starts, so the later home() loads this user's follows.
		logIn("u4-follow");
		HomeActivity home = home();
		click(home.findViewById(R.id.add_flight_id));
		FlightSearchActivity search = next(home, FlightSearchActivity.class);
		check(search.findViewById(R.id.btn_search_flight));
		((EditText) search.findViewById(R.id.et_flight_number)).setText("MU5101");
		click(search.findViewById(R.id.btn_submit));
		SearchResultListForFlightActivity results = next(search, SearchResultListForFlightActivity.class);
		ListView list = results.findViewById(R.id.listView);
		waitFor(() -> flights(list).size() == 1);
		// The follow button opens the role screen for a result; after tv_jieji is tapped the
		// counter reads 1.
		pickRole(results, list, 1, R.id.tv_jieji);
		assertEquals("1", text(results, R.id.flight_result_count));
		click(results.findViewById(R.id.tv_right));
		// The right title button sends the picks, and the screen closes once the server accepts
		// them.
		waitFor(results::isFinishing);

		((EditText) search.findViewById(R.id.et_flight_number)).setText("CA135");
		click(search.findViewById(R.id.btn_submit));
		SearchResultListForFlightActivity more = next(search, SearchResultListForFlightActivity.class);
		ListView list2 = more.findViewById(R.id.listView);
		waitFor(() -> flights(list2).size() == 7);
		pickRole(more, list2, 1, R.id.tv_cengji);
		// Tapping rootLayout dismisses the third picker without a role, so row 2 still shows 关注
		// and the counter stays at 1.
		pickRole(more, list2, 2, R.id.rootLayout);
		assertEquals("关注", text(row(more, list2, 2), R.id.iv_attention_no));
		assertEquals("1", text(more, R.id.flight_result_count));
		click(more.findViewById(R.id.tv_right));
		waitFor(more::isFinishing);
		// Only CA1352 is sent, with role 1, the role that tv_cengji gave it.
		JSONObject sent = (JSONObject) server.last("app_flightInfo/attentionAdd").params.getJSONArray("params").get(0);
		assertEquals("CA1352", sent.getString("flightNo"));
		assertEquals("1", sent.getString("role"));

		HomeActivity back = home();
		View card = back.findViewById(R.id.myFlight);
		waitFor(() -> card.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE);
		layout(back);
		// Either followed flight may be on the card's current page, so both numbers are accepted.
		assertTrue(List.of("CA1352", "MU5101").contains(text(card, R.id.tv_flightNumber)));
		assertEquals(1, ((ViewGroup) card.findViewById(R.id.customGalleryDirectionLayout)).getChildCount());
		check(back.findViewById(R.id.home_flight));
		ListView followed = back.findViewById(R.id.home_flith_view).findViewById(R.id.listView);
		// Three items for two flights: item 0 is the day row, as Job 5 reads it, and the flights
		// follow at items 1 and 2.
		waitFor(() -> items(followed).getCount() == 3);
		assertEquals("MU5101", flightNo(followed, 1));
		assertEquals("CA1352", flightNo(followed, 2));
		// Row 3 is item 2 plus the header; it shows the airline name before the number.
		assertEquals("中国国际航空CA1352", text(row(back, followed, 3), R.id.tv_attention_flight_number));
	}

	/**
	 * Opens the role screen from a row's follow button, taps the given view and returns the role
	 * screen's result to the results activity, the same by-hand round trip as pickDay.
	 */
	static void pickRole(Activity results, ListView list, int position, int role) {
		click(row(results, list, position).findViewById(R.id.iv_attention_no));
		IntentForResult request = shadowOf(results).getNextStartedActivityForResult();
		UserRoleActivity roles = start(UserRoleActivity.class, request.intent);
		click(roles.findViewById(role));
		shadowOf(results).receiveResult(request.intent, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
	}

	/** Job 4: the detail from a result, from the Flight tab (history) and from Home's card; the latest message opens the list. */
	@Test
	public void flightDetailFromResultTabAndCard() throws Exception {
		logIn("u4-detail");
		String yesterday = TODAY.minusDays(1).toString();
		// Yesterday's CA1352 ends up in history and tomorrow's CZ3111 on the current card.
		follow("u4-detail", "CA1352", yesterday + " 07:30", "1");
		follow("u4-detail", "CZ3111", TODAY.plusDays(1) + " 08:10", "2");
		HomeActivity home = home();

		// from Home's card: the flight of tomorrow
		View card = home.findViewById(R.id.myFlight);
		waitFor(() -> card.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE);
		layout(home);
		assertEquals("CZ3111", text(card, R.id.tv_flightNumber));
		// The first page of the card's pager; tapping it opens that flight's detail.
		View page = ((ViewGroup) card.findViewById(R.id.viewPager)).getChildAt(0);
		click(page);
		FlightDetailActivity fromCard = next(home, FlightDetailActivity.class);
		// The detail fills in only after its answer arrives, so the test waits for the number
		// before reading the gate and counter.
		waitFor(() -> "CZ3111".equals(text(fromCard, R.id.tv_flightNumber)));
		assertEquals("登机口:15", text(fromCard, R.id.tv_flight_status));
		assertEquals("值机柜台:D01-D08", text(fromCard, R.id.home_flitht_jzrq));

		// from the Flight tab's history: yesterday's flight, arrived, with its messages
		check(home.findViewById(R.id.home_flight));
		View tab = home.findViewById(R.id.home_flith_view);
		click(tab.findViewById(R.id.title_center));
		// The title opens a popup whose flt_att_title_select item switches to history; the title
		// then reads 历史航班.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(pop.findViewById(R.id.flt_att_title_select));
		ListView followed = tab.findViewById(R.id.listView);
		// Two items: the day row and yesterday's flight, which is at row position 2.
		waitFor(() -> "历史航班".equals(text(tab, R.id.title_center)) && items(followed).getCount() == 2);
		click(row(home, followed, 2).findViewById(R.id.ll_content));
		FlightDetailActivity detail = next(home, FlightDetailActivity.class);
		waitFor(() -> "CA1352".equals(text(detail, R.id.tv_flightNumber)));
		assertEquals("到达", text(detail, R.id.tv_flight_status));
		assertEquals("行李转盘:23", text(detail, R.id.home_flitht_jzrq));
		assertEquals("实际起飞", text(detail, R.id.tv_start_Day));
		assertEquals("10:05", text(detail, R.id.tv_arriveTime));
		assertEquals("航站楼: T2", text(detail, R.id.tv_startTeam));
		assertEquals("航站楼: T3", text(detail, R.id.tv_arriveTeam));
		assertEquals("C01-C06", text(detail, R.id.tv_procedure));
		assertEquals("12", text(detail, R.id.tv_startRoad));
		assertEquals("12℃", text(detail, R.id.tv_startCuttentTEM));
		assertEquals("3℃", text(detail, R.id.tv_arriveCuttentTEM));
		assertEquals("10:05", text(detail, R.id.tv_eventList_lfet));
		assertEquals("航班CA1352已到达北京首都国际机场，行李转盘23。", text(detail, R.id.tv_eventList));
		click(detail.findViewById(R.id.ll_flightDynamicMessage));
		FlightMsgListActivity messages = next(detail, FlightMsgListActivity.class);
		ListView msgList = messages.findViewById(R.id.listView);
		// Four messages are listed, with the check-in message at index 3.
		assertEquals(4, msgList.getAdapter().getCount());
		assertEquals("航班CA1352开始值机，值机柜台C01-C06。", ((MsgBean) msgList.getAdapter().getItem(3)).content);

		// from a search result
		check(tab.findViewById(R.id.searchView).findViewById(R.id.btn_search_flight));
		((EditText) tab.findViewById(R.id.et_flight_number)).setText("MU5101");
		click(tab.findViewById(R.id.searchView).findViewById(R.id.btn_submit));
		SearchResultListForFlightActivity results = next(home, SearchResultListForFlightActivity.class);
		ListView list = results.findViewById(R.id.listView);
		waitFor(() -> flights(list).size() == 1);
		// Passing the row's view and position 1 calls the list's item-click listener as a tap
		// would.
		list.performItemClick(row(results, list, 1), 1, 0);
		FlightDetailActivity fromResult = next(results, FlightDetailActivity.class);
		waitFor(() -> "MU5101".equals(text(fromResult, R.id.tv_flightNumber)));
		assertEquals("上海浦东国际机场T2", text(fromResult, R.id.tv_startDrome));
		assertEquals("北京首都国际机场T2", text(fromResult, R.id.tv_arriveDrome));
		assertEquals("D68", text(fromResult, R.id.tv_startRoad));
	}

	/** Job 5: current and history lists by day, switched from the title; a row swiped open and unfollowed. */
	@Test
	public void flightTabListsAndUnfollow() throws Exception {
		logIn("u4-tab");
		// Four follows: three in the coming days, and CA1352 three days ago, which goes to
		// history.
		follow("u4-tab", "CZ3111", TODAY.plusDays(2) + " 08:10", "2");
		follow("u4-tab", "CA1351", TODAY.plusDays(1) + " 08:00", "3");
		follow("u4-tab", "MU5101", TODAY.plusDays(1) + " 07:00", "1");
		follow("u4-tab", "CA1352", TODAY.minusDays(3) + " 07:30", "1");
		HomeActivity home = home();
		check(home.findViewById(R.id.home_flight));
		View tab = home.findViewById(R.id.home_flith_view);
		ListView list = tab.findViewById(R.id.listView);
		// Five items sorted by day, then time: tomorrow's row, MU5101 at 07:00, CA1351 at 08:00,
		// the next day's row, then CZ3111.
		waitFor(() -> items(list).getCount() == 5);
		assertEquals("当前航班", text(tab, R.id.title_center));
		LocalDate tomorrow = TODAY.plusDays(1);
		String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// getValue runs from 1 (Monday) to 7 (Sunday), and % 7 turns Sunday into 0 to index the
		// table, which starts with 星期日.
		assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("MM-dd")) + " " + week[tomorrow.getDayOfWeek().getValue() % 7],
				text(row(home, list, 1), R.id.flt_att_item_time));
		assertEquals("中国东方航空MU5101", text(row(home, list, 2), R.id.tv_attention_flight_number));
		assertEquals("CA1351", flightNo(list, 2));
		assertEquals("CZ3111", flightNo(list, 4));

		// swipe MU5101's row open and unfollow it
		View row = row(home, list, 2);
		// Scrolling the row's hsv by the action area's width uncovers the buttons, as a swipe
		// would.
		row.findViewById(R.id.hsv).scrollTo(row.findViewById(R.id.ll_action).getWidth(), 0);
		click(row.findViewById(R.id.button2));
		// After the cancel the items are the day row, CA1351, the next day's row and CZ3111.
		waitFor(() -> items(list).getCount() == 4);
		assertEquals("CA1351", flightNo(list, 1));
		assertEquals("MU5101", server.last("app_flightInfo/attentionCancel").get("flightNo"));

		click(tab.findViewById(R.id.title_center));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flt_att_title_select));
		// History holds the day row and CA1352.
		waitFor(() -> "历史航班".equals(text(tab, R.id.title_center)) && items(list).getCount() == 2);
		assertEquals("CA1352", flightNo(list, 1));

		// the list comes in one page: pulled again and again, it offers no "load more"
		for (int pull = 0; pull < 2; pull++) {
			// Counted before each pull, so the wait below needs a new list request rather than an
			// earlier one.
			int asked = count("app_flightInfo/attentionList");
			layout(home);
			pull(list);
			waitFor(() -> count("app_flightInfo/attentionList") > asked && items(list).getCount() == 2);
		}
		// With everything on one page, the footer is given no click listener.
		assertFalse(footer(list).hasOnClickListeners());
	}

	// ------------------------------------------------------------------------------------------ rules and error paths

	/** "完成" with nothing picked sends nothing; a refusal shows the server's msg and leaves "完成" usable. */
	@Test
	public void finishRefusedShowsMessageAndCanBeRetried() {
		HomeActivity home = home();
		check(home.findViewById(R.id.home_flight));
		View tab = home.findViewById(R.id.home_flith_view);
		check(tab.findViewById(R.id.btn_search_flight));
		((EditText) tab.findViewById(R.id.et_flight_number)).setText("CZ3111");
		click(tab.findViewById(R.id.btn_submit));
		SearchResultListForFlightActivity results = next(home, SearchResultListForFlightActivity.class);
		ListView list = results.findViewById(R.id.listView);
		waitFor(() -> flights(list).size() == 1);
		// With no role picked, 完成 sends nothing; 200 ms of looper time show that no add request
		// was made.
		click(results.findViewById(R.id.tv_right));
		idleFor(200);
		assertNull(server.last("app_flightInfo/attentionAdd"));
		pickRole(results, list, 1, R.id.tv_songji);
		click(results.findViewById(R.id.tv_right));
		// This toast has a view of its own, so its text is read from the message child rather than
		// through getTextOfLatestToast.
		waitFor(() -> ShadowToast.getLatestToast() != null && "请先登录".equals(text(ShadowToast.getLatestToast().getView(), R.id.message)));
		assertFalse(results.isFinishing());

		// Logging in without reopening and tapping again sends the add with the new user id, so
		// the refusal left the button working.
		logIn("u4-retry");
		click(results.findViewById(R.id.tv_right));
		waitFor(results::isFinishing);
		assertEquals("u4-retry", server.last("app_flightInfo/attentionAdd").userID());
	}

	/** The detail's pull to refresh asks again after a refused answer. */
	@Test
	public void detailRefreshesAgainAfterAFailure() {
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), FlightDetailActivity.class);
		// flightID joins the number and the yyyyMMdd day with "_"; XX0000 matches no flight, so
		// every answer is a refusal.
		intent.putExtra("flightID", "XX0000_" + TODAY.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		FlightDetailActivity detail = start(FlightDetailActivity.class, intent);
		View progress = detail.findViewById(R.id.sh_progress_view);
		// Each round waits for the nth detail request and for the progress view to be gone, then
		// pulls the scroll view; three requests in all show two refreshes after failures.
		for (int asked = 1;; asked++) {
			// A copy, because the lambda needs an effectively final value.
			int n = asked;
			waitFor(() -> count("app_flightInfo/flightInfoDetail") == n && progress.getVisibility() == View.GONE);
			if (n == 3) break;
			layout(detail);
			pullDown(detail.findViewById(R.id.fight_scrollview));
		}
	}

	/**
	 * Counts every recorded request to that path since the last reset.
	 */
	int count(String path) {
		int n = 0;
		for (stub.Request r : server.requests()) {
			if (r.path.equals(path)) n++;
		}
		return n;
	}
}
