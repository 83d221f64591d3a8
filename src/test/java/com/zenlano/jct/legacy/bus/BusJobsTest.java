/*
 * Walks the airport bus flow opened from Home. The search screen fills its line, start and target
 * SpinnerWidgets from server data, and the chosen trip is searched. BusDynamicActivity then shows
 * the price, stations, arrival times and a bus marker that moves between polls. Choices are made
 * through choose(), which clicks a spinner and picks from the latest popup's list. searchAndOpen
 * holds the server's monitor across the click and the start of the live screen, so the first
 * answer lands only after layout.
 */
package com.zenlano.jct.legacy.bus;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenlano.jct.normal.R;

import stub.MiscApi;
import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Airport bus: direction, line and stations chosen, then the live screen with the bus moving between polls. */
@RunWith(RobolectricTestRunner.class)
public class BusJobsTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the spinner's list and picks the entry at that position. */
	private static void choose(SpinnerWidget spinner, int position) {
		click(spinner);
		// Reads the application's most recent popup window, so it depends on the click just above
		// having opened this spinner's list.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		list.performItemClick(null, position, position);
	}

	/**
	 * Searches and opens the live screen, laid out before the first answer comes (as on a phone, where the screen is
	 * laid out before the network answers): the stand-in holds its answers meanwhile.
	 */
	private static BusDynamicActivity searchAndOpen(StubServer server, BusSearchActivity search) {
		// The monitor is released when the block returns, which lets the held answers reach the
		// screen that is already laid out.
		synchronized (server) {
			click(search.findViewById(R.id.search));
			return next(search, BusDynamicActivity.class);
		}
	}

	/** The bus on the live screen ("到 达" at a station, "途 中" between two). */
	private static TextView car(BusDynamicView view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			View v = view.getChildAt(i);
			// Only the marker's two labels match; callers dereference the result directly, so a
			// missing marker ends the test with an exception.
			if (v instanceof TextView && ((TextView) v).getText().toString().matches("到 达|途 中")) return (TextView) v;
		}
		return null;
	}

	@Test
	public void chosenTripShowsTheBusMoving() {
		StubServer server = server();
		BusSearchActivity search = openFromHome("机场巴士", BusSearchActivity.class);
		SpinnerWidget line = search.findViewById(R.id.bus_line_spinner);
		SpinnerWidget start = search.findViewById(R.id.start_station_spinner);
		SpinnerWidget target = search.findViewById(R.id.target_station_spinner);
		waitFor(() -> text(search, R.id.prompt).length() > 0);
		assertEquals("机场大巴1号线", text(line, R.id.text));
		assertEquals("黄花机场", text(start, R.id.text));

		// The direction toggle; the start spinner changes only after data arrives, hence the wait
		// rather than an immediate assertion.
		click(search.findViewById(R.id.choose_lindow));
		waitFor(() -> "溁湾镇".equals(text(start, R.id.text)));
		// Picking another line resets start and target to that line's own ends.
		choose(line, 1);
		assertEquals("机场大巴2号线", text(line, R.id.text));
		assertEquals("河西汽车站", text(start, R.id.text));
		assertEquals("黄花机场", text(target, R.id.text));
		choose(start, 2);
		choose(target, 3);
		// Position 3 for the start equals the target already chosen and is rejected, so the start
		// keeps the station picked at position 2.
		choose(start, 3); // not before the target: can't be chosen
		assertEquals("星沙", text(start, R.id.text));

		BusDynamicActivity live = searchAndOpen(server, search);
		waitFor(() -> text(live, R.id.line_name).length() > 0);
		// The search must send startStationID 202 for the station chosen as start.
		assertEquals("202", server.last("JCTApi/BusDynamic").get("startStationID"));
		assertEquals("¥20", text(live, R.id.price));
		assertEquals("河西汽车站-黄花机场", text(live, R.id.first_end_station));
		assertEquals("星沙", text(live, R.id.start_station));
		assertEquals("黄花机场", text(live, R.id.target_station));
		assertEquals("6分钟", text(live, R.id.arrive_start_station_time));
		assertEquals("2", text(live, R.id.arrive_start_station_num));
		assertEquals("9分钟", text(live, R.id.arrive_target_station_time));
		BusDynamicView road = live.findViewById(R.id.bus_dynamic_view);
		assertEquals("到 达", car(road).getText().toString());
		// The marker's left edge is kept so the next poll's position can be compared against it.
		int x = car(road).getLeft();

		// the next poll, 5 s later: half a station on
		waitFor(() -> "5分钟".equals(text(live, R.id.arrive_start_station_time)));
		assertEquals("途 中", car(road).getText().toString());
		assertTrue(car(road).getLeft() > x);
		assertEquals("8分钟", text(live, R.id.arrive_target_station_time));
		live.finish();
	}

	@Test
	public void aLineWithoutStationsIsNotOffered() {
		server();
		((com.alibaba.fastjson.JSONObject) MiscApi.data().getJSONObject("bus").getJSONArray("lines").get(1)).remove("stations");
		BusSearchActivity search = openFromHome("机场巴士", BusSearchActivity.class);
		SpinnerWidget line = search.findViewById(R.id.bus_line_spinner);
		waitFor(() -> text(search, R.id.prompt).length() > 0);
		assertEquals(1, line.listData.size());
		assertEquals("机场大巴1号线", text(line, R.id.text));
	}

	@Test
	public void busAtTheBoardingStationShowsThePromptAndItsTimes() {
		StubServer server = server();
		BusSearchActivity search = openFromHome("机场巴士", BusSearchActivity.class);
		waitFor(() -> text(search, R.id.prompt).length() > 0);
		BusDynamicActivity live = searchAndOpen(server, search);
		waitFor(() -> text(live, R.id.line_name).length() > 0);
		assertEquals(View.VISIBLE, live.findViewById(R.id.car_prompt).getVisibility());
		assertEquals("车辆即将到站，请准备上车", text(live, R.id.car_prompt));
		assertEquals("0分钟", text(live, R.id.arrive_start_station_time));
		assertEquals("0", text(live, R.id.arrive_start_station_num));
		assertEquals("15分钟", text(live, R.id.arrive_target_station_time));
		live.finish();
	}
}
