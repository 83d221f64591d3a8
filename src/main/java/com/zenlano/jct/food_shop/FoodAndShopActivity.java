/*
 * The restaurant home screen, which shows two paged lists, food (type "0") and shops (type "1"),
 * and loads them from the StoreList and MarketChoiceList services. isFood picks the active list.
 * Each list has one page counter for the plain listing and one for the filtered listing, and
 * isChose tells onLoadMore which of the two to follow. Tab clicks, the title bar's search and
 * filter buttons and the filter panel's confirm button all arrive through onBaseClick, which
 * resets the matching counters and starts a request. Each reply adds beans to the matching
 * adapter, advances the page counter through getNextPage and stops that list's spinners through
 * onLoad.
 */
package com.zenlano.jct.food_shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.customview.xListView.XListViewFood;
import com.zenlano.jct.food.FoodAndShopAdapter;
import com.zenlano.jct.food.ShopStoreAdapter;
import com.zenlano.jct.food_shop.model.FoodStoreBean;
import com.zenlano.jct.food_shop.search.FoodShopSearchActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 
 * 
 * 餐厅主页
 */
public class  FoodAndShopActivity extends BaseActivity implements XListView.IXListViewListener,AbsListView.OnScrollListener{
	private XListViewFood food_listview;
	private XListViewFood shop_listView;
	private FoodAndShopAdapter foodAdapter;
	private ShopStoreAdapter shopAdapter;
	/**
	 * This is the tab header from the activity layout, shown over the lists by onScroll once the
	 * in-list header has scrolled out of view.
	 */
	private FSselectView toBaseView;
	private FSselectView selectView;
	private FSselectView shopSelectView;
	private Foodshop_sift sift;
	/**
	 * This is the next page to request for the plain food listing. getNextPage sets it to -1 once
	 * the last page has been loaded, and onLoadMore then stops instead of sending a request.
	 */
	private int foodPageNum = 1;
	private int shpopPageNum = 1;
	/**
	 * These are the next pages for the filtered listings (MarketChoiceList). Both are reset to 1
	 * when the filter is confirmed.
	 */
	private int foodpPageNumsit=1;
	private int shpopPageNumsit =1;
	/**
	 * 0 means food and 1 means shops. It is sent to the server as text through isFood+"".
	 */
	private int isFood = 0;
	/**
	 * This becomes true after the filter is confirmed and false after a pull-to-refresh or a tab
	 * switch. It decides whether onLoadMore pages the filtered or the plain listing.
	 */
	private boolean  isChose = false;
	/**
	 * These hold the area ids (locaArray) and type codes (jsonArrays) copied from the filter panel
	 * on confirm. Their JSON text is sent as areaId and typeCode.
	 */
	private JSONArray locaArray = new JSONArray();
	private JSONArray jsonArrays = new JSONArray();

