/*
 * Public-field holder for a deal's detail. goodsImg must be split on commas to get each image.
 */
package com.zenlano.jct.food_shop.model;

/**
 * 团购详情 (FoodDetail).
 */
public class FoodDtailBean {
	public String storeName;
	public String afterprice;
	public String beforeprice;
	public String goodsDesc;
	/** comma-separated image URLs */
	public String goodsImg;
}
