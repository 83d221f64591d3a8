/*
 * Runs paged shop searches against MarketSearchList, either by keyword or by type code, and shows
 * the results in an XListView through a FoodAndShopAdapter. newSearch and pull-to-refresh reset
 * foodPageNum to 1 and call SearchList. SearchList remembers the keyword and code so that
 * load-more can repeat them for the next page. After each response, getNextPage either advances
 * foodPageNum or sets it to -1, which turns load-more off.
 */
package com.zenlano.jct.food_shop.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.base.BaseView;
import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.food.FoodAndShopAdapter;
import com.zenlano.jct.food_shop.model.FoodStoreBean;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import zenlano.kit.MyApplication;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 搜索结果界面
 * 
 */

public class SearchResultLisView extends BaseView {
	private XListView mListView;
	Context mContext;
	FoodAndShopAdapter adapter;
	private int foodPageNum = 1;
	private ProgressView progressView;
	private String searKeyString;
	private String code;
	View nodata_view;
	public SearchResultLisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		adapter = new FoodAndShopAdapter(mContext, new ArrayList<FoodStoreBean>());
		View v = View.inflate(context, R.layout.fd_shop_search_result, null);
		mListView = (XListView) v.findViewById(R.id.listView);
		mListView.setXListViewListener(new MyIXListViewListener());
		// The load-more footer stays hidden until a response with further pages enables pull
		// loading.
		mListView.setFooterViewGONE();
		progressView = (ProgressView) v.findViewById(R.id.progress);
		// nodata_view is inflated once and added as a list header only when the server's flag
		// reports no data.
		nodata_view = View.inflate(context, R.layout.fs_searche_nodata, null);
		addView(v);
	}

	/** A new keyword or category search starts at page 1. */
	public void newSearch(String searchKey, String typeCode) {
		foodPageNum = 1;
		SearchList(searchKey, typeCode);
	}

	/**
	 * Requests page foodPageNum for a keyword or a type code, with the other passed empty. Page 1
	 * replaces the current list contents; later pages are appended.
	 */
	public void SearchList(String searchKey,String typeCode) {
		searKeyString = searchKey;
		code = typeCode;
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MarketSearchList",
				"typeCode", typeCode, "airportCode", MyApplication.code,
				"pageNo", foodPageNum, "searchKey", searchKey);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.exception != null) {
					progressView.showError();
					// onLoad runs on failure too, so the refresh and load-more indicators never
					// keep spinning.
					onLoad();
				} else {
					if (sr.isContinue) {
						String s = sr.bodyData.optJSONArray("resultList").toString();
						ArrayList<FoodStoreBean> list = (ArrayList<FoodStoreBean>) JSON
								.parseArray(s, FoodStoreBean.class);
						// The adapter is cleared only for page 1, so page 1 replaces the list and
						// later pages append to it.
						if (foodPageNum == 1) adapter.clear();
						if (sr.bodyData.optString("flag").equals("0")) {
							// The header is removed before it is added again, so repeated empty
							// responses never stack two copies.
							mListView.removeHeaderView(nodata_view);
							mListView.addHeaderView(nodata_view);
						}else{
							mListView.removeHeaderView(nodata_view);
						}
						if (list != null) {
							for (final FoodStoreBean foodStoreBean : list) {
								adapter.add(foodStoreBean);
							}
							mListView.setAdapter(adapter);
							foodPageNum = getNextPage(
									sr.bodyData.optInt("pageCount"), foodPageNum);
							// foodPageNum is -1 after the last page, which turns pull loading off.
							mListView.setPullLoadEnable(foodPageNum > 0);

						}
					}
					onLoad();
				}
			}
		};
		progressView.startControl(sc, "正在加载");

	}

	/**
	 * onLoad ends both refresh and load-more animations and stamps the current time as the last
	 * refresh.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtil.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * getNextPage returns -1 once no page follows the current one. For example, totalPage 3 with
	 * currentPage 1 gives 2, currentPage 3 gives -1, and a totalPage of 0 gives -1.
	 */
	public int getNextPage(int totalPage, int currentPage) {
		if (totalPage <= 0 || totalPage <= currentPage) {
			return -1;
		} else {
			return currentPage + 1;
		}
	}

	class MyIXListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			mListView.setPullLoadEnable(false);
			foodPageNum = 1;
			SearchList(searKeyString, code);
		}

		@Override
		public void onLoadMore() {
			// foodPageNum is -1 once the last page is loaded, so a load-more then only stops the
			// indicators and hides the footer.
			if (foodPageNum < 1) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setFooterViewGONE();
			} else {
				SearchList(searKeyString, code);
			}
		}
	}
}
