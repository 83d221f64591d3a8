/*
 * Uses the same rounding dp-to-px conversion as DisplayUtil, but takes the application's density,
 * so HBApplication.application must be set.
 */
package com.zenlano.jct.utils;

import zenlano.sdk.init.HBApplication;

public class ScreenAdapterUtils {

	/**
	 * dp 转 px（按应用的屏幕密度）
	 */
	public static int dip2px(int dp) {
		float scale = HBApplication.application.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
