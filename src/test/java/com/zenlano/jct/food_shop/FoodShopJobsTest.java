/*
 * Drives the food and shop screens against a stub server replaced before every test, then checks
 * both what the lists show and which requests reached the server. Each test opens its screen
 * through Home's grid or directly, waits for the adapters to fill, and lays the window out so rows
 * exist as child views. It then clicks rows found by the text they show. The helpers at the end
 * read store names from adapters beneath list headers, find child views by text, tick filter cells
 * and drive the search field. They also tap buy on detail screens and return the confirm-order
 * intent that was started.
 */
package com.zenlano.jct.food_shop;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlano.jct.food.FoodShopingDetail;
import com.zenlano.jct.food.FoodStoreActivity;
import com.zenlano.jct.food.order.Food_order;
import com.zenlano.jct.food.pay.PayActivity;
import com.zenlano.jct.food_shop.model.FoodStoreBean;
import com.zenlano.jct.food_shop.search.FoodShopSearchActivity;
import com.zenlano.jct.food_shop_shop.ShopListActivity;
import com.zenlano.jct.food_shop_shop.ShopShopingDetail;
import com.zenlano.jct.food_shop_shop.ShopStoreActivity;
import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.searchtool.SearchTitleBar;
import com.zenlano.jct.user.LoginActivity;
import com.zenlano.jct.utils.SharepreferenceFile;

import stub.MarketApi;
import stub.Request;
import stub.StubServer;
import zenlano.kit.BaseActivity;
import zenlano.sdk.config.GlobalConfig;

