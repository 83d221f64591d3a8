/*
 * Converts between date strings, Date values and display text with SimpleDateFormat, building a
 * new formatter on every call. string2Date is the shared parser: string2DateString, Comparison and
 * getWeek all go through it and treat its null result (null input or unparsable text) as failure.
 * Parsing and formatting use the default locale, except in string2DateStringForChinese, which
 * fixes the Chinese locale for both steps.
 */
package com.zenlano.jct.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 日期字符串换格式，如 "2015-06-01 08:30"（yyyy-MM-dd HH:mm）转 "08:30"（HH:mm）。
	 * 为空或解析失败时返回 null
	 */
	public static String string2DateString(String value, String fromPattern, String toPattern) {
		Date date = string2Date(value, fromPattern);
		if (date == null) {
			return null;
		}
		return Date2String(date, toPattern);
	}

	/**
	 * 同 string2DateString，按中文区域解析和输出
	 */
	public static String string2DateStringForChinese(String value, String fromPattern, String toPattern) {
		try {
			Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value);
			return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 日期转字符串
	 */
	public static String Date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 字符串转日期，为空或解析失败时返回 null
	 */
	public static Date string2Date(String value, String pattern) {
		try {
			// Parsing reads from the start of the text and may ignore trailing characters, so
			// "2015-06-01 08:30" with "yyyy-MM-dd" still gives that day at midnight.
			return new SimpleDateFormat(pattern).parse(value);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTimeNow() {
		return Date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 当前时间，可作文件名 yyyyMMddHHmmss
	 */
	public static String getStringNow() {
		return Date2String(new Date(), "yyyyMMddHHmmss");
	}

	/**
	 * 时间比较：返回 end - start 的毫秒数，end 在 start 之后时大于 0；解析失败返回 0
	 */
	public static long Comparison(String start, String end, String pattern) {
		Date startDate = string2Date(start, pattern);
		Date endDate = string2Date(end, pattern);
		if (startDate == null || endDate == null) {
			return 0;
		}
		// Example: "08:00" to "09:30" with "HH:mm" gives 5,400,000; an earlier end gives a
		// negative count.
		return endDate.getTime() - startDate.getTime();
	}

	/**
	 * 距今多久，如 "刚刚"、"5分钟前"、"2小时10分钟前"、"3天前"
	 */
	public static String countTimesBeforeNow(Date date) {
		// Whole minutes, truncated, choose the unit. 0 is "just now" and 45 gives minutes. 130
		// gives 2 hours 10 minutes, while exactly 120 drops the minutes part. 3000 gives 3000 /
		// 1440 = 2 days.
		long minutes = (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			if (minutes % 60 == 0) {
				return minutes / 60 + "小时前";
			}
			return minutes / 60 + "小时" + minutes % 60 + "分钟前";
		} else {
			return minutes / (24 * 60) + "天前";
		}
	}

	/**
	 * 星期几，如 "星期一"；解析失败返回 ""
	 */
	public static String getWeek(String value, String pattern) {
		Date date = string2Date(value, pattern);
		if (date == null) {
			return "";
		}
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		// Sunday-first array.
		return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
