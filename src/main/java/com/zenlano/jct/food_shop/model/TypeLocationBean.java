/*
 * Public-field filter area holding an id and its display name.
 */
package com.zenlano.jct.food_shop.model;

/**
 * 筛选区域 (MarketChoice place); the first one stands for all.
 */
public class TypeLocationBean {
	public String areaId;
	public String areaName;
}
