/*
 * Category holder whose sub-category list starts empty, so items can be appended to it at once.
 */
package com.zenlano.jct.food_shop.model;

import java.util.ArrayList;

/**
 * 搜索分类 (MarketSearch typeArr) with its sub-categories.
 */
public class TypeArrBean {
	public String code;
	public String name;
	public ArrayList<subTypeArr> list = new ArrayList<subTypeArr>();
}
