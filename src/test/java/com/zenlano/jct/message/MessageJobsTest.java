/*
 * Covers the message screens. The list opened from Home's grid shows bundled messages first; a
 * pull replaces them with server data grouped under date rows, and the footer loads page two. The
 * legacy list opened from Home's title icon shows the same grouping and keeps its rows when a page
 * or a refresh comes back empty. A notice opens its page in WebActivity. Each list ends with a
 * pull while the server is stopped, checking that the header collapses to zero height.
 */
package com.zenlano.jct.message;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONArray;
import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.legacy.message.AirportMessageActivity;
import com.zenlano.jct.normal.R;

import stub.MiscApi;
import stub.StubServer;
import zenlano.kit.web.WebActivity;

/** Airport messages (new list, from Home's grid; legacy list, from Home's title icon) and the important notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	@Test
	public void messagesShowBundledThenRefreshGroupedByDay() {
		StubServer server = server();
		AiportMessageListActivity screen = openFromHome("机场消息", AiportMessageListActivity.class);
		ListView list = screen.findViewById(R.id.listView);
		layOut(screen);
		assertTrue(rows(list).contains("机场问询电话：96777（24小时）"));
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 2 + 14);
		layOut(screen);
		String rows = rows(list);
		// The bundled row must be gone, proving the refresh replaced the list instead of appending
		// to it.
		assertFalse(rows, rows.contains("96777（24小时）"));
		// Rows are joined by newlines: a date row, then "time|text" rows beneath it, newest day
		// first.
		assertTrue(rows, rows.startsWith("2024.05.22\n18:40|受雷雨天气影响，今晚部分航班可能延误，请关注航班动态\n12:10|"));
		assertTrue(rows, rows.contains("08:00|机场大巴1号线首班车提前至06:30发车\n2024.05.21\n20:15|"));
		assertTrue(rows, rows.contains("2024.05.19\n16:45|请勿携带充电宝托运，随身携带须符合规定\n"));
		// The first pull asks for page 1; the footer click below must ask for page 2.
		assertEquals(1, (int) server.last("JCTApi/messageList").params.getInteger("pageNumber"));

		// the second page, at the end of the list
		click(footer(list));
		waitFor(() -> Integer.valueOf(2).equals(server.last("JCTApi/messageList").params.getInteger("pageNumber")));
		waitFor(() -> {
			layOut(screen);
			return rows(list).endsWith("08:20|机场问询电话96777全天24小时服务\n");
		});
		// pulled while the network is down: the spinner stops
		server.stop();
		pull(list);
		View header = list.findViewById(R.id.xlistview_header_content);
		waitFor(() -> header.getLayoutParams().height == 0);
	}

	@Test
	public void noticeOpensItsPage() {
		server();
		MessageImportListActivity screen = openFromHome("重要通知", MessageImportListActivity.class);
		assertEquals("机场重要公告", screen.mTitleBar.getTitle());
		ListView list = screen.findViewById(R.id.listView);
		layOut(screen);
		pull(list);
		waitFor(() -> list.getAdapter().getCount() > 2);
		layOut(screen);
		// The notice is tapped by its title, and the page loaded must be that notice's URL under
		// the server base.
		click(withText(list, "端午节假期机场交通保障公告"));
		WebActivity page = next(screen, WebActivity.class);
		WebView web = page.findViewById(R.id.webView);
		assertEquals(StubServer.base() + "/JCTApi/notice/n2", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void homeTitleIconOpensLegacyListGroupedByDay() {
		StubServer server = server();
		HomeActivity home = home();
		click(home.findViewById(R.id.home_main_view).findViewById(R.id.title_right));
		AirportMessageActivity screen = next(home, AirportMessageActivity.class);
		ListView list = screen.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 2 + 14);
		layOut(screen);
		String rows = rows(list);
		assertTrue(rows, rows.startsWith("2024.05.22\n18:40|受雷雨天气影响"));
		assertTrue(rows, rows.contains("2024.05.20\n19:00|机场WiFi服务升级"));

		// the messages withdrawn meanwhile: the next page comes empty and the rows shown stay
		JSONArray messages = MiscApi.data().getJSONArray("messages");
		// A copy is kept so the cleared messages can be put back for the later pull.
		JSONArray withdrawn = (JSONArray) messages.clone();
		messages.clear();
		click(footer(list));
		waitFor(() -> Integer.valueOf(2).equals(server.last("JCTApi/MessageList").params.getInteger("pageNumber")));
		// A short idle lets the empty answer be handled before checking that the rows and the list
		// are unchanged.
		idleFor(200);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2 + 14, list.getAdapter().getCount());
		// a refresh comes empty: the list stays, so a later pull shows the messages back
		layOut(screen);
		pull(list);
		View header = list.findViewById(R.id.xlistview_header_content);
		waitFor(() -> header.getLayoutParams().height == 0);
		assertEquals(View.VISIBLE, list.getVisibility());
		messages.addAll(withdrawn);
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 2 + 14);
		// pulled while the network is down: the spinner stops
		server.stop();
		layOut(screen);
		pull(list);
		waitFor(() -> header.getLayoutParams().height == 0);
	}
}