/** Food and shop: browse, filter, search, a restaurant and its deals, a shop and its goods, buying, the order to confirm. */
@RunWith(RobolectricTestRunner.class)
public class FoodShopJobsTest {
	/**
	 * Set anew in setUp, so server.last only ever sees requests made by the current test.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = server();
	}

	@Test
	public void browseFoodAndShopTabsPagedWithRefreshAndLoadMore() {
		HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		GridView cells = home.findViewById(R.id.home_main_view).findViewById(R.id.gridview);
		// row() searches laid-out children only, so the grid must have an adapter with cells and
		// be laid out before the 美食购物 cell can be found.
		waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() > 0);
		layOut(home);
		click(row(cells, "美食购物"));
		FoodAndShopActivity a = next(home, FoodAndShopActivity.class);
		ListView food = a.findViewById(R.id.food_listView);
		waitFor(() -> names(food).size() == 5);
		assertEquals(Arrays.asList("湘味轩", "老长沙米粉", "云端咖啡", "粤式茶点", "快乐汉堡"), names(food));
		layOut(a);
		View row = row(food, "湘味轩");
		assertEquals("中式正餐", ((TextView) row.findViewById(R.id.food_item_flag)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.food_item_zhe).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.food_item_jian).getVisibility());

		// The footer loads the second page, which appends two stores (5 → 7) and sends pageNo 2.
		click(footer(food));
		waitFor(() -> names(food).size() == 7);
		assertEquals("东北饺子馆", names(food).get(6));
		assertEquals(2, server.last("JCTApi/StoreList").params.getIntValue("pageNo"));

		layOut(a);
		// Pulling down reloads page one and replaces the list rather than appending to it: 7 rows
		// back to 5, pageNo 1.
		pull(food);
		waitFor(() -> names(food).size() == 5);
		assertEquals(1, server.last("JCTApi/StoreList").params.getIntValue("pageNo"));

		// Each list holds its own tab bar, so the shop button is found through the food list and
		// the food button through the shop list.
		click(food.findViewById(R.id.shop_button));
		ListView shops = a.findViewById(R.id.shop_listView);
		waitFor(() -> names(shops).size() == 4);
		assertEquals(Arrays.asList("湖湘特产", "免税精品店", "书报亭", "旅途便利店"), names(shops));
		assertEquals(View.VISIBLE, shops.getVisibility());
		assertEquals(View.GONE, food.getVisibility());
		layOut(a);
		click(shops.findViewById(R.id.food_button));
		assertEquals(View.VISIBLE, food.getVisibility());
		// The wait needs both a StoreList request with type "0" and five rows, tying the shown
		// stores to the reload that the tab switch causes.
		waitFor(() -> "0".equals(server.last("JCTApi/StoreList").get("type")) && names(food).size() == 5);

		// the tab bar scrolled away: its floating copy switches the tabs
		View screen = a.getWindow().getDecorView();
		for (int i = 0; i < 2; i++) {
			// A fixed 720×640 measure and layout gives the list real heights, so selecting row 6
			// scrolls its tab bar out of sight and the floating copy appears.
			screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 720, 640);
			food.setSelection(6);
		}
		View floating = a.findViewById(R.id.toBaseView);
		assertEquals(View.VISIBLE, floating.getVisibility());
		click(floating.findViewById(R.id.shop_button));
		assertEquals(View.VISIBLE, shops.getVisibility());
		click(floating.findViewById(R.id.food_button));
		assertEquals(View.VISIBLE, food.getVisibility());

		// pulled while the network is down: the spinner stops
		server.stop();
		layOut(a);
		pull(food);
		View header = food.findViewById(R.id.xlistview_header_content);
		waitFor(() -> header.getLayoutParams().height == 0);
	}

	@Test
	public void filterShowsOnlyStoresOfThePickedTypesAndAreas() {
		FoodAndShopActivity a = foodShop();
		ListView food = a.findViewById(R.id.food_listView);
		View panel = a.findViewById(R.id.Foodshop_sift);
		GridView types = panel.findViewById(R.id.gridview);
		GridView areas = panel.findViewById(R.id.gridview2);
		click(a.findViewById(R.id.tv_right));
		// Both grids need adapters before the panel can be laid out and its cells ticked.
		waitFor(() -> types.getAdapter() != null && areas.getAdapter() != null);
		assertEquals(View.VISIBLE, panel.getVisibility());
		layOut(a);
		pick(types, "中式正餐");
		pick(areas, "到达大厅");
		click(panel.findViewById(R.id.food_shop_sift_ok));
		waitFor(() -> names(food).size() == 1);
		assertEquals(Arrays.asList("东北饺子馆"), names(food));
		assertEquals(View.GONE, panel.getVisibility());
		// one page matched: no "load more" (it would add stores of any kind)
		assertEquals(View.GONE, food.findViewById(R.id.xlistview_footer_content).getVisibility());
		// The picks are sent as JSON array strings, one code per ticked cell: 中式正餐 gives ["11"]
		// and 到达大厅 gives ["A3"].
		Request sent = server.last("JCTApi/MarketChoiceList");
		assertEquals("[\"11\"]", sent.get("typeCode"));
		assertEquals("[\"A3\"]", sent.get("areaId"));

		// a new filter is sent on its own: no earlier picks, from the first page
		ListAdapter before = types.getAdapter();
		click(a.findViewById(R.id.tv_right));
		waitFor(() -> types.getAdapter() != before);
		layOut(a);
		pick(types, "咖啡饮品");
		click(panel.findViewById(R.id.food_shop_sift_ok));
		waitFor(() -> names(food).size() == 2);
		assertEquals(Arrays.asList("云端咖啡", "茶语"), names(food));
		// The second filter starts again from page one.
		assertEquals(1, server.last("JCTApi/MarketChoiceList").params.getIntValue("pageNo"));
	}

	@Test
	public void searchByHotKeyTypedKeyAndCategoryOpensStores() {
		FoodAndShopActivity a = foodShop();
		click(a.findViewById(R.id.title_right));
		FoodShopSearchActivity s = next(a, FoodShopSearchActivity.class);
		TextView hot = s.findViewById(R.id.hot_2);
		// The hot-key label filling in shows the catalogue has loaded, so clicking it sends a real
		// key.
		waitFor(() -> "咖啡".equals(hot.getText().toString()));
		View results = s.findViewById(R.id.search_result);
		ListView found = results.findViewById(R.id.listView);
		// The field is the EditText inside the title bar's clear-edit widget, the one that takes
		// typed keys.
		EditText field = ((SearchTitleBar) s.findViewById(R.id.search_title_bar)).clearEdit.mEditText;

		click(hot);
		waitFor(() -> names(found).size() == 2);
		assertEquals(Arrays.asList("云端咖啡", "茶语"), names(found));
		assertEquals(View.VISIBLE, results.getVisibility());

		tapField(field);
		// Focusing the field hides the results panel, since the recent-search history takes its
		// place.
		assertEquals(View.GONE, results.getVisibility());
		search(field, "火锅");
		// Checking the request's searchKey as well ties the empty list to this search and not to
		// an earlier state.
		waitFor(() -> "火锅".equals(server.last("JCTApi/MarketSearchList").get("searchKey")) && names(found).isEmpty());
		layOut(s);
		// No match puts a nodata view inside the list; the next search that finds a store removes
		// it again.
		assertNotNull(found.findViewById(R.id.nodata_view));
		tapField(field);
		search(field, "米粉");
		waitFor(() -> names(found).equals(Arrays.asList("老长沙米粉")));
		assertEquals(1, server.last("JCTApi/MarketSearchList").params.getIntValue("pageNo"));
		assertNull(found.findViewById(R.id.nodata_view));
		tapField(field);
		search(field, "特产");
		waitFor(() -> names(found).equals(Arrays.asList("湖湘特产")));
		layOut(s);
		click(row(found, "湖湘特产"));
		// getNextStartedActivity reads the intent the row click started, without starting that
		// screen.
		Intent shop = shadowOf(s).getNextStartedActivity();
		assertEquals(ShopStoreActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("s01", shop.getStringExtra("storeId"));

		// recent searches, newest first, until cleaned
		tapField(field);
		View history = s.findViewById(R.id.search_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		ListView keys = history.findViewById(R.id.histery_listView);
		// Three searches give three keys, newest first. Cleaning empties the adapter, hides the
		// heading and leaves the stored key string empty.
		assertEquals(Arrays.asList("特产", "米粉", "火锅"), items(keys.getAdapter()));
		click(history.findViewById(R.id.clean_button));
		assertEquals(0, keys.getAdapter().getCount());
		assertEquals(View.GONE, history.findViewById(R.id.list_head).getVisibility());
		assertEquals("", SharepreferenceFile.readStoreSearchKey());

		// the category tree, its rows reused: 购物 open, then 美食 > 快餐简餐
		ExpandableListView tree = s.findViewById(R.id.list);
		// Each group click expands the tree and changes which child views exist, so the tree is
		// laid out again before each row is looked up.
		for (String name : Arrays.asList("购物", "美食")) {
			layOut(s);
			View group = row(tree, name);
			tree.performItemClick(group, tree.getPositionForView(group), 0);
		}
		layOut(s);
		assertEquals("美食\n中式正餐\n快餐简餐\n咖啡饮品\n购物\n特产礼品\n免税精品\n书报便利\n", com.zenlano.jct.TestSupport.rows(tree));
		click(row(tree, "快餐简餐"));
		waitFor(() -> names(found).equals(Arrays.asList("老长沙米粉", "快乐汉堡")));
		// A category row searches by its type code ("12" for 快餐简餐) rather than by a typed key.
		assertEquals("12", server.last("JCTApi/MarketSearchList").get("typeCode"));
		layOut(s);
		click(row(found, "老长沙米粉"));
		Intent store = shadowOf(s).getNextStartedActivity();
		assertEquals(FoodStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("f02", store.getStringExtra("id"));
	}

	@Test
	public void searchResultsLoadMorePagesAndCentreTakesAnyNumberOfKeysAndGroups() {
		// The shared catalogue is changed before the screen starts. A search page size of 1 makes
		// each footer click add exactly one store, and categories are padded up to 13 with codes
		// "9"+i.
		JSONObject catalogue = MarketApi.catalogue();
		catalogue.put("searchPageSize", 1);
		catalogue.getJSONArray("hotKeys").add("面包");
		for (int i = catalogue.getJSONArray("categories").size(); i < 13; i++) {
			catalogue.getJSONArray("categories").add(JSON.parseObject("{\"ttCode\": \"9" + i + "\", \"ttName\": \"其他" + i + "\"}"));
		}
		FoodShopSearchActivity s = start(FoodShopSearchActivity.class, new Intent());
		TextView hot = s.findViewById(R.id.hot_6);
		waitFor(() -> "奶茶".equals(hot.getText().toString()));
		ExpandableListView tree = s.findViewById(R.id.list);
		layOut(s);
		// All 13 category groups are laid out as rows of the tree.
		assertEquals(13, tree.getChildCount());

		click(s.findViewById(R.id.hot_2));
		ListView found = s.findViewById(R.id.search_result).findViewById(R.id.listView);
		waitFor(() -> names(found).equals(Arrays.asList("云端咖啡")));
		layOut(s);
		click(footer(found));
		waitFor(() -> names(found).equals(Arrays.asList("云端咖啡", "茶语")));

		// no hot keys in the answer: the categories still come
		catalogue.remove("hotKeys");
		FoodShopSearchActivity again = start(FoodShopSearchActivity.class, new Intent());
		ExpandableListView tree2 = again.findViewById(R.id.list);
		waitFor(() -> tree2.getExpandableListAdapter() != null && tree2.getExpandableListAdapter().getGroupCount() == 13);
	}

	@Test
	public void restaurantDealsThenBuyAfterLoggingIn() {
		FoodAndShopActivity a = foodShop();
		click(row(a.findViewById(R.id.food_listView), "湘味轩"));
		FoodStoreActivity store = next(a, FoodStoreActivity.class);
		waitFor(() -> "湘味轩".equals(title(store)));
		assertEquals("中式正餐", text(store, R.id.food_store_flag));
		assertEquals("T2航站楼 国内出发", text(store, R.id.food_store_address));
		assertEquals(4.5f, ((android.widget.RatingBar) store.findViewById(R.id.food_store_gradecount)).getRating(), 0.01);
		ListView deals = store.findViewById(R.id.listView);
		TextView more = store.findViewById(R.id.food_store_addMore);
		// Two deals show at first. 更多团购 shows the third and becomes 收起团购, and a second click folds
		// back to two.
		assertEquals(2, rows(deals));
		assertEquals("更多团购", more.getText().toString());
		click(more);
		assertEquals(3, rows(deals));
		assertEquals("收起团购", more.getText().toString());
		click(more);
		assertEquals(2, rows(deals));

		layOut(store);
		click(row(deals, "剁椒鱼头双人餐"));
		FoodShopingDetail deal = next(store, FoodShopingDetail.class);
		waitFor(() -> "￥98".equals(text(deal, R.id.food_stored_newprice)));
		assertEquals("原价:138", text(deal, R.id.food_stored_oldprice));
		assertEquals("湘味轩", text(deal, R.id.food_store_name));

		// With no user logged in, buying opens the login screen; a successful login closes it and
		// sets the user ID.
		click(deal.findViewById(R.id.food_store_shop));
		LoginActivity login = next(deal, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		click(login.findViewById(R.id.btn_login));
		waitFor(login::isFinishing);
		assertEquals("10001", GlobalConfig.getInstance().userID);

		// After login, the same buy button goes to the confirm-order screen. A restaurant deal
		// gives order type "0", while a shop item gives "1" below.
		Intent order = buy(deal);
		assertEquals("0", order.getStringExtra("type"));
		Request sent = server.last("JCTApi/CreateMarketOrder");
		assertEquals("g011", sent.get("goodsId"));
		assertEquals("10001", sent.userID());
	}

	@Test
	public void shopGoodsAllGoodsThenBuy() {
		GlobalConfig.getInstance().userID = "10001";
		FoodAndShopActivity a = foodShop();
		ListView shops = a.findViewById(R.id.shop_listView);
		click(a.findViewById(R.id.food_listView).findViewById(R.id.shop_button));
		waitFor(() -> names(shops).size() == 4);
		layOut(a);
		click(row(shops, "湖湘特产"));
		ShopStoreActivity shop = next(a, ShopStoreActivity.class);
		waitFor(() -> "湖湘特产".equals(title(shop)));
		assertEquals("特产礼品", text(shop, R.id.food_store_flag));
		GridView first = shop.findViewById(R.id.gridview);
		// The shop screen shows four goods; the all-goods list shows five.
		assertEquals(4, first.getAdapter().getCount());

		click(shop.findViewById(R.id.food_store_addMore));
		ShopListActivity all = next(shop, ShopListActivity.class);
		assertEquals("湖湘特产", title(all));
		GridView goods = all.findViewById(R.id.gridview);
		assertEquals(5, goods.getAdapter().getCount());
		layOut(all);
		click(row(goods, "湘莲"));
		ShopShopingDetail detail = next(all, ShopShopingDetail.class);
		waitFor(() -> "￥88".equals(text(detail, R.id.food_stored_newprice)));
		assertEquals("湘莲", title(detail));
		assertEquals("原价:98", text(detail, R.id.food_stored_oldprice));

		Intent order = buy(detail);
		assertEquals("1", order.getStringExtra("type"));
		assertEquals("g102", server.last("JCTApi/CreateMarketOrder").get("goodsId"));
	}

	@Test
	public void confirmOrderChangesQuantityAndTotalThenPays() {
		GlobalConfig.getInstance().userID = "10001";
		FoodAndShopActivity a = foodShop();
		click(row(a.findViewById(R.id.food_listView), "老长沙米粉"));
		FoodStoreActivity store = next(a, FoodStoreActivity.class);
		waitFor(() -> rows(store.findViewById(R.id.listView)) == 2);
		layOut(store);
		click(row(store.findViewById(R.id.listView), "牛肉米粉"));
		FoodShopingDetail deal = next(store, FoodShopingDetail.class);
		waitFor(() -> text(deal, R.id.food_stored_newprice).length() > 0);
		// The intent taken by buy() is started by hand so the confirm-order screen can be driven.
		Food_order order = start(Food_order.class, buy(deal));
		// Each portion costs 22. The add button makes the count 2 and the total 44, and the cut
		// button returns it to 22. The order screen uses a full-width colon, the pay screen a
		// plain one.
		waitFor(() -> "金额：22".equals(text(order, R.id.order_pay_text)));
		assertEquals("确认餐饮订单", title(order));
		layOut(order);
		View line = row(order.findViewById(R.id.order_listView), "牛肉米粉");
		click(line.findViewById(R.id.foodorder_item_add));
		waitFor(() -> "金额：44".equals(text(order, R.id.order_pay_text)));
		layOut(order);
		line = row(order.findViewById(R.id.order_listView), "牛肉米粉");
		assertEquals("2", ((TextView) line.findViewById(R.id.foodorder_item_count)).getText().toString());
		click(line.findViewById(R.id.foodorder_item_cut));
		waitFor(() -> "金额：22".equals(text(order, R.id.order_pay_text)));

		click(order.findViewById(R.id.order_pay_button));
		PayActivity pay = next(order, PayActivity.class);
		assertEquals("金额:22", text(pay, R.id.order_pay_text));
		assertEquals("牛肉米粉", pay.getIntent().getStringExtra("name"));
	}

	/** FoodAndShopActivity started as the home grid's action starts it, its first page of restaurants shown. */
	private FoodAndShopActivity foodShop() {
		// The intent names the class by string, as the home grid's action does. The wait and
		// layout leave the first five restaurants as child rows.
		FoodAndShopActivity a = start(FoodAndShopActivity.class,
				new Intent().setClassName(RuntimeEnvironment.getApplication(), FoodAndShopActivity.class.getName()));
		waitFor(() -> names(a.findViewById(R.id.food_listView)).size() == 5);
		layOut(a);
		return a;
	}

