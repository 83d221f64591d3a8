/*
 * Keeps the app's local settings and records as strings, plus one boolean, in the private
 * preferences file jct_preference, reached through HBApplication.application. Each read/save pair
 * shares one key string. Renaming a key makes values already saved read back as "". Saves use
 * commit, which writes to disk on the calling thread before it returns.
 */
package com.zenlano.jct.utils;

import android.content.Context;
import android.content.SharedPreferences;

import zenlano.sdk.init.HBApplication;

/**
 * 本地保存的设置和记录。读取未保存的值时返回 ""（readIntroduct 返回 false）
 */
public class SharepreferenceFile {

	private static final String FILE_NAME = "jct_preference";

	private static SharedPreferences getPreferences() {
		return HBApplication.application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private static String readString(String key) {
		return getPreferences().getString(key, "");
	}

	private static void saveString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	// 引导页是否已看过
	public static boolean readIntroduct() {
		// Reads false until saveIntroduct has stored a value.
		return getPreferences().getBoolean("introduct", false);
	}

	public static void saveIntroduct(boolean value) {
		getPreferences().edit().putBoolean("introduct", value).commit();
	}

	// 当前机场（FlightModel 的 JSON）
	public static String readFlightCity() {
		return readString("flightCity");
	}

	public static void saveFlightCity(String value) {
		saveString("flightCity", value);
	}

	// 航班查询的出发、到达城市 "名称/三字码"
	public static String readFlightStartCity() {
		return readString("flightStartCity");
	}

	public static void saveFlightStartCity(String value) {
		saveString("flightStartCity", value);
	}

	public static String readFlightEndCity() {
		return readString("flightEndCity");
	}

	public static void saveFlightEndCity(String value) {
		saveString("flightEndCity", value);
	}

	// 商品搜索历史（JSON 数组）
	public static String readStoreSearchKey() {
		return readString("storeSearchKey");
	}

	public static void saveStoreSearchKey(String value) {
		saveString("storeSearchKey", value);
	}

	// 停车助手，记录1：开始时间、位置、照片
	public static String readStop1time() {
		return readString("Stop1time");
	}

	public static void saveStop1time(String value) {
		saveString("Stop1time", value);
	}

	/**
	 * Record 1's position key is Stoppos1 and record 2's is Stop2pos1. The two differ in shape, so
	 * copy key strings exactly when adding fields.
	 */
	public static String readStoppos1() {
		return readString("Stoppos1");
	}

	public static void saveStoppos1(String value) {
		saveString("Stoppos1", value);
	}

	public static String readStop1pic() {
		return readString("Stop1pic");
	}

	public static void saveStop1pic(String value) {
		saveString("Stop1pic", value);
	}

	// 停车助手，记录2：开始时间、位置、照片
	public static String readStop2time() {
		return readString("Stop2time");
	}

	public static void saveStop2time(String value) {
		saveString("Stop2time", value);
	}

	public static String readStop2pos1() {
		return readString("Stop2pos1");
	}

	public static void saveStop2pos1(String value) {
		saveString("Stop2pos1", value);
	}

	public static String readStop2pic() {
		return readString("Stop2pic");
	}

	public static void saveStop2pic(String value) {
		saveString("Stop2pic", value);
	}

	// 停车照片（CarPhotoView，按各自的键）
	public static String readCarPhoto(String key) {
		return readString(key);
	}

	public static void saveCarPhoto(String key, String value) {
		saveString(key, value);
	}

	// 停车备注
	public static String readBzxx1() {
		return readString("Bzxx1");
	}

	public static void saveBzxx1(String value) {
		saveString("Bzxx1", value);
	}

	public static String readBzxx2() {
		return readString("Bzxx2");
	}

	public static void saveBzxx2(String value) {
		saveString("Bzxx2", value);
	}
}
