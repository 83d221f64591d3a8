/*
 * Drives the flight-status screens end to end under Robolectric, with HTTP answers from the server
 * that setUp starts. Each test opens an activity and calls loaded() so native sends its first
 * render. It then alternates prompt(), which plays the page calling native, with waitCall(), which
 * takes the next javascript: URL for a named function off the RecordingWebView shadow's list.
 * args() turns that URL back into its string arguments, which the tests parse as JSON.
 */
package com.norsabex.umesdk.flightstatus;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.norsabex.umesdk.flightstatus.activity.FlightDetailActivity;
import com.norsabex.umesdk.flightstatus.activity.FlightListActivity;
import com.norsabex.umesdk.helper.Tools;
import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.home.model.HomeViewModel;
import com.zenlano.jct.normal.R;

import stub.FlightStatusApi;

/**
 * The norsabex flight-status screens, opened from Home's grid. Robolectric runs no JavaScript: the test plays the page's
 * part (the page finished loading, prompt() calls through the bridge) and reads the javascript: calls native makes
 * (all of them: after a page load native calls render and then injects the bridge).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlightStatusJobsTest.RecordingWebView.class)
public class FlightStatusJobsTest {
	/**
	 * Today in the yyyy-MM-dd form the pages' planned times start with, so an expected time reads
	 * TODAY + " 08:00".
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void setUp() {
		server();
	}

	@Test
	public void routeListPagesAndOpensDetail() throws Exception {
		// The list opens through Home's grid rather than a hand-built intent, so the extras that
		// the cell puts in are part of what is tested.
		FlightListActivity list = start(FlightListActivity.class, openCell("航线动态"));
		loaded(list);
		// render's second argument is the page JSON: page 0 of 2, with five flights in pflystatus.
		JSONObject page = new JSONObject(args(waitCall(list, "render"))[1]);
		assertEquals(0, page.getInt("ppage"));
		assertEquals(2, page.getInt("ptotalpage"));
		assertEquals(5, page.getJSONArray("pflystatus").length());
		// service with ("1","0") asks for the next page and is answered by renderNextPage;
		// ("0","1") below asks for the previous page and is answered by renderPrevPage.
		prompt(list, "service", "1", "0");
		page = new JSONObject(args(waitCall(list, "renderNextPage"))[0]);
		assertEquals(1, page.getInt("ppage"));
		assertEquals("MU2521", page.getJSONArray("pflystatus").getJSONObject(0).getString("pflycode"));
		prompt(list, "service", "0", "1");
		page = new JSONObject(args(waitCall(list, "renderPrevPage"))[0]);
		assertEquals("CA1352", page.getJSONArray("pflystatus").getJSONObject(1).getString("pflycode"));
		// go takes a flight number plus departure and arrival codes and opens the detail for that
		// leg.
		prompt(list, "go", "CA1352", "CSX", "PEK");
		FlightDetailActivity detail = next(list, FlightDetailActivity.class);
		loaded(detail);
		JSONArray shown = new JSONObject(args(waitCall(detail, "render"))[1]).getJSONArray("pflystatus");
		assertEquals(1, shown.length());
		assertEquals("CA1352", shown.getJSONObject(0).getString("pflycode"));
		assertEquals(TODAY + " 08:00", shown.getJSONObject(0).getString("pplantime1"));
	}

	@Test
	public void oneFlightByNumberRendersDetail() throws Exception {
		FlightDetailActivity detail = start(FlightDetailActivity.class, openCell("航班状态"));
		loaded(detail);
		JSONArray shown = new JSONObject(args(waitCall(detail, "render"))[1]).getJSONArray("pflystatus");
		assertEquals(1, shown.length());
		assertEquals("PEK", shown.getJSONObject(0).getString("pairport2"));
	}

	@Test
	public void severalFlightsByNumberOpenTheList() throws Exception {
		// a cell naming only the number and the day
		Intent byNumber = new Intent().putExtra("F_NUM", "HU7181").putExtra("F_DATE", TODAY);
		FlightDetailActivity detail = start(FlightDetailActivity.class, byNumber);
		loaded(detail);
		// With two matching flights the detail does not render either one; it finishes and starts
		// the list instead.
		waitFor(() -> detail.isFinishing());
		FlightListActivity list = next(detail, FlightListActivity.class);
		loaded(list);
		String[] a = args(waitCall(list, "render"));
		// This render's fourth argument is "1", and its second is a bare array of two flights
		// rather than the paged object the route list gets.
		assertEquals("1", a[3]);
		assertEquals(2, new JSONArray(a[1]).length());
		prompt(list, "go", "HU7181", "CSX", "PEK");
		FlightDetailActivity leg = next(list, FlightDetailActivity.class);
		loaded(leg);
		JSONObject shown = new JSONObject(args(waitCall(leg, "render"))[1]).getJSONArray("pflystatus").getJSONObject(0);
		assertEquals("CSX", shown.getString("pairport1"));
		assertEquals(TODAY + " 08:40", shown.getString("pplantime1"));
	}

	@Test
	public void followAndUnfollowFromDetail() throws Exception {
		FlightDetailActivity detail = start(FlightDetailActivity.class, openCell("航班状态"));
		loaded(detail);
		waitCall(detail, "render");
		prompt(detail, "attentionService");
		// Results come back as showFollowResult(action, code): 1 after a follow, -2 when the
		// flight is already followed, and 0 in the no-flight test below.
		assertEquals("javascript:showFollowResult('subscribe','1')", waitCall(detail, "showFollowResult"));
		// The follow is checked on both sides: the server's record and the local list that Tools
		// keeps.
		assertEquals(1, FlightStatusApi.follows("").size());
		assertEquals("CA1352", Tools.getAttentionList().get(0).getPflycode());
		prompt(detail, "attentionService");
		assertEquals("javascript:showFollowResult('subscribe','-2')", waitCall(detail, "showFollowResult"));
		assertEquals("你已关注此航班！", ShadowToast.getTextOfLatestToast());
		prompt(detail, "cancleAttentionService");
		assertEquals("javascript:showFollowResult('cancelSubscribe','1')", waitCall(detail, "showFollowResult"));
		assertEquals(0, FlightStatusApi.follows("").size());
		assertTrue(Tools.getAttentionList().isEmpty());
	}

	@Test
	public void noFlightFoundSaysSo() throws Exception {
		Intent byNumber = new Intent().putExtra("F_NUM", "XX0000").putExtra("F_DATE", TODAY);
		FlightDetailActivity detail = start(FlightDetailActivity.class, byNumber);
		loaded(detail);
		// No render call arrives for an unknown flight, so the test waits on the toast instead.
		waitFor(() -> "很抱歉，暂时未查询到航班信息！".equals(ShadowToast.getTextOfLatestToast()));
		// the page's follow button, with no flight shown
		prompt(detail, "attentionService");
		assertEquals("javascript:showFollowResult('subscribe','0')", waitCall(detail, "showFollowResult"));
		assertTrue(FlightStatusApi.follows("").isEmpty());
	}

	/** Home's grid cell with that name, clicked: the intent it starts */
	static Intent openCell(String name) {
		// Home is started fresh for each call, and its grid is filled only after its answer
		// arrives, hence the wait for the adapter.
		HomeActivity home = start(HomeActivity.class, new Intent());
		GridView grid = home.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((HomeViewModel) adapter.getItem(i)).serviceName)) {
				click(adapter.getView(i, null, grid));
				// Under Robolectric the click only records the started intent; the caller starts
				// that activity itself.
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError("no home cell " + name);
	}

	static WebView webView(Activity a) {
		// The WebView is taken as the first child of the content view; any other view there fails
		// the cast.
		return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String lastUrl(Activity a) {
		return shadowOf(webView(a)).getLastLoadedUrl();
	}

	/** the page finished loading */
	static void loaded(Activity a) {
		WebView wv = webView(a);
		// Robolectric never fires onPageFinished itself, so the test calls the activity's own
		// WebViewClient with the URL that was loaded last.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, lastUrl(a));
	}

	/** the page calls native through the bridge: prompt(JSON.stringify({obj:'jsInterface',func,args:[a0,a1,a2]})) */
	static void prompt(Activity a, String func, String... args) throws Exception {
		JSONArray arr = new JSONArray();
		// Exactly three args are always sent, with missing ones as JSON null, so prompt(a,
		// "attentionService") sends [null,null,null].
		for (int i = 0; i < 3; i++) arr.put(i < args.length ? args[i] : JSONObject.NULL);
		String message = new JSONObject().put("obj", "jsInterface").put("func", func).put("args", arr).toString();
		WebView wv = webView(a);
		// The chrome client must return true, meaning it handled the prompt; the result's callback
		// does nothing because the test reads native's answers from the loaded URLs.
		assertTrue(shadowOf(wv).getWebChromeClient().onJsPrompt(wv, lastUrl(a), message, "", new JsPromptResult(r -> {})));
	}

	/** the WebView's shadow, keeping every URL loaded */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Every loadUrl is kept in order, pages and javascript: calls alike; waitCall consumes
		 * them from the front.
		 */
		final List<String> urls = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	/** waits for native's next call of the page's function (the calls before it are passed over), and gives it */
	static String waitCall(Activity a, String function) {
		List<String> urls = ((RecordingWebView) shadowOf(webView(a))).urls;
		String[] found = new String[1];
		waitFor(() -> {
			// The loop stops at the first match, so later calls stay in the list for the next
			// waitCall; the calls skipped before the match are dropped for good.
			while (!urls.isEmpty() && found[0] == null) {
				String u = urls.remove(0);
				if (u.startsWith("javascript:" + function + "(")) found[0] = u;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** the arguments of javascript:f('a','b'...), each a JS string literal with \\uXXXX escapes */
	static String[] args(String call) {
		// The +2 skips "(" and the opening quote, and length - 2 drops the closing quote and ")":
		// javascript:f('a','b') gives a','b, which splits into [a, b].
		String inner = call.substring(call.indexOf('(') + 2, call.length() - 2);
		String[] parts = inner.split("','");
		for (int i = 0; i < parts.length; i++) {
			Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(parts[i]);
			StringBuffer sb = new StringBuffer();
			while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
			m.appendTail(sb);
			parts[i] = sb.toString();
		}
		return parts;
	}
}
