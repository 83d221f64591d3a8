/*
 * Stand-in for the market order calls on the app's JCTApi server and for the payment platform's notice (neither can be
 * had): each user's orders (r.userID()), made from the market's goods (MarketApi.goods), their quantity, the pay object
 * for Alipay / WeChat Pay, cancelling an unpaid order and asking a refund of a paid one. The platform's notice
 * (PayPlatform/notify, sent by the billing stand-in zenlano.kit.pay.PayService when a test set it paid) moves an order
 * with a pay object from unpaid to paid. Seeded from stubs/data/orders.json.
 * orderStatus: "0" unpaid, "1" paid, "2" used, "3" refund under review, "4" refunded.
 */
package stub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OrderApi {
	static final int PAGE_SIZE = 10;

	private JSONArray orders;
	/** orderId -> the pay way of the pay object issued for it */
	private final Map<String, String> payCodes = new HashMap<>();
	private int seq;

	public static void register(StubServer s) {
		final OrderApi a = new OrderApi();
		s.onReset(() -> {
			a.orders = StubData.load("orders.json").getJSONArray("orders");
			a.payCodes.clear();
			a.seq = 0;
		});
		s.route("JCTApi/CreateMarketOrder", a::create);
		s.route("JCTApi/QueryMarketOrder", a::query);
		s.route("JCTApi/ModifyMarketOrder", a::modify);
		s.route("JCTApi/QueryMarketOrderList", a::list);
		s.route("JCTApi/DeleteMarketOrder", a::delete);
		s.route("JCTApi/MarketRefund", a::refund);
		s.route("JCTApi/GetPayCode", a::payCode);
		s.route("JCTApi/PayPlatform/notify", a::notifyPaid);
	}

	/** goodsId: a new unpaid order of one piece for the logged-in user; answers its orderId */
	Reply create(Request r) {
		if (r.userID() == null) return Reply.refuse("请先登录");
		JSONObject goods = MarketApi.goods(r.get("goodsId"));
		if (goods == null) return Reply.refuse("商品不存在");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		seq++;
		JSONObject o = new JSONObject(true);
		o.put("orderId", "N" + seq);
		o.put("userID", r.userID());
		o.put("type", goods.getString("type"));
		o.put("goodsId", goods.getString("goodsId"));
		o.put("orderCode", "MO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq);
		o.put("orderStatus", "0");
		o.put("goodsName", goods.getString("goodsName"));
		String img = goods.getString("goodsImg");
		o.put("goodsImg", img == null ? "" : img.split(",")[0]);
		o.put("singlePrice", goods.getString("afterprice"));
		o.put("ordNum", "1");
		o.put("totalPrice", goods.getString("afterprice"));
		o.put("updateTime", now);
		o.put("storeName", goods.getString("storeName"));
		orders.add(0, o);
		JSONObject a = new JSONObject();
		a.put("flag", "0");
		a.put("orderId", o.getString("orderId"));
		return Reply.ok(a);
	}

	/** orderId: the user's order */
	Reply query(Request r) {
		JSONObject o = own(r);
		return o == null ? Reply.refuse("订单不存在") : Reply.ok(bean(o));
	}

	/** orderId, actType "1" one more / "2" one less (not below one): the unpaid order, recomputed */
	Reply modify(Request r) {
		JSONObject o = own(r);
		if (o == null) return Reply.refuse("订单不存在");
		if (!"0".equals(o.getString("orderStatus"))) return Reply.refuse("订单已付款，不能修改");
		int n = o.getIntValue("ordNum");
		if ("1".equals(r.get("actType"))) {
			n++;
		} else if ("2".equals(r.get("actType"))) {
			if (n <= 1) return Reply.refuse("数量不能少于1");
			n--;
		} else {
			return Reply.refuse("actType 不对");
		}
		o.put("ordNum", String.valueOf(n));
		o.put("totalPrice", new BigDecimal(o.getString("singlePrice")).multiply(new BigDecimal(n)).stripTrailingZeros().toPlainString());
		o.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return Reply.ok(bean(o));
	}

	/** type "0" catering / "1" shopping, pageNo: the user's orders of that type, newest first */
	Reply list(Request r) {
		if (r.userID() == null) return Reply.refuse("请先登录");
		JSONArray mine = new JSONArray();
		for (Object x : orders) {
			JSONObject o = (JSONObject) x;
			if (r.userID().equals(o.getString("userID")) && o.getString("type").equals(r.get("type"))) mine.add(bean(o));
		}
		int page = r.params.getIntValue("pageNo") < 1 ? 1 : r.params.getIntValue("pageNo");
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < mine.size() && i < page * PAGE_SIZE; i++) list.add(mine.get(i));
		JSONObject a = new JSONObject(true);
		a.put("flag", "0");
		a.put("orderList", list);
		a.put("pageCount", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return Reply.ok(a);
	}

	/** orderId: removes the user's order while it is unpaid */
	Reply delete(Request r) {
		JSONObject o = own(r);
		if (o == null) return Reply.refuse("订单不存在");
		if (!"0".equals(o.getString("orderStatus"))) return Reply.refuse("只能取消未付款的订单");
		orders.remove(o);
		payCodes.remove(o.getString("orderId"));
		return done();
	}

	/** orderId: a paid order goes to refund under review */
	Reply refund(Request r) {
		JSONObject o = own(r);
		if (o == null) return Reply.refuse("订单不存在");
		if (!"1".equals(o.getString("orderStatus"))) return Reply.refuse("只有已付款的订单可以退款");
		o.put("orderStatus", "3");
		o.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return done();
	}

	/**
	 * orderId, payWay "al" / "wx", name, totalPrice, clientID: the pay object for the unpaid order, at the order's own
	 * amount; it carries orderId (the billing stand-in tells the platform which order was paid).
	 */
	Reply payCode(Request r) {
		JSONObject o = own(r);
		if (o == null) return Reply.refuse("订单不存在");
		if (!"0".equals(o.getString("orderStatus"))) return Reply.refuse("订单不是待付款状态");
		String way = r.get("payWay");
		String orderId = o.getString("orderId");
		JSONObject pay = new JSONObject(true);
		pay.put("orderId", orderId);
		if ("al".equals(way)) {
			// The Alipay order string carries a fixed sign value here, so nothing can verify it;
			// in a real Alipay app-pay order string, sign is a signature that the merchant's
			// server computes over the other parameters.
			pay.put("payStr", "out_trade_no=\"" + o.getString("orderCode") + "\"&subject=\"" + o.getString("goodsName")
					+ "\"&total_fee=\"" + o.getString("totalPrice") + "\"&sign=\"stand-in\"");
		} else if ("wx".equals(way)) {
			// The WeChat Pay object uses fixed partnerid and sign values; in real WeChat Pay,
			// partnerid is the merchant number and sign is a signature over the other fields.
			pay.put("appid", r.get("clientID"));
			pay.put("partnerid", "stand-in");
			pay.put("prepayid", "wx" + o.getString("orderCode"));
			pay.put("package", "Sign=WXPay");
			pay.put("noncestr", Long.toHexString(System.nanoTime()));
			pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			pay.put("sign", "stand-in");
		} else {
			return Reply.refuse("请选择支付方式");
		}
		payCodes.put(orderId, way);
		JSONObject a = new JSONObject(true);
		a.put("flag", "0");
		a.put("payObj", pay);
		return Reply.ok(a);
	}

	/** the payment platform's notice {orderId, payWay}: an order with a pay object of that way is paid */
	Reply notifyPaid(Request r) {
		String orderId = r.get("orderId");
		String way = payCodes.get(orderId);
		if (way == null || !way.equals(r.get("payWay"))) return Reply.refuse("没有这笔支付");
		for (Object x : orders) {
			JSONObject o = (JSONObject) x;
			if (o.getString("orderId").equals(orderId)) {
				if ("0".equals(o.getString("orderStatus"))) {
					o.put("orderStatus", "1");
					o.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				}
				return done();
			}
		}
		return Reply.refuse("订单不存在");
	}

	/** the logged-in user's order named by orderId, or null */
	private JSONObject own(Request r) {
		for (Object x : orders) {
			JSONObject o = (JSONObject) x;
			if (o.getString("orderId").equals(r.get("orderId")) && o.getString("userID").equals(r.userID())) return o;
		}
		return null;
	}

	/** the order as the app reads it (OrderBean) */
	private static JSONObject bean(JSONObject o) {
		JSONObject b = new JSONObject(true);
		b.putAll(o);
		b.remove("userID");
		return b;
	}

	private static Reply done() {
		JSONObject a = new JSONObject();
		a.put("flag", "0");
		return Reply.ok(a);
	}
}
