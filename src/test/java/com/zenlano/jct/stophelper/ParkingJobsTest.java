/*
 * Drives StopHelperActivity through Robolectric against the StubServer to check the parking record
 * kept for each terminal: choosing a spot, taking a car photo, writing a note, getting a price,
 * continuing, clearing, and opening the car park's web pages. The helpers read views and fill the
 * note with an Enter key press. minutesAgo back-dates the start time stored through
 * SharepreferenceFile, so the price request sees elapsed time. page() fetches the body of whatever
 * URL the WebActivity was told to load. The record outlives the activity: a second open() must
 * show the same note and photo, and switching terminal radio buttons swaps between separate
 * records.
 */
package com.zenlano.jct.stophelper;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.SharepreferenceFile;

import stub.StubServer;
import zenlano.kit.web.WebActivity;

/**
 * The KeyboardUp shadow applies to every test in this class, including the Enter key sent by
 * note().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardUp.class)
public class ParkingJobsTest {
	/**
	 * Assigned before each test; page() checks URLs against its baseUrl, and the tests read the
	 * parameters of the last ParkPrice request from it.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = server();
	}

	/** Home's grid cell "停车助手" */
	private static StopHelperActivity open() {
		// Taps the Home grid cell with this label and returns the activity that opens, cast to
		// StopHelperActivity.
		return openFromHome("停车助手", StopHelperActivity.class);
	}

	private static String text(Activity a, int id) {
		// The id must belong to a TextView (or a subclass such as EditText), otherwise the cast
		// throws ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		// isShown is true only when the view and every ancestor are visible, so a view inside a
		// hidden panel counts as not shown.
		return a.findViewById(id).isShown();
	}

	/** the car park's page: opened in WebActivity on the stand-in, which serves it */
	private String page(StopHelperActivity park, int button) throws Exception {
		click(park.findViewById(button));
		WebActivity web = next(park, WebActivity.class);
		// Robolectric's WebView renders nothing; its shadow only records the last URL it was
		// given, so the page body is fetched separately below.
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl + "/webcontent_sh/clientHtmlV2/park/"));
		// Fetches the same URL over HTTP from the server and decodes it as UTF-8, so callers can
		// search it for Chinese text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** the record's stored start time moved back, as if that long had passed */
	private static String minutesAgo(int minutes) {
		// Example: 90 minutes gives now minus 5,400,000 ms, formatted in the default time zone.
		// The long literal keeps the product from overflowing int for large minute counts.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	private static void note(StopHelperActivity park, String text) {
		EditText note = park.findViewById(R.id.stophelper_bzxx);
		// The field is focused first so that the key event goes to it; only a key-down is sent,
		// and that is what the screen acts on.
		note.requestFocus();
		note.setText(text);
		note.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** taps a car park's radio button (a radio button has no click listener of its own) */
	private static void pick(StopHelperActivity park, int id) {
		park.findViewById(id).performClick();
		// Runs what the click posted to the main looper before the checked state is asserted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((android.widget.RadioButton) park.findViewById(id)).isChecked());
	}

	@Test
	public void t1PositionTimerPhotoNotePriceContinueClearAndPages() throws Exception {
		StopHelperActivity park = open();
		assertTrue(shown(park, R.id.stophelper_start));
		click(park.findViewById(R.id.stophelper_postion));
		// Choosing P2 closes the spot dialog, shows the label and switches from the start panel to
		// the started panel.
		click(park.findViewById(R.id.stophelper_p2));
		assertFalse(shown(park, R.id.dialog1_1));
		assertEquals("P2", text(park, R.id.stophelper_park1));
		assertTrue(shown(park, R.id.stophelper_start_after));
		assertFalse(shown(park, R.id.stophelper_start));

		click(park.findViewById(R.id.stophelper_canmon_txt));
		ShadowActivity.IntentForResult camera = shadowOf(park).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The activity's own EXTRA_OUTPUT uri says where the "camera" must write, so a 64x48 JPEG
		// is put there directly.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The result carries no data Intent, so the activity has to load the photo from the file
		// it asked for.
		shadowOf(park).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ImageView shownPhoto = park.findViewById(R.id.car_photo_view_t1).findViewById(R.id.cell_photo);
		assertTrue(shownPhoto.isShown());
		assertNotNull(shownPhoto.getDrawable());

		note(park, "B区12号柱旁");
		// The start time is moved back 90 minutes just before paying, so the price request sends
		// hour "1.50" (90 / 60 = 1.5, with two decimals) and team "1" for T1.
		SharepreferenceFile.saveStop1time(minutesAgo(90));
		click(park.findViewById(R.id.stophelper_pay));
		// The price arrives asynchronously; waitFor polls until the small-vehicle price text is
		// filled in.
		waitFor(() -> text(park, R.id.stophelper_minMoney).length() > 0);
		assertEquals("1.50", server.last("JCTApi/ParkPrice").get("hour"));
		assertEquals("1", server.last("JCTApi/ParkPrice").get("team"));
		assertEquals("15元 \n(小型车)", text(park, R.id.stophelper_minMoney));
		assertEquals("30元 \n(大型车)", text(park, R.id.stophelper_maxmoney));
		assertFalse(shown(park, R.id.stophelper_start_after));
		// Continue takes the screen back from the pay panel to the started panel without clearing
		// anything.
		click(park.findViewById(R.id.stophelper_continue));
		assertTrue(shown(park, R.id.stophelper_start_after));
		assertFalse(shown(park, R.id.stophelper_pay_after));

		assertTrue(page(park, R.id.dining_btn).contains("T1停车场介绍"));
		assertTrue(page(park, R.id.business_btn).contains("首小时10元"));

		// A fresh instance must restore the note and photo of the same T1 record before Clear
		// resets it to the start state.
		StopHelperActivity again = open();
		assertEquals("B区12号柱旁", ((EditText) again.findViewById(R.id.stophelper_bzxx)).getText().toString());
		assertTrue(again.findViewById(R.id.car_photo_view_t1).findViewById(R.id.cell_photo).isShown());
		click(again.findViewById(R.id.stophelper_clean_data));
		assertTrue(shown(again, R.id.stophelper_start));
		assertTrue(shown(again, R.id.stophelper_postion));
		assertFalse(shown(again, R.id.stophelper_park1));
		assertFalse(again.findViewById(R.id.car_photo_view_t1).findViewById(R.id.cell_photo).isShown());
	}

	/** the main thread's queued messages of the handler with that what */
	private static int queued(android.os.Handler h, int what) throws Exception {
		// Walks the main looper's pending messages through the private fields mMessages and next;
		// if those names differ, getDeclaredField throws NoSuchFieldException.
		java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
		java.lang.reflect.Field next = android.os.Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		int n = 0;
		for (android.os.Message m = (android.os.Message) head.get(android.os.Looper.getMainLooper().getQueue()); m != null;
				m = (android.os.Message) next.get(m)) {
			// Counts only messages for this exact Handler instance with the given what, so other
			// handlers' traffic is ignored.
			if (m.getTarget() == h && m.what == what) n++;
		}
		return n;
	}

	@Test
	public void oneElapsedTimeRefreshWhileOpenNoneAfter() throws Exception {
		// Built directly rather than from Home, so the ActivityController can drive the lifecycle
		// to destroy.
		org.robolectric.android.controller.ActivityController<StopHelperActivity> c = org.robolectric.Robolectric
				.buildActivity(StopHelperActivity.class).setup();
		pick(c.get(), R.id.btn_search_flight);
		pick(c.get(), R.id.btn_search_depart_arrive);
		// Two radio picks in a row must still leave exactly one message with what 11 queued, not
		// one per pick; destroying the activity must leave none.
		assertEquals(1, queued(c.get().mHandler, 11));
		c.pause().stop().destroy();
		assertEquals(0, queued(c.get().mHandler, 11));
	}

	@Test
	public void t2KeepsItsOwnRecordHidesTheLargeVehiclePriceInP7AndOpensItsPages() throws Exception {
		StopHelperActivity park = open();
		click(park.findViewById(R.id.stophelper_start));
		note(park, "T1的备注");
		pick(park, R.id.btn_search_flight);
		// btn_search_flight selects the T2 record: it has not been started, and the T1 note is not
		// carried over.
		assertTrue(shown(park, R.id.stophelper_start));
		assertEquals("", ((EditText) park.findViewById(R.id.stophelper_bzxx)).getText().toString());

		click(park.findViewById(R.id.stophelper_postion));
		click(park.findViewById(R.id.stophelper_d2_img1));
		assertEquals("P7—2F(橘子)", text(park, R.id.stophelper_park1));
		// The start time is back-dated 180 minutes; the request carries team "2", and only the
		// small-vehicle price is shown for this spot.
		SharepreferenceFile.saveStop2time(minutesAgo(180));
		click(park.findViewById(R.id.stophelper_pay));
		waitFor(() -> text(park, R.id.stophelper_minMoney).length() > 0);
		assertEquals("2", server.last("JCTApi/ParkPrice").get("team"));
		assertEquals("18元 \n(小型车)", text(park, R.id.stophelper_minMoney));
		assertFalse(shown(park, R.id.stophelper_maxmoney));
		assertTrue(page(park, R.id.dining_btn).contains("T2停车场介绍"));
		assertTrue(page(park, R.id.business_btn).contains("首小时10元，之后每小时4元"));

		pick(park, R.id.btn_search_depart_arrive);
		assertEquals("T1的备注", ((EditText) park.findViewById(R.id.stophelper_bzxx)).getText().toString());
		assertTrue(shown(park, R.id.stophelper_start_after));
		// The T1 record was started without a spot, so the spot label stays hidden.
		assertFalse(shown(park, R.id.stophelper_park1));
	}
}
