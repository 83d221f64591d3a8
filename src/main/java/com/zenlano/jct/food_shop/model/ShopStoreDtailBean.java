/*
 * Public-field shop detail together with its goods list.
 */
package com.zenlano.jct.food_shop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商店详情 (ShopDetail) with its goods; passed whole to the all-goods screen.
 */
public class ShopStoreDtailBean implements Serializable {
	public String storeName;
	public String ttName;
	public String storeBusinessTime;
	public String storeAddress;
	public String storePhone;
	public String storeDesc;
	/** comma-separated banner image URLs, may be empty */
	public String storeBanner;
	/**
	 * ArrayList and ShopDtailBean are both Serializable, so the whole object serializes as long as
	 * this list holds only such items.
	 */
	public ArrayList<ShopDtailBean> goodsList;
}
