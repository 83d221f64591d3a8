/*
 * Exercises UserNameActivity against the StubServer. Saving while logged in sends
 * JCTApi/editUserName and closes the screen. Going to the background neither closes it nor sends
 * anything, and a finished save is sent exactly once, even across destroy. Pressing Back on the
 * progress dialog leaves the screen open although the request still reaches the server. A
 * logged-out save leaves both the screen and the seeded nickname unchanged. The login is set
 * directly on GlobalConfig.
 */
package com.zenlano.jct.user;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.zenlano.jct.normal.R;

import stub.StubServer;
import stub.UserApi;
import zenlano.sdk.config.GlobalConfig;

/** The nickname screen (from Home's grid) changes the logged-in user's nickname. */
@RunWith(RobolectricTestRunner.class)
public class UserNameJobsTest {

	@Test
	public void nicknameChanges() {
		server();
		// The login is set in memory only; the save reads the user from GlobalConfig.
		GlobalConfig.getInstance().userID = "10001";
		GlobalConfig.getInstance().userPhone = "13800000001";
		UserNameActivity screen = openFromHome("修改昵称", UserNameActivity.class);
		((EditText) screen.findViewById(R.id.chang_name)).setText("飞行家");
		click(screen.findViewById(R.id.chang_name_button));
		waitFor(screen::isFinishing);
		assertEquals("飞行家", UserApi.account("13800000001").getString("nickname"));
	}

	@Test
	public void goingToTheBackgroundKeepsTheScreenAndSavingSendsOnce() {
		StubServer server = server();
		GlobalConfig.getInstance().userID = "10001";
		ActivityController<UserNameActivity> c = Robolectric.buildActivity(UserNameActivity.class).setup();
		((EditText) c.get().findViewById(R.id.chang_name)).setText("飞行家");
		// A full background and return cycle; the 500 ms idle gives anything it posted a chance to
		// run before the checks.
		c.pause().stop().restart().start().resume();
		idleFor(500);
		assertFalse(c.get().isFinishing());
		assertNull(server.last("JCTApi/editUserName"));

		click(c.get().findViewById(R.id.chang_name_button));
		waitFor(c.get()::isFinishing);
		// Destroying after a completed save must not send the request a second time; every
		// recorded request is counted, not just the last.
		c.pause().stop().destroy();
		idleFor(500);
		assertEquals(1, server.requests().stream().filter(r -> r.path.equals("JCTApi/editUserName")).count());
	}

	@Test
	public void backOnTheProgressDialogDropsTheAnswer() {
		StubServer server = server();
		GlobalConfig.getInstance().userID = "10001";
		UserNameActivity screen = Robolectric.buildActivity(UserNameActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.chang_name)).setText("飞行家");
		// performClick is called directly, so the progress dialog is still up when Back arrives.
		screen.findViewById(R.id.chang_name_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Back is sent as a down/up pair because a Dialog acts on Back when the key goes up after
		// a tracked key-down.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> server.last("JCTApi/editUserName") != null);
		idleFor(500);
		// The request still reaches the server, but its answer is ignored and the screen stays
		// open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void loggedOutTheScreenStays() {
		StubServer server = server();
		UserNameActivity screen = openFromHome("修改昵称", UserNameActivity.class);
		((EditText) screen.findViewById(R.id.chang_name)).setText("飞行家");
		click(screen.findViewById(R.id.chang_name_button));
		// Waits until the request is recorded and the progress dialog has been dismissed before
		// checking that the screen stayed open.
		waitFor(() -> server.last("JCTApi/editUserName") != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
		// Without a logged-in user the seeded nickname is unchanged.
		assertEquals("旅客", UserApi.account("13800000001").getString("nickname"));
	}
}
