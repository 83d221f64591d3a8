/*
 * Shows an overlay with two text items whose taps are reported to a registered callback as the
 * item's own id and its label, "P1" or "P2". A touch that no child consumes hides the overlay.
 */
package com.zenlano.jct.stophelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

public class Dialog_view1_1 extends FrameLayout implements View.OnClickListener {
	TextView stop1,stop2;
	private DialogView1_1Callback callback;
	public Dialog_view1_1(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		View view = inflate(context, R.layout.stopcar_henlper_dialogview1_1, null);
		stop1=(TextView) view.findViewById(R.id.stophelper_p1);
		stop2=(TextView) view.findViewById(R.id.stophelper_p2);
		stop1.setOnClickListener(this); 
		stop2.setOnClickListener(this); 

		addView(view);
		// Returning true consumes the gesture, so the first touch event hides the overlay.
		setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Dialog_view1_1.this.setVisibility(View.GONE);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
	 // The callback is called unguarded, so setCallback must run before a tap.
	 switch(v.getId()){
		case R.id.stophelper_p1:
			callback.clickView1_1(R.id.stophelper_p1,"P1");
		break;
		case R.id.stophelper_p2:
			callback.clickView1_1(R.id.stophelper_p2,"P2");
			break;
	 }
	}
	
	public void setCallback(DialogView1_1Callback callback){
		this.callback=callback;
	}
	interface DialogView1_1Callback{
		public void clickView1_1(int id,String temp);
	}

}
