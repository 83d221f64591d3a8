/*
 * Exercises the airport services catalogue opened from Home. A six-slot header is filled from the
 * first list, further sections appear as ListView rows, each with a title and a GridView that
 * shows three cells collapsed and all when expanded, and a keyword search has its own screen.
 * Every opened item goes through assertPage, which takes the WebActivity started from a screen,
 * fetches its URL over HTTP from the server and looks for the item's title in an h2.
 * MyApplication.code is set directly to change the airport the catalogue is asked for.
 */
package com.zenlano.jct.service;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.searchtool.SearchTitleBar;

import stub.StubServer;
import zenlano.kit.MyApplication;
import zenlano.kit.web.WebActivity;

/** Airport services: the catalogue (header, sections, expand/collapse) and the keyword search, opening their pages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	@Test
	public void servicesShowHeaderAndSectionsAndOpenPages() throws Exception {
		server();
		Service_list list = openFromHome("机场服务", Service_list.class);
		waitFor(() -> "问询服务".equals(text(list, R.id.text1)));
		// Header labels in slot order, matched to text1 through text6 below.
		String[] header = { "问询服务", "行李寄存", "失物招领", "医疗急救", "无成人陪伴儿童", "轮椅服务" };
		int[] ids = { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6 };
		for (int i = 0; i < 6; i++) {
			assertEquals(header[i], text(list, ids[i]));
		}
		// the other sections, by seq (no seq last)
		ListView listView = list.findViewById(R.id.order_listView);
		layOut(list);
		// The first row after the header must be this section; the next two follow it by seq.
		View checkIn = sectionRow(listView, "乘机服务");
		assertEquals("便民设施", ((TextView) sectionRow(listView, 1).findViewById(R.id.title_string)).getText().toString());
		assertEquals("商务服务", ((TextView) sectionRow(listView, 2).findViewById(R.id.title_string)).getText().toString());
		// The third section's toggle is hidden, while the first one shows it because it has more
		// services than fit collapsed.
		assertEquals(View.GONE, sectionRow(listView, 2).findViewById(R.id.title_string_right).getVisibility());
		// Collapsed, the first section shows 3 of its 5 services; expanding shows all 5, and
		// collapsing shows 3 again.
		assertEquals(3, ((GridView) checkIn.findViewById(R.id.gridview)).getAdapter().getCount());
		TextView toggle = checkIn.findViewById(R.id.title_string_right);
		assertEquals("展开", toggle.getText().toString());
		click(toggle);
		layOut(list);
		// The row is looked up again after each layout instead of reusing the old view.
		checkIn = sectionRow(listView, "乘机服务");
		assertEquals(5, ((GridView) checkIn.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("收起", ((TextView) checkIn.findViewById(R.id.title_string_right)).getText().toString());
		click(checkIn.findViewById(R.id.title_string_right));
		layOut(list);
		checkIn = sectionRow(listView, "乘机服务");
		assertEquals(3, ((GridView) checkIn.findViewById(R.id.gridview)).getAdapter().getCount());

		click(row((GridView) checkIn.findViewById(R.id.gridview), "自助值机"));
		assertPage(list, "自助值机");
		// imge5 is the fifth header slot's image, which opens the same item as its label.
		click(list.findViewById(R.id.imge5));
		assertPage(list, "无成人陪伴儿童");
	}

	@Test
	public void searchByKeywordOpensResults() throws Exception {
		StubServer server = server();
		Service_list list = openFromHome("机场服务", Service_list.class);
		waitFor(() -> "问询服务".equals(text(list, R.id.text1)));
		click(list.findViewById(R.id.title_right));
		ServerSearchActivity search = next(list, ServerSearchActivity.class);
		SearchTitleBar bar = search.findViewById(R.id.search_title_bar);
		ListView results = search.findViewById(R.id.listView);

		bar.clearEdit.mEditText.setText("行李");
		// Enter in the edit field starts the search, and the request's key parameter must equal
		// the typed text.
		bar.clearEdit.mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		assertEquals("行李", server.last("api/v1/services").get("key"));

		// the search button searches too
		bar.clearEdit.mEditText.setText("服务");
		click(bar.searchButton);
		// The broader keyword returns four results, one of which is opened.
		waitFor(() -> results.getAdapter().getCount() == 4);
		layOut(search);
		click(row(results, "中转服务"));
		assertPage(search, "中转服务");
	}

	@Test
	public void headerSlotsWithoutServicesDoNothing() throws Exception {
		server();
		HomeActivity home = home();
		// an airport whose first section has two services and no second one
		MyApplication.code = "CAN";
		Service_list list = openFromHome(home, "机场服务", Service_list.class);
		waitFor(() -> "行李寄存".equals(text(list, R.id.text2)));
		// Slots 3 to 6 have no service, so neither their labels nor their images may start
		// anything.
		for (int id : new int[] { R.id.text3, R.id.imge4, R.id.text5, R.id.imge6 }) {
			click(list.findViewById(id));
		}
		assertNull(shadowOf(list).getNextStartedActivity());
		click(list.findViewById(R.id.text1));
		assertPage(list, "问询服务");

		// an airport the catalogue doesn't know: no lists in the answer, the header taps before and after it, a search
		MyApplication.code = "XXX";
		Service_list none = openFromHome(home, "机场服务", Service_list.class);
		click(none.findViewById(R.id.imge1));
		// The wait ends when the latest dialog is no longer showing, so the taps that follow come
		// after the answer.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(none.findViewById(R.id.text1));
		assertNull(shadowOf(none).getNextStartedActivity());
		click(none.findViewById(R.id.title_right));
		ServerSearchActivity search = next(none, ServerSearchActivity.class);
		SearchTitleBar bar = search.findViewById(R.id.search_title_bar);
		bar.clearEdit.mEditText.setText("行李");
		click(bar.searchButton);
		ListView results = search.findViewById(R.id.listView);
		waitFor(() -> results.getAdapter() != null);
		layOut(search);
		// For an airport the catalogue doesn't know, the search still sets an adapter, with no
		// rows.
		assertEquals(0, results.getAdapter().getCount());
	}

	/** The grid under root that has a cell showing the text. */
	public static GridView gridWith(View root, String text) {
		// Depth-first search for the first GridView whose cells contain the text; a GridView
		// without a match ends that branch, and the result is null when nothing matches.
		if (root instanceof GridView) {
			for (int i = 0; i < ((GridView) root).getChildCount(); i++) {
				if (find(((GridView) root).getChildAt(i), text) != null) return (GridView) root;
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				GridView found = gridWith(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The activity that from started shows the page of the item with that title (the stand-in serves it). */
	public static void assertPage(Activity from, String title) throws Exception {
		WebActivity web = next(from, WebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		// The URL must lie under the server base so that the page can be fetched from the same
		// server below.
		assertTrue(url, url.startsWith(StubServer.base() + "/"));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			// Reads the whole body as UTF-8 and requires the item's title inside an h2 heading.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h2>" + title + "</h2>"));
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the list row of a section (rows after the header) */
	private static View sectionRow(ListView listView, int section) {
		// Converts a section number to a child index: header count plus section minus first
		// visible position, e.g. one header, section 2, first visible 0 gives child 3; getChildAt
		// returns null when that row isn't on screen.
		return listView.getChildAt(listView.getHeaderViewsCount() + section - listView.getFirstVisiblePosition());
	}

	private static View sectionRow(ListView listView, String title) {
		View row = sectionRow(listView, 0);
		// Checking the title makes sure that section 0 is the expected one before the caller uses
		// the row.
		assertEquals(title, ((TextView) row.findViewById(R.id.title_string)).getText().toString());
		return row;
	}
}
