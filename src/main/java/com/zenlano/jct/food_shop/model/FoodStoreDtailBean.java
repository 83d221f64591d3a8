/*
 * Public-field restaurant detail, with text fields for the header and restaurantList for its
 * deals.
 */
package com.zenlano.jct.food_shop.model;

import java.util.ArrayList;

/**
 * 餐厅详情 (RestaurantDetail) with its deals.
 */
public class FoodStoreDtailBean {
	public String storeName;
	public String ttName;
	public String storeBusinessTime;
	public String storeAddress;
	public String storePhone;
	/** rating, e.g. "4.5" */
	public String gradecount;
	public String storeDesc;
	/** comma-separated banner image URLs */
	public String storeBanner;
	/**
	 * Not initialised here, so it stays null until it is assigned.
	 */
	public ArrayList<Conpa> restaurantList;
}