	private ProgressView progressView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before initView, which inflates header views with it.
		mContext=this;
		setContentView(R.layout.food_shop_activity);
		initView();
		initData();

	}
	/**
	 * 初始化UI
	 */
	public void initView() {
		mTitleBar.setRightImage(R.drawable.food_shop_title_searchicon);
		mTitleBar.setrightTitle("筛选");
		progressView = (ProgressView) findViewById(R.id.progress);
		sift =(Foodshop_sift) findViewById(R.id.Foodshop_sift);
		food_listview = (XListViewFood) findViewById(R.id.food_listView);
		View topView = View.inflate(mContext, R.layout.food_home_view1, null);
		// Each list gets its own header pair (a View has one parent). toBaseView is a copy from the
		// layout, and onScroll shows it when the header has scrolled away.
		selectView = new FSselectView(mContext);
		selectView.setTag("abc");

		toBaseView =(FSselectView) findViewById(R.id.toBaseView);
		selectView.setBaseOnclikListener(this);
		toBaseView.setBaseOnclikListener(this);
		food_listview.addHeaderView(topView);
		food_listview.addHeaderView(selectView);
		// Load-more stays off until StoreList gets a non-empty page for this list.
		food_listview.setPullLoadEnable(false);
		// Both lists share this activity's onScroll, which tells them apart by comparing the view
		// it receives.
		food_listview.setOnScrollListener(this);
		shop_listView = (XListViewFood) findViewById(R.id.shop_listView);
		shopSelectView = new FSselectView(mContext);
		shopSelectView.setBaseOnclikListener(this);
		shop_listView.addHeaderView(View.inflate(mContext, R.layout.food_home_view1, null));
		shop_listView.addHeaderView(shopSelectView);
		shop_listView.setPullLoadEnable(false);
		shop_listView.setOnScrollListener(this);
	}

	private void initData() {
		food_listview.setXListViewListener(this);
		shop_listView.setXListViewListener(this);
		ArrayList<FoodStoreBean> foodList = new ArrayList<FoodStoreBean>();
		foodAdapter = new FoodAndShopAdapter(mContext, foodList);
		food_listview.setAdapter(foodAdapter);
		ArrayList<FoodStoreBean> shopList = new ArrayList<FoodStoreBean>();
		shopAdapter = new ShopStoreAdapter(mContext, shopList);
		shop_listView.setAdapter(shopAdapter);
		sift.setBaseOnclikListener(this);
		mTitleBar.setBaseOnclikListener(this);
		// This is the first load, run behind the progress overlay (isRefresh true) for type "0",
		// because isFood starts at 0.
		StoreList(isFood+"", true,false);

	}

	/**
	 * XListView刷新接口
	 */
	@Override
	public void onRefresh() {
		food_listview.setPullLoadEnable(false);
		shop_listView.setPullLoadEnable(false);
		// A pull-to-refresh always goes back to the plain listing and drops any active filter.
		isChose = false;
		if(isFood==0){
			foodPageNum = 1;
			foodpPageNumsit=1;
			// The rows are cleared before the request, so the list stays empty until the reply
			// arrives.
			foodAdapter.clear();
		}else{
			shpopPageNum = 1;
			shpopPageNumsit=1;
			shopAdapter.clear();
		}
		StoreList(isFood+"",false,false);
	}

	/**
	 * XListView加载下一页接口
	 */
	@Override
	public void onLoadMore() {
		// While a filter is active, pages come from MarketChoiceList with the saved arrays. No -1
		// check is made here, because MarketChoiceList switches load-more off itself when its
		// counter reaches -1.
		if (isChose) {
			MarketChoiceList(false, isFood+"", jsonArrays.toString(), locaArray.toString());
			return;
		}
		if(isFood ==0){
			// A counter below 1 is the -1 from getNextPage, meaning the last page is already
			// loaded. The spinners are stopped and the footer hidden instead of requesting.
			if (foodPageNum < 1) {
				food_listview.stopRefresh();
				food_listview.stopLoadMore();
				food_listview.setFooterViewGONE();
				return;
			}
		}else{
			if(shpopPageNum<1){
				shop_listView.stopRefresh();
				shop_listView.stopLoadMore();
				shop_listView.setFooterViewGONE();
				return;
			}
		}
		
		
		StoreList(isFood+"",false,false);
	}

	/**
	 * 停止刷新、加载下一页
	 */
	private void onLoad() {
		if(isFood==0 ){
			food_listview.stopRefresh();
			food_listview.stopLoadMore();
			food_listview.setRefreshTime(DateUtil.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
		}else{
			shop_listView.stopRefresh();
			shop_listView.stopLoadMore();
		}
	}

	/**
	 * 列表
	 * 
	 * @param type
	 *            美食或商家
	 */
	public void StoreList(final String type, boolean isRefresh,final boolean clean) {
		final ServerControl sc ;
		// The page number is chosen by isFood and not by type. Callers pass isFood+"", so the two
		// agree.
		if(isFood==0){
			sc= new ServerControl("http://203.0.113.14:18090/JCTApi/StoreList", "type", type,
					"pageNo", foodPageNum);
		}else{
			sc= new ServerControl("http://203.0.113.14:18090/JCTApi/StoreList", "type", type,
					"pageNo", shpopPageNum);
		}
		
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				// On a failed request the overlay shows its error state and the list spinners are
				// stopped.
				if (sr.exception != null) {
					progressView.showError();
					onLoad();
				} else {
					if (sr.isContinue) {
						String s = sr.bodyData
								.optJSONArray("storeList").toString();
						ArrayList<FoodStoreBean> geoList = (ArrayList<FoodStoreBean>) JSON.parseArray(s, FoodStoreBean.class);
						if (geoList != null && geoList.size()>0) {
							// 美食
							if (type.equals("0")) {
								// clean is set by tab clicks. The previous rows are replaced only
								// when the new page has rows, so an empty reply leaves the old
								// rows in place.
								if(clean){
									foodAdapter.clear();
								}
								// The next page is worked out from the server's pageCount. For
								// example, with pageCount 3, page 1 gives 2 and page 3 gives -1.
								foodPageNum = getNextPage(sr.bodyData.optInt("pageCount"), foodPageNum);
								for (FoodStoreBean fb : geoList) {
									foodAdapter.add(fb);
								}
							} else {
								// 商家
								if(clean){
									shopAdapter.clear();
								}
								shpopPageNum = getNextPage(sr.bodyData.optInt("pageCount"), shpopPageNum);
								for (FoodStoreBean fb : geoList) {
									shopAdapter.add(fb);
								}
							}
						}
						
							// An empty page turns load-more off for the list of that type, and any
							// rows turn it on. This holds even when the counter is now -1, in
							// which case onLoadMore just stops.
							if(geoList.size()<=0){
								if(type.equals("0")){
									food_listview.setPullLoadEnable(false);
								}else{
									shop_listView.setPullLoadEnable(false);
								}
							}else{
								if(type.equals("0")){
									food_listview.setPullLoadEnable(true);
								}else{
									shop_listView.setPullLoadEnable(true);
								}
							}
					
						
					}
					// Spinners stop also when isContinue is false (and, above, on an exception).
					onLoad();
				}
			}
		};
		// isRefresh chooses between a request behind the progress overlay and a plain background
		// request.
		if(isRefresh){
			progressView.startControlHttp(sc,"正在加载...");
		}else{
			sc.startHttpControl();
		}
	}

	
	/**
	 * @param type
	 * @param typeCode
	 * @param pCode
	 */
	public void MarketChoiceList(boolean isRefresh,final String type,
			final String typeCode,final String pCode) {
		final ServerControl sc;
		// type picks which filtered counter is sent as pageNo. typeCode and areaId carry the JSON
		// array text of the chosen codes and area ids.
		if(type.equals("0")){
			sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MarketChoiceList", "type",
					type, "typeCode", typeCode, "areaId", pCode, "pageNo",
					foodpPageNumsit);
		}else{
			sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MarketChoiceList", "type",
					type, "typeCode", typeCode, "areaId", pCode, "pageNo",
					 shpopPageNumsit);
		}
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.exception != null) {
					progressView.showError();
					onLoad();
				} else {
					if (sr.isContinue) {
						String s = sr.bodyData.optJSONArray("resultList")
								.toString();
						ArrayList<FoodStoreBean> geoList = (ArrayList<FoodStoreBean>) JSON
								.parseArray(s, FoodStoreBean.class);
						// 美食
						if (type.equals("0")) {
							if (geoList != null) {
								// The first filtered page replaces the current rows; later pages are appended.
								if (foodpPageNumsit == 1) foodAdapter.clear();
								for (FoodStoreBean fb : geoList) {
									foodAdapter.add(fb);
								}
								// The next page is worked out after the rows are added. For
								// example, with pageCount 2, page 1 gives 2 and keeps load-more
								// on, while page 2 gives -1 and the next line turns load-more off.
								foodpPageNumsit = getNextPage(sr.bodyData.optInt("pageCount"), foodpPageNumsit);
								food_listview.setPullLoadEnable(foodpPageNumsit > 0);
							}
							
							
						} else {
							// 商家
							if (geoList != null) {
								if (shpopPageNumsit == 1) shopAdapter.clear();
								for (FoodStoreBean fb : geoList) {
									shopAdapter.add(fb);
								}
								shpopPageNumsit = getNextPage(sr.bodyData.optInt("pageCount"), shpopPageNumsit);
								shop_listView.setPullLoadEnable(shpopPageNumsit > 0);
							}
						}
					}
					// The spinners stop whether or not the reply carried data.
					onLoad();
				}
			}
		};
		if(isRefresh){
			progressView.startControlHttp(sc,"正在加载...");
		}else{
			sc.startHttpControl();
		}
		
	}

	@Override
	public void onBaseClick(int id) {
		super.onBaseClick(id);
		switch (id) {
		case R.id.title_right:
			startActivity(FoodShopSearchActivity.class);
			break;
		// The food tab resets the plain food counter and leaves filter mode. It sets sift.flage to
		// "0" so the next filter panel loads food choices, and it shows only the food list.
		case R.id.food_button:
			selectView.setUnSelcet();
			toBaseView.setUnSelcet();
			isChose = false;
			isFood=0;
			sift.flage="0";
			foodPageNum =1;
			food_listview.setVisibility(View.VISIBLE);
			food_listview.setPullLoadEnable(false);
			shop_listView.setVisibility(View.GONE);
			// clean is true, so the first page that returns rows replaces what the food list
			// showed before.
			StoreList(isFood+"", false,true);
			break;
		case R.id.shop_button:
			shopSelectView.setSelcet();
			toBaseView.setSelcet();
			isChose = false;
			shpopPageNum=1;
			isFood = 1;
			sift.flage="1";
			shop_listView.setVisibility(View.VISIBLE);
			food_listview.setVisibility(View.GONE);
			shop_listView.setPullLoadEnable(false);
			StoreList(isFood+"",false, true);
			break;
		// This opens the filter panel, which clears its selections and reloads the choices for the
		// current flage.
		case R.id.tv_right:
			sift.showView();
			break;
		// The filter panel hides itself on this same id in its own onClick. Here its selections
		// are copied into the JSON arrays that later pages reuse.
		case R.id.food_shop_sift_ok:
			locaArray.clear();
			jsonArrays.clear();
			for(String s:sift.selcectLoArrayList){
				locaArray.add(s);
			}
			for(String s:sift.selcectTypArray){
				jsonArrays.add(s);
			}
			isChose = true;
			// Both filtered counters restart at 1, so the first filtered page replaces the current
			// rows instead of being appended.
			foodpPageNumsit = 1;
			shpopPageNumsit = 1;
			MarketChoiceList(true,isFood+"",jsonArrays.toString(),locaArray.toString());
			break;
		default:
			break;
		}
	}
/**
 *  这方法只能检测出 currentPage在 totalPage内的时候
 * @param totalPage 总页数
 * @param currentPage 当前页
 * @return
 */
	public int getNextPage(int totalPage,int currentPage){
		// -1 is returned to mean "no next page". For example, (5, 4) gives 5, (5, 5) gives -1, and
		// (0, 1) gives -1.
		int i =-1;
		if(totalPage>0 && totalPage>currentPage){
			i = currentPage+1;
		}
		return i;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The in-list header is taken from whichever list scrolled.
		int selectTop = (view == shop_listView ? shopSelectView : selectView).getTop();
		// The floating copy stays hidden while the in-list header sits below the list's top edge
		// and the first visible position is 0 or 1. For example, a top of 120 at position 0 hides
		// it, and a top of -5 shows it.
		if(selectTop>0 && firstVisibleItem < 2){
			toBaseView.setVisibility(View.INVISIBLE);
		}else{
			toBaseView.setVisibility(View.VISIBLE);
		}
	}

}
