/*
 * Clips the ImageView's own drawing to a circle; the path is rebuilt only on size changes and
 * reused on every draw.
 */
package com.zenlano.jct.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView（头像）：图片裁成以控件中心为圆心、短边为直径的圆
 */
public class CircleImageView extends ImageView {

	private Path circlePath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		circlePath.reset();
		// Example: 200 by 100 gives a circle at (100, 50) with radius 50, cutting off the wider
		// sides.
		circlePath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the clip to this draw only.
		canvas.save();
		canvas.clipPath(circlePath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
