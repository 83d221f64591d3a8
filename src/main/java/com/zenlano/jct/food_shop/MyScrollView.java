/*
 * A vertical LinearLayout that stacks a top view, a list and a hidden select view, each added by
 * its setter in the order the setters are called. It reports how far the list has scrolled.
 * onInterceptTouchEvent only records the raw down and move coordinates and always returns false,
 * so children still get touches first, while onTouch consumes any touch that reaches this layout's
 * own listener. getScrollYs estimates the list's scroll offset from its first child's top and the
 * first visible position.
 */
package com.zenlano.jct.food_shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlano.jct.normal.R;

/**
 * 获取有竖直滚动条的视图位置
 *
 */
@SuppressLint("WrongCall")
public class MyScrollView extends LinearLayout implements View.OnTouchListener{
	/**
	 * 顶部显示的内容
	 */
	private View topView;
	/**
	 * 可滚动的列表
	 */
	private View listView;
	/**
	 * 底部隐藏的选择界面
	 */
	private View selectView;
	private float xDown;
	private float xMove;
	private float xUp;
	private float yDown;
	private float yMove;
	
	private boolean isTop;
	public View getSelectView() {
		return selectView;
	}

	public void setSelecViewViable(int viable) {
	}

	/**
	 * The select view is added below any views added earlier and starts GONE.
	 */
	public void setSelectView(View selectView) {
		this.selectView = selectView;
		this.addView(selectView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		selectView.setVisibility(View.GONE);
	}

	public View getListView() {
		return listView;
	}

	public void setListView(View listView) {
		this.listView = listView;
		this.addView(listView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);		
	}

	public void setTopView(View topView) {
		this.topView = topView;
		this.addView(topView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The orientation and touch listener are set only in this XML constructor. The
		// one-argument constructor keeps LinearLayout's defaults.
		this.setOrientation(VERTICAL);
		this.setOnTouchListener(this);
	}

	/**
	 * 只记录触摸坐标，从不拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = ev.getRawX();
			yDown = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = ev.getRawX();
			yMove = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	/**
	 * 获取listView滚动时的距离
	 * @return
	 */
	public int getScrollYs(){
		// listView must be a ViewGroup for the cast below. An empty list reports 0.
		int scrollY=0;
		//此处可选择不同的可滑动类型
		View sc = ((ViewGroup)listView).getChildAt(0);
		if(sc==null){
			scrollY=0;
		}else{
			// The first visible position comes from the ListView with id listView inside this
			// layout, while the child's top and height come from the listView field.
			ListView v =(ListView) this.findViewById(R.id.listView);
			int firstItem = v.getFirstVisiblePosition();//返回第一个可见item在adapter 中的位置
			int top = sc.getTop();//返回第一个可见的View距离父元素的距离
			// This assumes every row has the first child's height. For example, position 3, height
			// 100 and top -40 give 40 + 300 = 340.
			scrollY = -top+firstItem*sc.getHeight();
		}
		return scrollY;
	}
}
