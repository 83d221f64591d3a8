/*
 * Static helpers shared by the tests, all working on Robolectric's paused main looper, where
 * nothing the app posts runs until a helper idles it. server() resets the server and the app's
 * static login, airport and payment state, so tests call it before starting activities. start and
 * next create activities, and find, row and rows walk view trees by the text they show.
 */
package com.zenlano.jct;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;

import stub.StubServer;
import zenlano.kit.MyApplication;
import zenlano.kit.pay.PayService;
import zenlano.sdk.config.GlobalConfig;

/** Test helpers: the stand-in server, waiting for the app's answers, the screen a click opened, and finding views by text. */
public class TestSupport {
	/** Starts the stand-in server at the app's server setting, re-seeded, and logs out. */
	public static StubServer server() {
		// Started at R.string.base_url so that the app's own requests reach it; reset() re-seeds
		// its data for each test.
		StubServer server = StubServer.start(RuntimeEnvironment.getApplication().getString(R.string.base_url));
		server.reset();
		// Empty ids leave GlobalConfig logged out; tests log in by setting them again.
		GlobalConfig.getInstance().userID = "";
		GlobalConfig.getInstance().userPhone = "";
		// a fresh start of the app: no current airport yet
		MyApplication.code = null;
		MyApplication.needUpdate = false;
		PayService.getInstance().setPaidForTest(false);
		return server;
	}

	/** Runs the main thread until the condition holds (answers from the server arrive on it), or fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, not the looper's clock: each round idles the main
		// looper, checks the condition and sleeps 20 ms, so answers from other threads can be
		// posted meanwhile.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main thread's clock run on (delayed posts, timers). */
	public static void idleFor(long millis) {
		// Unlike idle(), this moves the looper's clock on, so posts delayed by up to millis also
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Clicks a view the way a user does. */
	public static void click(View v) {
		// performClick returns false when the view has no click listener, which fails the test
		// instead of passing silently.
		if (!v.performClick()) fail("click not handled: " + v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given activity started last, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// can be picked up only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getName() + " to start, got " + intent);
		}
		return start(type, intent);
	}

	/** Creates, starts and resumes an activity with the given intent. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume; the extra idle then runs
		// what those steps posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Home, its airport chosen and its grid loaded. */
	public static HomeActivity home() {
		HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		GridView grid = home.findViewById(R.id.home_main_view).findViewById(R.id.gridview);
		// Waits for the grid to have made child views, not just to have an adapter, because row()
		// looks only at children.
		waitFor(() -> MyApplication.code != null && grid.getAdapter() != null && grid.getChildCount() > 0);
		return home;
	}

	/** Clicks Home's grid cell with that name; returns the screen it opened. */
	public static <T extends Activity> T openFromHome(String cellName, Class<T> type) {
		return openFromHome(home(), cellName, type);
	}

	/** Clicks the grid cell with that name on the given Home; returns the screen it opened. */
	public static <T extends Activity> T openFromHome(HomeActivity home, String cellName, Class<T> type) {
		GridView grid = home.findViewById(R.id.home_main_view).findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		click(row(grid, cellName));
		return next(home, type);
	}

	/** Lays the screen out on a tall page, so lists make all their rows. */
	public static void layOut(Activity a) {
		View root = a.getWindow().getDecorView();
		// 6000 px tall so that a ListView makes a child for every row; find() and row() can only
		// see rows that exist as children.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 6000);
	}

	/** The TextView that shows the text, or null. */
	public static TextView find(View v, String text) {
		// Depth-first, and the first match wins; the text must equal the shown text exactly, not
		// merely contain it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static TextView withText(View v, String text) {
		TextView found = find(v, text);
		if (found == null) fail("nothing shows " + text);
		return found;
	}

	/** The row (child) of the list or grid that shows the text. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
		}
		fail("no row shows " + text);
		return null;
	}

	/** The texts of a list's own rows, in order (each row's shown TextViews joined by "|"). */
	public static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children are on-screen rows, so adding getFirstVisiblePosition gives the adapter
			// position used to skip headers and footers; with one header, first visible 0 and a
			// count of 7 that includes one footer, children 0 and 6 are skipped.
			int position = list.getFirstVisiblePosition() + i;
			if (position < list.getHeaderViewsCount() || position >= list.getCount() - list.getFooterViewsCount()) continue;
			String row = texts(list.getChildAt(i));
			if (!row.isEmpty()) sb.append(row).append('\n');
		}
		return sb.toString();
	}

	private static String texts(View v) {
		// A hidden TextView, or anything inside a hidden group, gives ""; a row with nothing
		// visible is left out of rows().
		if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) sb.append(sb.length() > 0 ? "|" : "").append(t);
			}
		}
		return sb.toString();
	}

	/** The load-more footer of an XListView (laid out). */
	public static View footer(ListView list) {
		return (View) list.findViewById(R.id.xlistview_footer_content).getParent();
	}

	/** Pulls the list down from its top and lets go, as a user refreshes it. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// One down at y=50, moves from y=100 to 500 in steps of 50, then up at y=500: a 450 px
		// drag with rising event times.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 500; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		// Runs the posts that the release starts, such as the refresh request.
		idleFor(10);
	}

	/** The soft keyboard is up while the user types (Robolectric's own says no input method is ever active). */
	@Implements(InputMethodManager.class)
	public static class KeyboardUp extends ShadowInputMethodManager {
		@Implementation
		@Override
		protected boolean isActive() {
			return true;
		}
	}
}
