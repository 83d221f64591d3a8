/*
 * Holds small view helpers: one hides the soft keyboard for a view's window, the other finds a
 * drawable resource id by field name through reflection.
 */
package com.zenlano.jct.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenlano.jct.normal.R;

public class Util {

	/**
	 * 隐藏该 View 所在窗口的软键盘
	 */
	public static void hideSoftInputFromWindow(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 按名字取 R.drawable 的资源 id，如 "flight_status_1"；没有该名字返回 0
	 */
	public static int getRValue(String name) {
		try {
			// A name with no such field throws and gives 0, which is never a valid resource id.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
