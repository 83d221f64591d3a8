/*
 * Screen that fetches transportation sections and items for the current code and builds one
 * ViewPager page per section. A section that targets a URL becomes a web view; any other section
 * becomes a grid of the items that belong to it. onCreate starts the request through
 * HttpClient_Helper and the succss callback does all the building, so the pager stays empty until
 * a response arrives. Sections and items are both sorted by seq before any page is made, and the
 * tabs are shown only when there is more than one section.
 */
package com.zenlano.jct.traffic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenlano.jct.food_shop_shop.MyGridView;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.service.ItemBean;
import com.zenlano.jct.wifi.HttpClient_Helper;
import com.viewpagerindicator.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.kit.MyApplication;
import zenlano.kit.web.MyWebView;

public class Traffic_activity extends BaseActivity implements HttpClient_Helper.Callback{

	
	private ViewPager viewPager;
	private List<String> viewPagerTitleList;
	private TrafficViewPagerAdapter viewPagerAdapter;
	private List<View> viewPagerList;
	ArrayList<ItemBean> adaArrayList=new ArrayList<ItemBean>();
	HttpClient_Helper httpHelper;
	MyGridView gridview;
	/**
	 * Request prefix; onCreate appends MyApplication.code to form the full query.
	 */
	String transportationsUrl = "http://api.transit.example:20001/api/v1/transportations?code=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trafic_activity);
		viewPager = (ViewPager) findViewById(R.id.trafficViewPager);
		httpHelper=new HttpClient_Helper(this);
		httpHelper.get(transportationsUrl+MyApplication.code);
	}

	/**
	 * 构建webview
	 */
	private View buildWebView(String url) {
		MyWebView webView = new MyWebView(this);
		webView.loadUrl(url);
		return webView;
	}

	/**
	 * 构建gridview
	 */
	private View buildGridView(List<JSONObject> gridList) {
		View gridLayout = View.inflate(this, R.layout.trafic_grid, null);
		MyGridView gridView = (MyGridView) gridLayout.findViewById(R.id.trafficGridView);
		gridView.setAdapter(new TrafficAdapter(this, gridList));
		return gridLayout;
	}

	@Override
	public void succss(String result) {
		try {
			viewPagerList = new ArrayList<View>();
			viewPagerTitleList = new ArrayList<String>();

			JSONObject resultJSON = new JSONObject(result);
			JSONArray tabJSONArray = resultJSON.optJSONArray("transportation_sections");
			List<JSONObject> tabList = jsonArrayToList(tabJSONArray);
			// Sorts by seq ascending and moves entries whose seq reads as "null" to the end. For
			// seq 3 against seq 1 the compare returns 2, so 1 comes first. Items are sorted the
			// same way below, which fixes their order inside each grid.
			Collections.sort(tabList, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					if ("null".equals(lhs.optString("seq")))
						return 1;
					if ("null".equals(rhs.optString("seq")))
						return -1;
					return lhs.optInt("seq") - rhs.optInt("seq");
				}
			});

			JSONArray itemJSONArray = resultJSON.optJSONArray("transportation_items");
			List<JSONObject> itemList = jsonArrayToList(itemJSONArray);
			Collections.sort(itemList, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					if ("null".equals(lhs.optString("seq")))
						return 1;
					if ("null".equals(rhs.optString("seq")))
						return -1;
					return lhs.optInt("seq") - rhs.optInt("seq");
				}
			});

			for (final JSONObject tabJSON : tabList) {
				viewPagerTitleList.add(tabJSON.optString("title"));
				// A section whose target_type is "url" becomes a single web page and gets no
				// items. Every other section collects the items whose transportation_section_id
				// string equals the section's id.
				if ("url".equals(tabJSON.optString("target_type"))) {
					viewPagerList.add(buildWebView(tabJSON.optString("target_uri")));
				} else {
					List<JSONObject> myItemList = new ArrayList<JSONObject>();
					for (final JSONObject itemJSON : itemList) {
						if (itemJSON.optString("transportation_section_id").equals(tabJSON.optString("id")))
							myItemList.add(itemJSON);
					}
					viewPagerList.add(buildGridView(myItemList));
				}
			}

			viewPagerAdapter = new TrafficViewPagerAdapter(viewPagerList, viewPagerTitleList);
			viewPager.setAdapter(viewPagerAdapter);
			// With several sections, the indicator is made visible and linked to the pager. With
			// exactly one, its title goes to the activity's title bar. An empty section list makes
			// get(0) throw, and the catch below absorbs it, leaving the pager with an adapter that
			// has no pages.
			if (viewPagerTitleList.size() > 1) {
				TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
				indicator.setVisibility(View.VISIBLE);
				indicator.setViewPager(viewPager);
			} else {
				mTitleBar.setTitle(viewPagerTitleList.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void failed() {
		
	}

	@Override
	public void moveUrl(String url) {
	
	}
	public List<JSONObject> jsonArrayToList(JSONArray jsonArray) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// optJSONObject gives null for entries that are not objects, and those nulls are kept in
		// the list. A null array makes length() throw, and succss catches that exception.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			list.add(jsonObj);
		}
		return list;
	}
	private String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		return new String(baos.toByteArray());
	}
}
