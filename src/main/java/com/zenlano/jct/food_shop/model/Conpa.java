/*
 * Public-field holder for one deal. Both prices are kept as the server's strings, not as numbers.
 */
package com.zenlano.jct.food_shop.model;

/**
 * 团购: one deal of a restaurant.
 */
public class Conpa {
	public String goodsId;
	public String goodsName;
	/** one image URL */
	public String goodsImg;
	public String afterprice;
	public String beforeprice;
}
