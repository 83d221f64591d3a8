/*
 * Public-field store row, read directly by the list adapters. No field has a default, so every
 * field starts null.
 */
package com.zenlano.jct.food_shop.model;

/**
 * 商家 (a row of the food or shop list, of the filter and of the search results).
 */
public class FoodStoreBean {
	public String storeId;
	public String storeName;
	/** category label */
	public String ttName;
	public String storeBusinessTime;
	/** logo image URL */
	public String storeLogo;
	/** "1" shows the badge 折 / 减 / 券 / 赠 */
	public String discount;
	/**
	 * Follows the same "1" badge rule as discount.
	 */
	public String cut;
	public String coupon;
	public String present;
	/** comma-separated image URLs, may be empty */
	public String storeShowImgs;
	/** "0" restaurant, "1" shop */
	public String storeType;
}
