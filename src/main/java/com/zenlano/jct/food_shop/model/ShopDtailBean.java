/*
 * Public-field goods item. It is Serializable so it can travel inside ShopStoreDtailBean, and in
 * the detail form goodsImg must be split on commas.
 */
package com.zenlano.jct.food_shop.model;

import java.io.Serializable;

/**
 * 商品: an item of a shop's goodsList, and the ShopGoodsDetail answer.
 */
public class ShopDtailBean implements Serializable {
	public String goodsId;
	public String goodsName;
	public String afterprice;
	public String beforeprice;
	/** in the list one image URL, in the detail comma-separated URLs */
	public String goodsImg;
}
