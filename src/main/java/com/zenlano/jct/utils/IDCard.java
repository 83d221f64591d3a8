/*
 * Checks that the whole string is an 11-digit mobile number of the stated form; null gives false.
 */
package com.zenlano.jct.utils;

public class IDCard {

	/**
	 * 手机号校验：11位，1开头，第二位3-9
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