	/** Taps 立即购买 on a detail screen; the confirm-order screen it opened (the intent), with a new order's id. */
	private static Intent buy(BaseActivity detail) {
		click(detail.findViewById(R.id.food_store_shop));
		// peek waits until the start is recorded without taking it; get then takes it, so a later
		// peek will not see this start again.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(Food_order.class.getName(), order.getComponent().getClassName());
		// A non-empty orderId shows the order was created before the confirm screen opened.
		assertFalse(order.getStringExtra("orderId").isEmpty());
		return order;
	}

	/** The stores a list shows (its adapter under the headers). */
	private static List<String> names(ListView list) {
		// Every item is cast to FoodStoreBean, so this only suits lists of stores.
		List<String> names = new ArrayList<>();
		for (Object o : items(list.getAdapter())) names.add(((FoodStoreBean) o).storeName);
		return names;
	}

	/**
	 * Unwrapping the HeaderViewListAdapter leaves out refresh-header and footer rows: a list with
	 * both and five stores gives five items. A null adapter gives an empty list.
	 */
	private static List<Object> items(ListAdapter adapter) {
		List<Object> items = new ArrayList<>();
		ListAdapter a = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		for (int i = 0; a != null && i < a.getCount(); i++) items.add(a.getItem(i));
		return items;
	}

