/*
 * Follows two flights dated today through the stub server, opens the followed-flights list from
 * Home, and checks that today's date heads the rows with each flight's time. It then taps one
 * row's follow icon and checks the delAttention request and that only the other flight remains.
 */
package com.zenlano.jct.flight;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenlano.jct.normal.R;

import stub.StubServer;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;

/** The old followed-flights list (from Home's grid) shows the user's followed flights by day, and unfollows one. */
@RunWith(RobolectricTestRunner.class)
public class OldAttentionListJobsTest {

	/** Follows the flight as the flight detail screen does (addAttention). */
	private static void follow(String flightID) {
		// done turns true only when the response reports isContinue, so the list is opened only
		// after each follow has reached the stub server.
		final AtomicBoolean done = new AtomicBoolean();
		ServerControl sc = new ServerControl("addAttention", "flightID", flightID, "role", "1", "phone", "13800000001");
		sc.serverListener = sr -> done.set(sr.isContinue);
		sc.startHttpControl();
		waitFor(done::get);
	}

	@Test
	public void followedFlightsShowAndOneIsUnfollowed() {
		StubServer server = server();
		GlobalConfig.getInstance().userID = "10001";
		GlobalConfig.getInstance().userPhone = "13800000001";
		Date now = new Date();
		// The same Date feeds both the flight IDs and the date-header check below, so the followed
		// flights always fall on the day the list shows first.
		String day = new SimpleDateFormat("yyyyMMdd").format(now);
		follow("CA1352_" + day);
		follow("CZ3111_" + day);

		FlightAttentionListActivity screen = openFromHome("我的关注", FlightAttentionListActivity.class);
		ListView list = screen.findViewById(R.id.listView);
		// The row count drops from 2 + 3 to 2 + 2 after the unfollow: exactly one row, the
		// unfollowed flight, must go.
		waitFor(() -> list.getAdapter().getCount() == 2 + 3);
		layOut(screen);
		String rows = rows(list);
		assertTrue(rows, rows.startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(now) + "\n中国国际航CA1352|07:30|"));
		assertTrue(rows, rows.contains("\n中国南方航CZ3111|08:10|"));

		click(row(list, "中国国际航CA1352").findViewById(R.id.iv_attention));
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		// The request carries the full flight ID including its date suffix, not just the flight
		// number shown in the row.
		assertEquals("CA1352_" + day, server.last("JCTApi/delAttention").get("flightID"));
		layOut(screen);
		assertFalse(rows(list).contains("CA1352"));
		assertTrue(rows(list).contains("中国南方航CZ3111"));
	}
}
