/*
 * Shows a second overlay of five tappable items that reports taps through Dialog_view2's callback
 * type with the same five level labels, so one listener can handle both overlays. Touches that no
 * child consumes, and key events that reach this view, hide it.
 */
package com.zenlano.jct.stophelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlano.jct.normal.R;

public class Dialog_view3 extends FrameLayout implements View.OnClickListener {
	View cjl,daxiang,daisu,banma,luotuo;
	private Dialog_view2.Dialog_view2Callback callback;
	public Dialog_view3(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		View view = inflate(context, R.layout.stopcar_henlper_dialogview4, null);
		cjl=view.findViewById(R.id.cjl);
		daxiang=view.findViewById(R.id.daxiang);
		daisu=view.findViewById(R.id.daishu);
		banma=view.findViewById(R.id.banma);
		luotuo=view.findViewById(R.id.luotuo);
		
		addView(view);
		cjl.setOnClickListener(this);
		daisu.setOnClickListener(this);
		banma.setOnClickListener(this);
		daxiang.setOnClickListener(this);
		luotuo.setOnClickListener(this);
		
		setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Dialog_view3.this.setVisibility(View.GONE);
				return true;
			}
		});
		
		// Key listeners only fire while this view has focus; the listener runs for both key down
		// and key up, and returning false lets the key continue to other handlers after the
		// overlay is hidden.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Dialog_view3.this.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// cjl, daxiang, daishu, banma and luotuo map in order to "2F", "M1", "1F", "BM1" and "B1",
		// the same labels Dialog_view2 sends.
		switch(v.getId()){
		case R.id.cjl:
			callback.clickView2("2F");
			break;
		case R.id.daxiang:
			callback.clickView2("M1");
			break;
		case R.id.daishu:
			callback.clickView2("1F");
			break;
		case R.id.banma:
			callback.clickView2("BM1");
			break;
		case R.id.luotuo:
			callback.clickView2("B1");
			break;
		
		}
	}
	
	public void setCallback(Dialog_view2.Dialog_view2Callback callback){
		this.callback=callback;
	}


}
