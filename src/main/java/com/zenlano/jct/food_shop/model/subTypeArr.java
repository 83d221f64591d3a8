/*
 * Public-field sub-category holding a code and its display name.
 */
package com.zenlano.jct.food_shop.model;

/**
 * 搜索子分类 (subTypeArr of a MarketSearch category).
 */
public class subTypeArr {
	public String code;
	public String name;
}
