/*
 * Shows each keyword in the platform's simple_list_item_1 row, whose text1 view receives the
 * string, so no getView override is needed.
 */
package com.zenlano.jct.food_shop.search;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 搜索历史: one row per stored keyword.
 */
public class SearchHistoryAdapter extends ArrayAdapter<String> {

	public SearchHistoryAdapter(Context context, ArrayList<String> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
	}
}
