/*
 * Drives the My orders screens end to end under Robolectric. Before each test the seeded user is
 * put into both SetData and GlobalConfig, then HomeActivity is built, so every screen reached from
 * that Home starts logged in. orders() walks from Home's My tab through UserAllorder into
 * FoodAllorderActivity for the catering or shopping list. row() and text() read the list's rows,
 * and confirmLeave() answers the confirm dialog. Tests then follow detail and pay screens with
 * next() and check what StubServer recorded for the last request to a path. orders() always starts
 * from the field home, so a test that needs a second list first finishes home and builds a new
 * one.
 */
package com.zenlano.jct.user.order;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.zenlano.jct.food.order.Food_order;
import com.zenlano.jct.food.pay.PayActivity;
import com.zenlano.jct.food.pay.PayFailActivity;
import com.zenlano.jct.food.pay.PaySuccessActivity;
import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;

import stub.StubServer;
import zenlano.kit.SetData;
import zenlano.kit.pay.PayService;
import zenlano.sdk.config.GlobalConfig;

/** My orders and payment, driven from Home's My tab by the seeded user 10001 (stubs/data/orders.json). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	StubServer server;
	HomeActivity home;

	@Before
	public void logIn() {
		// server.last in the tests reads the requests this server recorded, so it must be in place
		// before Home makes its first call.
		server = server();
		// The user and phone are set before HomeActivity is built at the end of this method, so
		// Home's first queries already carry user 10001.
		SetData.setUserID("10001");
		SetData.setUserPhone("13800000001");
		GlobalConfig.getInstance().userID = "10001";
		GlobalConfig.getInstance().userPhone = "13800000001";
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleFor(100);
	}

	/** Home, My tab, all orders, then the catering ("0") or shopping ("1") list, loaded. */
	FoodAllorderActivity orders(String type) {
		home.findViewById(R.id.home_my).performClick();
		click(home.findViewById(R.id.user_percenter_allorder));
		UserAllorder all = next(home, UserAllorder.class);
		// Only "0" selects the catering entry; any other value, not just "1", selects the shopping
		// entry.
		click(all.findViewById("0".equals(type) ? R.id.user_order_food : R.id.user_order_shop));
		FoodAllorderActivity list = next(all, FoodAllorderActivity.class);
		// Waits until the list query has reached the server and the progress view has gone.
		// Without this wait, the row lookups would run against a ListView that is still empty.
		waitFor(() -> server.last("JCTApi/QueryMarketOrderList") != null && list.findViewById(R.id.progress).getVisibility() == View.GONE);
		idleFor(100);
		return list;
	}

	/** the list's row showing that goods name, or null */
	static View row(Activity list, String goodsName) {
		// A ListView has children only for its laid-out, on-screen rows, so this idles first and
		// can still miss rows scrolled out of view. Where the full size matters, the tests use
		// getAdapter().getCount() instead.
		idleFor(100);
		ListView lv = list.findViewById(R.id.order_listView);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// The whole goods name must match exactly, and the first matching child is returned.
			if (goodsName.equals(text(row, R.id.orderall_name))) return row;
		}
		// Null means no visible row carries that name; the cancel tests rely on this to assert
		// that a row is gone.
		return null;
	}

	/**
	 * View and Activity share no type that declares findViewById, hence the two overloads. Both
	 * throw ClassCastException if the id is not a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void confirmLeave() {
		// Takes the latest AlertDialog that Robolectric tracked, so call it right after the click
		// that opens the confirm dialog. It checks that the negative button is the 坚决离开 one before
		// pressing it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("坚决离开", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void myOrdersListBothKindsWithStatesAndOpenDetail() {
		FoodAllorderActivity food = orders("0");
		assertEquals("餐饮订单", food.mTitleBar.getTitle());
		// The seeded user has three catering orders; the three rows looked up below are among
		// them.
		assertEquals(3, ((ListView) food.findViewById(R.id.order_listView)).getAdapter().getCount());
		View unpaid = row(food, "双人牛排套餐");
		assertEquals("待付款", text(unpaid, R.id.orderall_state));
		assertEquals("共2件商品，合计：256", text(unpaid, R.id.food_item_all_price));
		assertEquals("立即支付", text(unpaid, R.id.orderall_pay));
		// The unpaid row offers both pay and cancel; the paid row below turns its pay button into
		// 申请退款 and hides cancel.
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.orderall_cancel).getVisibility());
		View paid = row(food, "招牌牛肉面");
		assertEquals("已付款", text(paid, R.id.orderall_state));
		assertEquals("申请退款", text(paid, R.id.orderall_pay));
		assertEquals(View.GONE, paid.findViewById(R.id.orderall_cancel).getVisibility());
		assertEquals("已使用", text(row(food, "拿铁咖啡"), R.id.orderall_state));

		click(unpaid);
		FoodOrderDetailActivity detail = next(food, FoodOrderDetailActivity.class);
		waitFor(() -> text(detail, R.id.order_detaial_id).length() > 0);
		assertEquals("订单编号:MO201906010001", text(detail, R.id.order_detaial_id));
		assertEquals("2019.06.01", text(detail, R.id.order_detaial_date));
		assertEquals("金额：256", text(detail, R.id.order_pay_text));
		assertEquals("立即支付", text(detail, R.id.order_pay_button));

		// orders() always starts from the field home, so the second list needs a freshly built
		// Home.
		home.finish();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		FoodAllorderActivity shop = orders("1");
		assertEquals("购物订单", shop.mTitleBar.getTitle());
		assertEquals(4, ((ListView) shop.findViewById(R.id.order_listView)).getAdapter().getCount());
		assertEquals("待付款", text(row(shop, "旅行颈枕"), R.id.orderall_state));
		assertEquals("退款审核中", text(row(shop, "丝巾礼盒"), R.id.orderall_state));
		assertEquals("已退款", text(row(shop, "巧克力"), R.id.orderall_state));
		// A refunded order hides the pay/refund button altogether, rather than showing another
		// label on it.
		assertEquals(View.GONE, row(shop, "巧克力").findViewById(R.id.orderall_pay).getVisibility());
	}

	@Test
	public void payUnpaidOrderFailsThenSucceedsAndShowsPaid() {
		FoodAllorderActivity food = orders("0");
		click(row(food, "双人牛排套餐").findViewById(R.id.orderall_pay));
		PayActivity pay = next(food, PayActivity.class);
		assertEquals("金额:256", text(pay, R.id.order_pay_text));

		// PayService has not yet been set to paid, so this WeChat attempt ends on PayFailActivity
		// once GetPayCode has been sent with payWay wx.
		click(pay.findViewById(R.id.weixin));
		click(pay.findViewById(R.id.order_pay_button));
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("wx", server.last("JCTApi/GetPayCode").get("payWay"));
		// tls is the flag the server recorded for the GetPayCode request.
		assertTrue(server.last("JCTApi/GetPayCode").tls);
		PayFailActivity fail = next(pay, PayFailActivity.class);
		click(fail.findViewById(R.id.pay_retry));
		// Retry only finishes the fail screen, which leaves PayActivity open for the second
		// attempt below.
		assertTrue(fail.isFinishing());

		// From here PayService reports paid, so the Alipay attempt ends on PaySuccessActivity and
		// a notify call with payWay al reaches the server.
		PayService.getInstance().setPaidForTest(true);
		click(pay.findViewById(R.id.zhifubao));
		click(pay.findViewById(R.id.order_pay_button));
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("al", server.last("JCTApi/PayPlatform/notify").get("payWay"));
		PaySuccessActivity success = next(pay, PaySuccessActivity.class);
		click(success.findViewById(R.id.myOrder));
		// Tapping myOrder on the success screen also finishes the order list and opens the order's
		// detail. The detail now shows the refund button in place of 立即支付.
		assertTrue(food.isFinishing());
		FoodOrderDetailActivity detail = next(success, FoodOrderDetailActivity.class);
		waitFor(() -> text(detail, R.id.order_pay_button).length() > 0);
		assertEquals("申请退款", text(detail, R.id.order_pay_button));
		assertEquals("订单编号:MO201906010001", text(detail, R.id.order_detaial_id));
	}

	@Test
	public void payWithoutChoosingAWayUsesAlipay() {
		FoodAllorderActivity shop = orders("1");
		click(row(shop, "旅行颈枕").findViewById(R.id.orderall_pay));
		PayActivity pay = next(shop, PayActivity.class);
		// No way is picked before paying, and the check below shows the request goes out as al
		// (Alipay).
		click(pay.findViewById(R.id.order_pay_button));
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("al", server.last("JCTApi/GetPayCode").get("payWay"));
		next(pay, PayFailActivity.class);
	}

	@Test
	public void payTapWhileNoOrderIsShownDoesNothing() {
		// an order that is gone (cancelled elsewhere): both order screens' queries are refused
		Intent gone = new Intent().putExtra("orderId", "N404").putExtra("type", "0");
		// Both order screens are started directly with the same extras. Each pass waits until the
		// latest dialog has closed, and only then taps pay.
		Activity[] screens = { start(FoodOrderDetailActivity.class, gone), start(Food_order.class, gone) };
		for (Activity screen : screens) {
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			click(screen.findViewById(R.id.order_pay_button));
			// getNextStartedActivity also consumes what it returns; null means the pay tap started
			// no screen.
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void cancelUnpaidOrderFromListAndFromDetail() {
		FoodAllorderActivity food = orders("0");
		click(row(food, "双人牛排套餐").findViewById(R.id.orderall_cancel));
		confirmLeave();
		// Cancelling from the list removes the row, so the catering count drops from 3 to 2.
		waitFor(() -> ((ListView) food.findViewById(R.id.order_listView)).getAdapter().getCount() == 2);
		assertNull(row(food, "双人牛排套餐"));

		home.finish();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		FoodAllorderActivity shop = orders("1");
		click(row(shop, "旅行颈枕"));
		FoodOrderDetailActivity detail = next(shop, FoodOrderDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.orderall_cancel).getVisibility() == View.VISIBLE);
		click(detail.findViewById(R.id.orderall_cancel));
		confirmLeave();
		// Cancelling from the detail finishes it. orders("1") then navigates again from the same
		// Home, and the shopping list has dropped from 4 to 3.
		waitFor(detail::isFinishing);
		shop = orders("1");
		assertEquals(3, ((ListView) shop.findViewById(R.id.order_listView)).getAdapter().getCount());
		assertNull(row(shop, "旅行颈枕"));
	}

	@Test
	public void refundPaidOrderFromListAndFromDetail() {
		FoodAllorderActivity food = orders("0");
		click(row(food, "招牌牛肉面").findViewById(R.id.orderall_pay));
		// Tapping 申请退款 on a paid row turns its state to 退款审核中 and then hides the button.
		waitFor(() -> "退款审核中".equals(text(row(food, "招牌牛肉面"), R.id.orderall_state)));
		assertEquals(View.GONE, row(food, "招牌牛肉面").findViewById(R.id.orderall_pay).getVisibility());

		home.finish();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		FoodAllorderActivity shop = orders("1");
		click(row(shop, "登机箱"));
		FoodOrderDetailActivity detail = next(shop, FoodOrderDetailActivity.class);
		// Waits until the detail has loaded before tapping; the same button's text then changes to
		// the review state.
		waitFor(() -> "申请退款".equals(text(detail, R.id.order_pay_button)));
		click(detail.findViewById(R.id.order_pay_button));
		waitFor(() -> "退款审核中".equals(text(detail, R.id.order_pay_button)));
	}
}
