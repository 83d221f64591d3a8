/*
 * Passes the page views to GuideViewPagerAdapter and serves a title for each position.
 */
package com.zenlano.jct.traffic;

import android.view.View;

import com.zenlano.jct.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通页: one page (web page or grid) per section, titled for the TabPageIndicator
 */
public class TrafficViewPagerAdapter extends GuideViewPagerAdapter {
	private List<String> titles;

	public TrafficViewPagerAdapter(List<View> views, List<String> titles) {
		super(new ArrayList<Object>(views));
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must have an entry for every page position, or get throws.
		return titles.get(position);
	}
}
