/*
 * Ignores the parent's height limit in onMeasure and passes the width spec through unchanged.
 */
package com.zenlano.jct.flight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that takes the height of all its rows, so it can sit inside a scroll view.
 */
public class MylistView extends ListView {

	public MylistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size clear of the two mode bits of a MeasureSpec, and AT_MOST
		// lets the list grow up to that size, so every row is measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
