/*
 * Both pay entry points go through pay with a payWay code: al for alipayPay, wx for wechatPay. The
 * listener is always called later on the main thread. When paidForTest is false the result is
 * posted straight there; otherwise it follows ServerControl's request.
 */
package zenlano.kit.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * Billing stand-in for the Alipay and WeChat Pay SDKs, which cannot be had here. It answers unpaid
 * (payResult(false)) unless a test's own call setPaidForTest(true) made it answer paid; then it
 * first tells the server the order is paid, as the payment platform would (POST
 * {"orderId", "payWay"} to PayPlatform/notify), and reports the result of that notice.
 */
public class PayService {
	private static PayService instance = new PayService();

	private boolean paidForTest;

	public interface PayResultListener {
		void payResult(boolean isSuccess);
	}

	public static PayService getInstance() {
		return instance;
	}

	/** For tests only: whether the next payments succeed. */
	public void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void alipayPay(JSONObject payObj, PayResultListener l, Activity a) {
		pay(payObj, "al", l);
	}

	public void wechatPay(JSONObject payObj, PayResultListener l, Activity a) {
		pay(payObj, "wx", l);
	}

	private void pay(JSONObject payObj, String payWay, final PayResultListener l) {
		if (!paidForTest) {
			// The result is posted rather than called directly, so the listener never runs inside
			// the pay call, matching the timing of the server path.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.payResult(false);
				}
			});
			return;
		}
		// A null payObj sends an empty orderId.
		String orderId = payObj == null ? "" : payObj.optString("orderId");
		ServerControl sc = new ServerControl("PayPlatform/notify", "orderId", orderId, "payWay", payWay);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// Counts as paid only when the notify call answered HTTP 200 with a JSON body.
				l.payResult(sr.isContinue);
			}
		};
		sc.startHttpControl();
	}
}
