/*
 * Shows progress as a modal Dialog built from the kit_progress layout: a spinning indicator, a
 * text line, a rate bar whose width tracks a percentage, and a close control. The close control
 * and the back or search keys report a user break to the base class. close and progressFinish
 * cancel the dialog.
 */
package zenlano.kit.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import zenlano.sdk.ui.BaseProgressDialog;

public class ProgressDialog extends BaseProgressDialog implements View.OnClickListener,DialogInterface.OnKeyListener {
	private Dialog dialog;
 
	private View rateView;
	private View contentView;
	
	
	public ProgressDialog(Context context) {
		dialog = new Dialog(context,R.style.kit_progress_dialog);
		contentView = View.inflate(context, R.layout.kit_progress, null);
		dialog.setContentView(contentView);
		// Touches outside the dialog do not dismiss it, so only the close control, progressFinish
		// or the keys end it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(this);
		dialog.findViewById(R.id.close).setOnClickListener(this);
		dialog.findViewById(R.id.progress).startAnimation(AnimationUtils.loadAnimation(context, R.anim.kit_anim_progress));
		rateView = dialog.findViewById(R.id.progress_rate);
	}

	@Override
	public void progressRate(int rate) {
		ViewGroup.LayoutParams layoutParams = rateView.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a 600-pixel content width at rate
		// 25 gives 150. Before layout the content width is 0, so the bar stays at 0.
		layoutParams.width = contentView.getWidth()*rate/100;
		rateView.setLayoutParams(layoutParams);
	}

	@Override
	public void showProgress(String text) {
		if (text == null) text = "正在加载...";
		TextView textView = (TextView) dialog.findViewById(R.id.progress_text);
		textView.setText(text);
		dialog.show();
	}

	@Override
	public void progressFinish() {
		close();
	}
	
	public void close(){
		if(dialog!=null){
			dialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Reports the break first, then cancels the dialog.
		userBreak();
		close();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
			userBreak();
		}
		// Returning false leaves the key to the dialog's default handling, so back can still
		// cancel it after userBreak.
		return false;
	}
}
