/*
 * Drives the home screen under Robolectric against a StubServer created fresh before each test. It
 * checks the launch, guide and home path, the grid and ad entries, the airport switch from the
 * title, the flight clock across pause and resume, the nearby-airport prompt and the version
 * dialog. Most tests build HomeActivity through home(), which returns only once MyApplication.code
 * is set and the grid has an adapter, so no assertion reads a half-loaded screen. The chosen
 * airport lives in SharepreferenceFile and MyApplication statics, so a second home() in the same
 * test sees what the first one changed.
 */
package com.zenlano.jct.home;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenlano.jct.GuideActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.SharepreferenceFile;

import stub.HomeApi;
import stub.StubServer;
import zenlano.kit.LaunchActivity;
import zenlano.kit.MyApplication;
import zenlano.kit.web.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Set in setUp so each test has its own server, and kept so tests can count and inspect the
	 * requests it received.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = server();
	}

	private HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Both conditions are needed because the airport code and the grid adapter are only filled
		// after creation; reading the title or the grid earlier would see empty values.
		waitFor(() -> MyApplication.code != null && grid(home).getAdapter() != null);
		return home;
	}

	private static String title(HomeActivity home) {
		// Reads the centre title inside home_main_view, which the tests treat as the name of the
		// currently chosen airport.
		return ((TextView) home.findViewById(R.id.home_main_view).findViewById(R.id.title_center)).getText().toString();
	}

	private static GridView grid(HomeActivity home) {
		return home.findViewById(R.id.gridview);
	}

	@Test
	public void splashThenGuideOnceThenHome() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertTrue(launch.getWindow().getDecorView().findViewById(android.R.id.content) != null);
		// The launch screen starts its successor only after time passes, so one idle second comes
		// before next() looks for the started GuideActivity.
		idleFor(1000);
		GuideActivity guide = next(launch, GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.myViewPager);
		// The guide has four pages, and the skip button appears only on the last one, index 3.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, guide.findViewById(R.id.iv_guide_skip).getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_guide_skip).getVisibility());
		click(guide.findViewById(R.id.iv_guide_skip));
		next(guide, HomeActivity.class);

		// Second launch in the same test: the guide was already seen once, so the GuideActivity
		// started here must forward straight to HomeActivity instead of showing its pages.
		LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		idleFor(1000);
		Intent toGuide = shadowOf(again).getNextStartedActivity();
		GuideActivity skipped = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		assertEquals(HomeActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void airportFromTheListGridOpensItsScreen() {
		HomeActivity home = home();
		assertEquals("长沙黄花国际机场", title(home));
		GridView grid = grid(home);
		waitFor(() -> grid.getChildCount() > 0);
		View cell = grid.getChildAt(0);
		assertEquals("美食购物", ((TextView) cell.findViewById(R.id.sift_string)).getText().toString());
		click(cell);
		assertEquals("com.zenlano.jct.food_shop.FoodAndShopActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void titleSwitchesAirportAndItIsRestored() {
		HomeActivity home = home();
		click(home.findViewById(R.id.home_main_view).findViewById(R.id.title_center));
		ListView airports = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_jc);
		// The request count is taken before the pick so the wait below can require at least two
		// new requests, the HomePageList reload among them.
		int requests = server.requests().size();
		airports.performItemClick(null, 1, 1);
		assertEquals("北京首都国际机场", title(home));
		waitFor(() -> server.requests().size() >= requests + 2);
		assertNotNull(server.last("JCTApi/HomePageList"));
		assertTrue(SharepreferenceFile.readFlightCity().contains("PEK"));

		// A freshly built home screen reads the saved airport back, which proves the switch
		// survives a new activity.
		assertEquals("北京首都国际机场", title(home()));
	}

	@Test
	public void adBoardOpensItsPage() {
		HomeActivity home = home();
		ViewGroup ad = home.findViewById(R.id.ad);
		// findImage returns null until a clickable image is in the ad board, so this waits for the
		// ad images to load.
		waitFor(() -> findImage(ad) != null);
		click(findImage(ad));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(StubServer.base() + "/JCTApi/page/ad1", intent.getStringExtra("url"));
	}

	@Test
	public void myFlightClockStopsWhileHomeIsAwayAndRunsAgainOnReturn() {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		TextView clock = c.get().findViewById(R.id.myFlight).findViewById(R.id.time);
		waitFor(() -> clock.getText().length() > 0);
		c.pause();
		// The clock is cleared while paused and two minutes of idle time pass; if it stays empty,
		// ticking stopped on pause, and the refill after resume shows that it restarted.
		clock.setText("");
		idleFor(120000);
		assertEquals("", clock.getText().toString());
		c.resume();
		waitFor(() -> clock.getText().length() > 0);
	}

	private static ImageView findImage(View v) {
		// Depth-first, pre-order search that returns the first clickable ImageView under v, or
		// null when there is none.
		if (v instanceof ImageView && v.hasOnClickListeners()) return (ImageView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ImageView found = findImage(((ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A location fix, a minute after the one before (the app asks for one a minute). */
	private static void fix(int minute, double latitude, double longitude) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// Gives each fix its own increasing timestamp: minute 2 gives 120,000,000,000 ns.
		here.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(minute));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(here);
	}

	@Test
	public void nearbyAirportPromptSwitchesOnConfirm() {
		// CSX is saved as the current airport first, so a fix near PEK counts as being near a
		// different airport.
		SharepreferenceFile.saveFlightCity("{\"airportCode\":\"CSX\",\"airportName\":\"长沙黄花国际机场\"}");
		// near Beijing, then far from every airport (Lhasa): no prompt
		fix(1, 40.08, 116.60);
		waitFor(() -> MyApplication.needUpdate);
		fix(2, 29.65, 91.10);
		// A fix far from every airport clears needUpdate, so the home() that follows must show no
		// dialog.
		waitFor(() -> !MyApplication.needUpdate);
		home();
		assertNull(ShadowAlertDialog.getLatestDialog());
		// Back near PEK, needUpdate is set again; the next home() shows the prompt, and confirming
		// it switches both the title and the saved airport.
		fix(3, 40.08, 116.60);
		waitFor(() -> MyApplication.needUpdate);
		HomeActivity home = home();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("北京首都国际机场附近"));
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("北京首都国际机场", title(home));
		assertTrue(SharepreferenceFile.readFlightCity().contains("PEK"));
	}

	@Test
	public void versionCheckTellsOfANewerVersion() {
		home();
		assertNull(ShadowAlertDialog.getLatestDialog());
		// Nothing is published at first, so the first home() shows no dialog; after
		// publishVersion(2, "1.1"), another home() must show a dialog whose title names "1.1".
		HomeApi.publishVersion(2, "1.1");
		home();
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString().contains("1.1"));
	}
}
