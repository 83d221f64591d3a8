/*
 * Opens Traffic_activity from Home against the StubServer and checks both of its layouts. With
 * several sections, a TabPageIndicator sits over a ViewPager whose pages are either a MyWebView
 * page or a GridView whose rows open a page. With a single section, the indicator is gone and the
 * title bar shows that section's title. The grid and page checks use statically imported helpers;
 * find is a local depth-first search for the first view of a given class.
 */
package com.zenlano.jct.traffic;

import static com.zenlano.jct.TestSupport.*;
import static com.zenlano.jct.service.ServiceJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.viewpagerindicator.TabPageIndicator;
import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.home.model.FlightModel;
import com.zenlano.jct.normal.R;

import stub.StubServer;
import zenlano.kit.web.MyWebView;

/** Transport: one tab per section, each a web page or a grid of items; a single section shows its title instead. */
@RunWith(RobolectricTestRunner.class)
public class TrafficJobsTest {

	@Test
	public void tabsShowPagesAndGrids() throws Exception {
		// The returned server is not kept: this test only needs StubServer.base() to build the
		// expected URL.
		server();
		Traffic_activity traffic = openFromHome("交通出行", Traffic_activity.class);
		TabPageIndicator indicator = traffic.findViewById(R.id.indicator);
		ViewPager pager = traffic.findViewById(R.id.trafficViewPager);
		// The sections load asynchronously, so the indicator becomes visible only once they have
		// arrived.
		waitFor(() -> indicator.getVisibility() == View.VISIBLE);
		// The indicator's first child holds one TextView per tab, in section order.
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		String[] titles = { "机场大巴", "出租车", "地铁磁浮", "自驾停车" };
		assertEquals(titles.length, tabs.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}

		click(tabs.getChildAt(1));
		assertEquals(1, pager.getCurrentItem());
		// find searches all of the pager's child views depth-first and returns the first MyWebView
		// it meets.
		MyWebView page = (MyWebView) find(pager, MyWebView.class);
		assertEquals(StubServer.base() + "/service/page/t12", shadowOf(page).getLastLoadedUrl());

		click(tabs.getChildAt(2));
		assertEquals(2, pager.getCurrentItem());
		// The grid's rows exist as child views only after a layout pass, so layout runs before
		// rows are looked up by text.
		layOut(traffic);
		GridView grid = gridWith(pager, "地铁6号线");
		assertEquals(2, grid.getAdapter().getCount());
		assertNotNull(row(grid, "磁浮快线"));
		click(row(grid, "地铁6号线"));
		assertPage(traffic, "地铁6号线");
	}

	@Test
	public void oneSectionShowsItsTitle() throws Exception {
		server();
		// pick Beijing on Home: its transport has one section
		HomeActivity home = home();
		View homeView = home.findViewById(R.id.home_main_view);
		// The centre title opens a popup list of airports; the newest popup window is read through
		// the application's shadow.
		click(homeView.findViewById(R.id.title_center));
		ListView airports = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_jc);
		for (int i = 0; i < airports.getAdapter().getCount(); i++) {
			if ("PEK".equals(((FlightModel) airports.getAdapter().getItem(i)).airportCode)) {
				// Clicks only the item whose airportCode matches; the view argument is null
				// because the list's item click handling is what is being tested.
				airports.performItemClick(null, i, i);
			}
		}
		assertEquals("北京首都国际机场", ((TextView) homeView.findViewById(R.id.title_center)).getText().toString());

		Traffic_activity traffic = openFromHome(home, "交通出行", Traffic_activity.class);
		// The single section's title replaces the title bar text once its data has arrived.
		waitFor(() -> "机场快轨".equals(traffic.mTitleBar.getTitle()));
		assertEquals(View.GONE, traffic.findViewById(R.id.indicator).getVisibility());
		layOut(traffic);
		click(row((GridView) traffic.findViewById(R.id.trafficGridView), "东直门方向"));
		assertPage(traffic, "东直门方向");
	}

	private static View find(View v, Class<?> type) {
		// The root itself is checked first, so a matching root is returned as is; otherwise
		// children are searched in index order, and null is returned when nothing matches.
		if (type.isInstance(v)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
