/*
 * Opens the pay test bench from Home and presses each of its three buttons, each time waiting for
 * the completion line that is logged under tag lz. After each press it checks what reached the
 * server or MiscApi's order record: the Alipay request subject and unpaid state, the ConfirmOrder
 * body's payWay, and the WeChat order's payWay. It also checks that no payment notify was ever
 * sent.
 */
package zenlano.kit.pay;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.zenlano.jct.normal.R;

import stub.MiscApi;
import stub.StubServer;

/** The pay test bench (from Home's grid): each button gets a test order from the platform and PayService answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayBenchJobsTest {

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lz")) {
			// The whole message must match exactly, not just a prefix of it.
			if (item.msg.equals(text)) return true;
		}
		return false;
	}

	@Test
	public void eachButtonReachesThePlatformAndPaysNothing() {
		StubServer server = server();
		PayActivity bench = openFromHome("支付测试", PayActivity.class);

		click(bench.findViewById(R.id.alipay));
		waitFor(() -> logged("支付宝支付完成:false"));
		assertEquals("巧克力", server.last("XPlatform/AlipayRequest").get("subject"));
		assertEquals("unpaid", MiscApi.payOrder("P15901222696100002081lcaqlhl3").getString("state"));

		// The log is cleared so the wait for the second Alipay line cannot be satisfied by the
		// first button's identical line.
		ShadowLog.clear();
		click(bench.findViewById(R.id.alipayCao));
		waitFor(() -> logged("支付宝支付完成:false"));
		assertEquals("al", server.last("jct_appClient/ConfirmOrder").params.getJSONObject("body").getString("payWay"));

		click(bench.findViewById(R.id.wechat));
		waitFor(() -> logged("微信支付完成:false"));
		assertEquals("wx", MiscApi.payOrder("214").getString("payWay"));
		assertNull(server.last("JCTApi/PayPlatform/notify"));
	}
}
