/*
 * Public-field order row. Quantity and prices stay strings, so any arithmetic on them needs
 * parsing first.
 */
package com.zenlano.jct.food_shop.model;

/**
 * 商城订单 (one goods line per order).
 */
public class OrderBean {
	public String orderId;
	public String orderCode;
	/** "0" unpaid, "1" paid, "2" used, "3" refund under review, "4" refunded */
	public String orderStatus;
	public String goodsName;
	public String goodsImg;
	public String singlePrice;
	public String ordNum;
	/**
	 * Kept separately from singlePrice and ordNum, and nothing here recomputes it.
	 */
	public String totalPrice;
	/** "yyyy-MM-dd HH:mm" */
	public String updateTime;
	public String storeName;
}
