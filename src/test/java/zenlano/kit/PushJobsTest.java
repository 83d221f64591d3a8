/*
 * Checks that launching as a returning user starts PushService, and that a message queued through
 * MiscApi.push reaches the user. Robolectric only records a started service, so launch() takes the
 * recorded Intent and runs PushService by hand with it. stopPush destroys that service after each
 * test. While the launch screen is in front, the message shows as an AlertDialog whose negative
 * button opens FlightDetailActivity. Once the screen is paused, it becomes a notification whose
 * content intent opens the same screen.
 */
package zenlano.kit;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenlano.jct.flight.FlightDetailActivity;

import stub.MiscApi;

/** Push: the app starts PushService at launch; a message queued for the user shows as a dialog, or a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private ServiceController<PushService> push;

	@After
	public void stopPush() {
		// push stays null if a test never reached launch() or failed before the service was built.
		if (push != null) push.destroy();
	}

	/** Launches the app as a returning logged-in user; returns the launch screen, with the push service it started running. */
	private ActivityController<LaunchActivity> launch() {
		SetData.setUserID("10001");
		SetData.setUserPhone("13800000001");
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		// The service is created with the exact Intent LaunchActivity asked for, then given one
		// start command (flags 0, startId 1).
		push = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		return launch;
	}

	@Test
	public void flightMessageShowsAsDialogAndOpensTheFlight() {
		server();
		// The message is queued before launch, so it is already waiting when the service starts.
		MiscApi.push("10001", "1", "您关注的航班CA1352开始登机", "F1001");
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您关注的航班CA1352开始登机", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FlightDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("F1001", detail.getStringExtra("flightID"));
	}

	@Test
	public void inTheBackgroundItIsANotification() {
		server();
		ActivityController<LaunchActivity> launch = launch();
		idleFor(100);
		launch.pause();
		// The message is queued only after the pause. The test then idles long enough for the
		// service to pick it up before it expects a notification.
		MiscApi.push("10001", "1", "航班CA1352登机口变更为12", "F1001");
		idleFor(30 * 1000);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		// Nothing was shown as a dialog while the screen was paused.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("航班CA1352登机口变更为12", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FlightDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("F1001", open.getStringExtra("flightID"));

		// a message of a type the app doesn't know is a notification too
		MiscApi.push("10001", "2", "欢迎使用", "");
		idleFor(30 * 1000);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		// (a phone refuses a pending intent of no intent)
		assertNotNull(shadowOf(shadowOf(nm).getAllNotifications().get(1).contentIntent).getSavedIntent());
	}
}
