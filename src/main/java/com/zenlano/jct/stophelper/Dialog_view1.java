/*
 * Shows a picker overlay whose tapped items are reported to one registered callback as a target
 * view id plus a label string. The constructor binds the clickable children to onClick, which maps
 * the tapped id to a fixed pair. A touch that no child consumes hides the whole overlay.
 * setCallback must run before any item is tapped, because onClick calls the callback with no null
 * check.
 */
package com.zenlano.jct.stophelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

public class Dialog_view1 extends FrameLayout implements View.OnClickListener {
	//子View
	ImageView stophelper_d2_img1,stophelper_d2_img2,stophelper_d2_img3,stophelper_d2_img5,stophelper_d2_img6,
	stophelper_d2_img7,stophelper_d2_img8,stophelper_d2_img9,stophelper_d2_img10
	,stophelper_d4_img1;
	TextView stop5
	,stop6,stop7,stop8;
	/**
	 * Single receiver for all item taps; each setCallback call replaces it.
	 */
	private DialogViewCallback callback;
	public Dialog_view1(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Inflated with no parent, so the root's own layout params are not applied; addView below
		// gives it FrameLayout defaults instead.
		View view = inflate(context, R.layout.v2_stopcar_henlper_dialogview1, null);
		stop5=(TextView) view.findViewById(R.id.sh_cener_p5);
		stop6=(TextView) view.findViewById(R.id.sh_cener_p6);
		stop7=(TextView) view.findViewById(R.id.sh_cener_p7);
		stop8=(TextView) view.findViewById(R.id.sh_cener_p8);
		view.findViewById(R.id.stophelper_d2_img1).setOnClickListener(this);
		view.findViewById(R.id.stophelper_d2_img2).setOnClickListener(this);
		view.findViewById(R.id.stophelper_d2_img3).setOnClickListener(this);
		view.findViewById(R.id.stophelper_d2_img4).setOnClickListener(this);
		view.findViewById(R.id.stophelper_d2_img5).setOnClickListener(this); 
		view.findViewById(R.id.stophelper_d2_img6).setOnClickListener(this);
		view.findViewById(R.id.stophelper_d2_img7).setOnClickListener(this);
		view.findViewById(R.id.stophelper_d2_img8).setOnClickListener(this);
		view.findViewById(R.id.stophelper_d2_img9).setOnClickListener(this);
		view.findViewById(R.id.stophelper_d2_img10).setOnClickListener(this);
		stop5.setOnClickListener(this); 
		stop6.setOnClickListener(this); 
		stop7.setOnClickListener(this); 
		stop8.setOnClickListener(this); 

		addView(view);
		// Touches that no child consumes land here; returning true takes the whole gesture, so the
		// down event alone hides the overlay.
		setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Dialog_view1.this.setVisibility(View.GONE);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case passes a target id and a label; for example a tap on stophelper_d2_img7 sends
		// stophelper_p5 with "P6—M1(大象)". Ids with no case, such as sh_cener_p6 and sh_cener_p7,
		// return without calling back.
		switch(v.getId()){
		case R.id.stophelper_d2_img1:
			callback.clickView(R.id.stophelper_p5,"P7—2F(橘子)");
			break;
		case R.id.stophelper_d2_img2:
			callback.clickView(R.id.stophelper_p5,"P7—M1(西瓜)");
			break;
		case R.id.stophelper_d2_img3:
			callback.clickView(R.id.stophelper_p5,"P7—1F(香蕉)");
			break;
		case R.id.stophelper_d2_img4:
			callback.clickView(R.id.stophelper_p5,"P7—BM1(葡萄)");
			break;
		case R.id.stophelper_d2_img5:
			callback.clickView(R.id.stophelper_p5,"P7—B1(菠萝)");
			break;
		// Only this case sends stophelper_p8; every other case sends stophelper_p5.
		case R.id.sh_cener_p8:
			callback.clickView(R.id.stophelper_p8,"P8");
			break;
		case R.id.stophelper_d2_img6:
			callback.clickView(R.id.stophelper_p5,"P6—2F(长颈鹿)");
			break;
		case R.id.stophelper_d2_img7:
			callback.clickView(R.id.stophelper_p5,"P6—M1(大象)");
			break;
		case R.id.stophelper_d2_img8:
			callback.clickView(R.id.stophelper_p5,"P6—1F(袋鼠)");
			break;
		case R.id.stophelper_d2_img9:
			callback.clickView(R.id.stophelper_p5,"P6—BM1(斑马)");
			break;
		case R.id.stophelper_d2_img10:
			callback.clickView(R.id.stophelper_p5,"P6—B1(骆驼)");
			break;
		case R.id.sh_cener_p5:
			callback.clickView(R.id.stophelper_p5,"P5");
			break;

		}
	}
	
	public void setCallback(DialogViewCallback callback){
		this.callback=callback;
	}
	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface DialogViewCallback{
		public void clickView(int id,String temp);
	}

}
