/*
 * Public-field filter category holding a code and its display name.
 */
package com.zenlano.jct.food_shop.model;

/**
 * 筛选分类 (MarketChoice typeCode); the first one stands for all.
 */
public class TypeCodeBean {
	public String ttCode;
	public String ttName;
}
