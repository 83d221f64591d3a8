package com.zenlano.jct.food_shop.model;

/**
 * 广告位: one board of the AdvertiseGet boardList.
 */
public class AdvertiseBean {
	/** image URL */
	public String boardUrl;
	/** page opened in WebActivity on a tap */
	public String boardAction;
}
