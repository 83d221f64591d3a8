/*
 * Pager adapter over a fixed list of views built in advance; each page's key object is the view
 * itself, compared by identity.
 */
package com.zenlano.jct;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 导向图页面适配器: one page per View in the list, in list order.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	/**
	 * Typed as Object, but every element must be a View or the casts throw ClassCastException.
	 */
	private ArrayList<Object> views;

	public GuideViewPagerAdapter(ArrayList<Object> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}
}
