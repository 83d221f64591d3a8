/*
 * Shows an overlay of five tappable items and reports each tap to a registered callback as a level
 * label only, with no view id. The constructor binds the five children to onClick, and touches
 * that no child consumes hide the overlay.
 */
package com.zenlano.jct.stophelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlano.jct.normal.R;

public class Dialog_view2 extends FrameLayout implements View.OnClickListener {
	View juzi,xiguan,xjiao,putao,boluo;
	private Dialog_view2Callback callback;
	public Dialog_view2(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		View view = inflate(context, R.layout.stopcar_henlper_dialogview2, null);
		juzi=view.findViewById(R.id.stop_juzi);
		xiguan=view.findViewById(R.id.stop_xigua);
		xjiao=view.findViewById(R.id.stop_xiangjiao);
		putao=view.findViewById(R.id.stop_putao);
		boluo=view.findViewById(R.id.stop_boluo);
		juzi.setOnClickListener(this); 
		xiguan.setOnClickListener(this); 
		xjiao.setOnClickListener(this); 
		putao.setOnClickListener(this); 
		boluo.setOnClickListener(this); 

		addView(view);
		setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Dialog_view2.this.setVisibility(View.GONE);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Fixed mapping: stop_juzi to "2F", stop_xigua to "M1", stop_xiangjiao to "1F", stop_putao
		// to "BM1", stop_boluo to "B1"; the callback must already be set.
		switch(v.getId()){
		case R.id.stop_juzi:
			callback.clickView2("2F");
			break;
		case R.id.stop_xigua:
			callback.clickView2("M1");
			break;
		case R.id.stop_xiangjiao:
			callback.clickView2("1F");
			break;
		case R.id.stop_putao:
			callback.clickView2("BM1");
			break;
		case R.id.stop_boluo:
			callback.clickView2("B1");
			break;
		
		}
	}
	
	public void setCallback(Dialog_view2Callback callback){
		this.callback=callback;
	}
	/**
	 * Also the callback type of Dialog_view3, so one implementation can serve both overlays.
	 */
	interface Dialog_view2Callback{
		public void clickView2(String temp);
	}

}