	/**
	 * Counts the wrapped adapter's items, or 0 before any adapter is set; any adapter present is
	 * taken to be a HeaderViewListAdapter.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Ticks the cell showing text in a filter grid. */
	private static void pick(GridView grid, String text) {
		// The click passes the cell's real position and id, as a tap would, and the tick icon must
		// then show.
		View cell = row(grid, text);
		int position = grid.getPositionForView(cell);
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
		assertEquals(View.VISIBLE, cell.findViewById(R.id.sift_icon).getVisibility());
	}

	/** The search field gets the focus (a tap on it), which shows the recent searches. */
	private static void tapField(EditText field) {
		// Clearing focus first makes requestFocus a real change even when the field already had
		// focus, so the history shows each time; idleFor lets the posted work run.
		field.clearFocus();
		field.requestFocus();
		idleFor(10);
	}

	private static void search(EditText field, String key) {
		// Only the Enter key's down event is sent, after the text is set, to start the search.
		field.setText(key);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static String title(BaseActivity a) {
		// Reads the screen's title bar rather than the Activity title.
		return a.mTitleBar.getTitle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The child of a list or grid that shows the text. */
	private static View row(AdapterView<?> group, String text) {
		// Only child views laid out at the moment are searched, so callers lay the screen out
		// first; the test fails if no row matches.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (shows(group.getChildAt(i), text)) return group.getChildAt(i);
		}
		fail("no row shows " + text);
		return null;
	}

	private static boolean shows(View v, String text) {
		// Depth-first and exact: the whole text of one TextView must equal the given text, so a
		// longer name that merely contains it does not match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
