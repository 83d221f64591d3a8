/*
 * Converts dp to pixels, rounding to the nearest value: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.zenlano.jct.utils;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
