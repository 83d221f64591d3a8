/*
 * Reads the current month and day from a new Calendar in the default time zone.
 */
package com.zenlano.jct.utils;

import java.util.Calendar;

/**
 * 当前日期
 */
public class CalendarUtil {

	/**
	 * 当前月份 1-12
	 */
	public static int getMonth() {
		// Calendar.MONTH counts from 0, so January's 0 becomes 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 当前日 1-31
	 */
	public static int getDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
