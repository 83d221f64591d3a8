/*
 * Tests ServerControl against StubServer. listen() records the ServerResult and whether the
 * listener ran on the main looper, and each test waits until result is set. The cases are a full
 * URL, a bare name (which reaches JCTApi/<name> with the GlobalConfig user), a refusal whose msg
 * survives without an exception, and ProgressView's error view retrying the same request after the
 * server is back. restart calls server() after every test, so a test that stopped the server still
 * leaves one running for the next test.
 */
package zenlano.sdk.serverApi;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Reply;
import stub.StubServer;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.config.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class ServerControlTest {
	private StubServer server;
	private ServerResult result;
	private boolean onMainThread;

	@Before
	public void setUp() {
		server = server();
	}

	@After
	public void restart() {
		server();
	}

	private ServerControl listen(ServerControl sc) {
		sc.serverListener = sr -> {
			result = sr;
			// The first test asserts that the listener is called back on the main thread.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		};
		return sc;
	}

	@Test
	public void fullUrlAndBareNameReachTheServerWithTheUser() {
		listen(new ServerControl("http://203.0.113.14:18090/JCTApi/MyAirportList", "clientID", "com.zenlano.jct.normal"))
				.startHttpControl();
		waitFor(() -> result != null);
		assertTrue(result.isContinue && onMainThread);
		assertEquals(4, result.bodyData.optJSONArray("resultList").length());

		// result is reset so that the wait below sees the second reply, not the first.
		result = null;
		GlobalConfig.getInstance().userID = "10001";
		listen(new ServerControl("CheckVersion", "versionCode", 0)).startHttpControl();
		waitFor(() -> result != null);
		assertEquals("1", result.bodyData.optString("hasNew"));
		// The bare name CheckVersion was sent to JCTApi/CheckVersion, carrying the userID set on
		// GlobalConfig just before.
		assertEquals("10001", server.last("JCTApi/CheckVersion").userID());
	}

	@Test
	public void refusalKeepsTheMessage() {
		server.route("JCTApi/refused", r -> Reply.refuse("不可以"));
		listen(new ServerControl("refused")).startHttpControl();
		waitFor(() -> result != null);
		assertFalse(result.isContinue);
		assertNull(result.exception);
		assertEquals("不可以", result.bodyData.optString("msg"));
	}

	@Test
	public void progressViewShowsTheErrorAndRetriesTheSameRequest() {
		// The server is stopped before the request, so the first attempt fails with an exception
		// instead of a refusal.
		server.stop();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressView progress = new ProgressView(activity);
		activity.setContentView(progress);
		ServerControl sc = new ServerControl("MyAirportList", "clientID", "retry");
		sc.serverListener = sr -> {
			result = sr;
			// The listener itself shows the error view; the retry below works only because that
			// view is visible.
			if (sr.exception != null) progress.showError();
		};
		progress.startControl(sc, null);
		waitFor(() -> result != null);
		assertNotNull(result.exception);
		assertEquals(View.VISIBLE, progress.errorView.getVisibility());

		// The server is running again before errorView is clicked. The retry reuses the same
		// ServerControl, which the recorded clientID "retry" confirms.
		server = server();
		result = null;
		click(progress.errorView);
		waitFor(() -> result != null);
		assertTrue(result.isContinue);
		assertEquals("retry", server.last("JCTApi/MyAirportList").get("clientID"));
		// After a successful retry the whole ProgressView is gone, not just its error view.
		assertEquals(View.GONE, progress.getVisibility());
	}
}
