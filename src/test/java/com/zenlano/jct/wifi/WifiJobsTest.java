/*
 * Tests the airport WiFi screen opened from Home's grid cell. The screen runs three checks in
 * turn, each shown by a flag image (wifi_menu_checkflag1 to 3), and ends on either the fail or the
 * success panel. setUp keeps the shadow ConnectivityManager so a test can remove the active
 * network and later restore it. WifiParkApi and StubServer routes control whether the later steps
 * pass. mark() reads a flag's drawable resource id and returns 0 for a hidden flag, so tests can
 * tell a failed step (icon_order_invalid), a passed step and a step that never ran apart.
 */
package com.zenlano.jct.wifi;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import com.zenlano.jct.normal.R;

import stub.Reply;
import stub.StubServer;
import stub.WifiParkApi;
import zenlano.sdk.config.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest {
	private StubServer server;
	private ShadowConnectivityManager network;

	@Before
	public void setUp() {
		server = server();
		network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/** Home's grid cell "机场WiFi" */
	private static MenuWifiActivity open() {
		return openFromHome("机场WiFi", MenuWifiActivity.class);
	}

	private static boolean shown(MenuWifiActivity a, int id) {
		// isShown is false when any ancestor is hidden, not only when the view itself is.
		return a.findViewById(id).isShown();
	}

	private static int mark(MenuWifiActivity a, int id) {
		ImageView flag = a.findViewById(id);
		return flag.getVisibility() != View.VISIBLE ? 0 : shadowOf(flag.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void noNetworkFailsThenAgainChecksInTurnAndAuthorisesAtThePortal() {
		// The connected network info is saved before it is cleared, so the same object can be put
		// back later in this test.
		NetworkInfo up = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		GlobalConfig.getInstance().userPhone = "13800000001";
		MenuWifiActivity wifi = open();
		assertTrue(shown(wifi, R.id.ll_wifi_connect_fail));
		assertFalse(shown(wifi, R.id.ll_wifi_connect_ing));
		assertEquals(R.drawable.icon_order_invalid, mark(wifi, R.id.wifi_menu_checkflag1));
		// With no network, the first check fails before any request is sent to the server.
		assertNull(server.last("JCTApi/CheckAirportWifi"));

		network.setActiveNetworkInfo(up);
		click(wifi.findViewById(R.id.btn_connect_again));
		waitFor(() -> shown(wifi, R.id.ll_connectSucceed));
		assertFalse(shown(wifi, R.id.ll_wifi_connecting));
		// The portal was authorised with the GlobalConfig phone that was set before the screen
		// opened.
		assertEquals("13800000001", WifiParkApi.authorisedPhone());
		assertEquals("13800000001", server.last("portal/login").get("username"));
		for (int flag : new int[] { R.id.wifi_menu_checkflag1, R.id.wifi_menu_checkflag2, R.id.wifi_menu_checkflag3 }) {
			assertEquals(R.drawable.img_wifi_open_succeed, mark(wifi, flag));
		}
	}

	@Test
	public void accessProbeFailingShowsOnlyTheFailPanel() {
		server.route("access_test", r -> Reply.refuse("portal down"));
		try {
			MenuWifiActivity wifi = open();
			waitFor(() -> shown(wifi, R.id.ll_wifi_connect_fail));
			assertFalse(shown(wifi, R.id.ll_wifi_connect_ing));
			assertEquals(R.drawable.icon_order_invalid, mark(wifi, R.id.wifi_menu_checkflag3));
		} finally {
			server.stop(); // the next test's stand-in starts afresh, with its own access probe
		}
	}

	@Test
	public void offTheAirportWifiStepTwoFailsAndAgainClearsItsMark() {
		WifiParkApi.joinAirportWifi(false);
		MenuWifiActivity wifi = open();
		waitFor(() -> shown(wifi, R.id.ll_wifi_connect_fail));
		assertEquals(R.drawable.icon_order_invalid, mark(wifi, R.id.wifi_menu_checkflag2));
		// Step 3 never ran after step 2 failed: its flag is hidden and access_test was never
		// requested.
		assertEquals(0, mark(wifi, R.id.wifi_menu_checkflag3));
		assertNull(server.last("access_test"));

		WifiParkApi.joinAirportWifi(true);
		click(wifi.findViewById(R.id.btn_connect_again));
		waitFor(() -> shown(wifi, R.id.ll_connectSucceed));
		// After joining the WiFi and tapping again, the checks rerun and step 2's flag shows
		// success.
		assertEquals(R.drawable.img_wifi_open_succeed, mark(wifi, R.id.wifi_menu_checkflag2));
		assertEquals("", WifiParkApi.authorisedPhone());
	}
}
