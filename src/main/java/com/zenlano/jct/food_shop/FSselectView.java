/*
 * A two-tab header that inflates food_home_view3 and wires its shop and food buttons to this
 * view's click handler. The chosen tab is marked by showing its underline and giving it the
 * highlight colour, while the other tab's underline is hidden. setSelcet marks the shop tab and
 * setUnSelcet marks the food tab. A click runs the base class's handling first and then the
 * matching call. The activity registers itself with setBaseOnclikListener and switches on these
 * same ids in onBaseClick.
 */
package com.zenlano.jct.food_shop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.base.BaseView;
import com.zenlano.jct.normal.R;

public class FSselectView extends BaseView {

	private TextView food_button;
	private TextView shop_button;
	private View food_line;
	private View shop_line;
	
	
	
	public FSselectView(Context context) {
		this(context,null);
	}
	public FSselectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated with no parent and then added with addView, so its root becomes
		// this view's child and the ids below resolve inside it.
		View selectView = View.inflate(context, R.layout.food_home_view3, null);
		
		shop_button = (TextView) selectView.findViewById(R.id.shop_button);
		shop_button.setOnClickListener(this);
		food_button = (TextView) selectView.findViewById(R.id.food_button);
		food_button.setOnClickListener(this);
		
		shop_line = selectView.findViewById(R.id.shop_line);
		food_line = selectView.findViewById(R.id.food_line);
			
		addView(selectView);
	}
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.shop_button:
			setSelcet();
			break;
		case R.id.food_button:
			setUnSelcet();
			break;
		default:
			break;
		}
	}
	public void setSelcet(){
		shop_line.setVisibility(View.VISIBLE);
		shop_button.setTextColor(Color.parseColor("#1397d5"));
		food_line.setVisibility(View.INVISIBLE);
		food_button.setTextColor(Color.parseColor("#333333"));
	}
	public void setUnSelcet(){
		food_line.setVisibility(View.VISIBLE);
		food_button.setTextColor(Color.parseColor("#1397d5"));
		shop_button.setTextColor(Color.parseColor("#333333"));
		shop_line.setVisibility(View.INVISIBLE);
	}
}
