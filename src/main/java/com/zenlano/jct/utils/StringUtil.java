/*
 * Cuts a string to its first four characters, counted in UTF-16 units; shorter or null input comes
 * back unchanged.
 */
package com.zenlano.jct.utils;

public class StringUtil {

	/**
	 * 最多保留前4个字，如机场名 "上海浦东国际机场" 取 "上海浦东"
	 */
	public static String substringRetain4(String str) {
		if (str != null && str.length() > 4) {
			return str.substring(0, 4);
		}
		return str;
	}
}
