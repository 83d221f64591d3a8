/*
 * In-layout progress overlay: a white, initially hidden view holding the kit_progress layout with
 * its close control hidden. showProgress makes it visible and on top with a fresh animation, and
 * progressRate sizes the bar. showError reveals an error view whose click hides it and calls the
 * base class's startHttpRequest. progressFinish hides the whole overlay.
 */
package zenlano.kit.progress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import zenlano.sdk.ui.BaseProgressView;

public class ProgressView extends BaseProgressView implements View.OnClickListener {
	private Context context;

	private View progress;
	private View rateView;
	public View errorView;
	private TextView progressText;

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// The view starts hidden, and only showProgress makes it appear.
		setBackgroundColor(Color.WHITE);
		setVisibility(View.GONE);

		View progressView = View.inflate(context, R.layout.kit_progress, null);
		progress = progressView.findViewById(R.id.progress);
		progressText = (TextView) progressView.findViewById(R.id.progress_text);
		rateView = progressView.findViewById(R.id.progress_rate);
		errorView =progressView.findViewById(R.id.error);
		errorView.setOnClickListener(this);
		progressView.findViewById(R.id.close).setVisibility(View.GONE);
		addView(progressView);
	}

	@Override
	public void showProgress(String text) {
		if (text == null) text = "正在加载...";
		progressText.setText(text);
		// The animation restarts on every call, and any earlier error view is cleared.
		progress.startAnimation(AnimationUtils.loadAnimation(context, R.anim.kit_anim_progress));
		errorView.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
		// Raises the overlay above its siblings so it covers the content beneath it.
		bringToFront();
	}
	
	@Override
	public void showError() {
		// Only the error view changes, so the error shows only if the overlay is already visible.
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void progressRate(int rate) {
		// The cast requires the rate bar's parent in kit_progress to be a FrameLayout. The width
		// is this view's width times rate over 100, so 720 pixels at rate 50 gives 360.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rateView.getLayoutParams();
		layoutParams.width = getWidth()*rate/100;
		rateView.setLayoutParams(layoutParams);
	}

	@Override
	public void progressFinish() {
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
		startHttpRequest();
	}
	
	/**
	 * Replaces the default listener, so a click no longer hides the error view or calls
	 * startHttpRequest unless the new listener does so.
	 */
	public void setErrorClickListener(View.OnClickListener l){
		errorView.setOnClickListener(l);
	}

}
