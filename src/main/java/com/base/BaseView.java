/*
 * A FrameLayout that hands its children's clicks to one listener as view ids, so the listener can
 * switch on ids.
 */
package com.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自定义控件基类: a click on a child passed to setOnClickListener(this) reaches the listener as
 * onBaseClick(id).
 */
public class BaseView extends FrameLayout implements View.OnClickListener {

	protected BaseOnclikListener listener;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBaseOnclikListener(BaseOnclikListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are dropped without any effect.
		if (listener != null) {
			listener.onBaseClick(v.getId());
		}
	}
}
