/*
 * Adds nothing to XListView; it is only a separate type for layouts to name.
 */
package com.zenlano.jct.customview.xListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 美食、商家列表用的 XListView，用法与 XListView 相同
 */
public class XListViewFood extends XListView {

	public XListViewFood(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
