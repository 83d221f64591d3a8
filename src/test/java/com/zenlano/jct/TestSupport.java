package com.zenlano.jct;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.zenlano.jct.normal.R;

import stub.StubServer;
import zenlano.kit.pay.PayService;
import zenlano.sdk.config.GlobalConfig;

/** Test helpers: the stand-in server, waiting for the app's answers, and the screen a click opened. */
public class TestSupport {
	/** Starts the stand-in server at the app's server setting, re-seeded, and logs out. */
	public static StubServer server() {
		StubServer server = StubServer.start(RuntimeEnvironment.getApplication().getString(R.string.base_url));
		server.reset();
		GlobalConfig.getInstance().userID = "";
		GlobalConfig.getInstance().userPhone = "";
		PayService.getInstance().setPaidForTest(false);
		return server;
	}

	/** Runs the main thread until the condition holds (answers from the server arrive on it), or fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Clicks a view the way a user does. */
	public static void click(View v) {
		if (!v.performClick()) fail("click not handled: " + v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given activity started last, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getName() + " to start, got " + intent);
		}
		return start(type, intent);
	}

	/** Creates, starts and resumes an activity with the given intent. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}
}
