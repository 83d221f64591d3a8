/*
 * Search screen for nearby shops. On start it fetches six hot keywords and a two-level category
 * tree, and shows the tree in an ExpandableListView. The history view and the result view share
 * the screen. Focusing the title bar shows the history. A keyword, whether typed, tapped as a hot
 * word or picked from history, goes through showSearch. A category child starts a search by its
 * type code instead. Typed keywords are the only ones this class adds to the history.
 */
package com.zenlano.jct.food_shop.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.food_shop.model.TypeArrBean;
import com.zenlano.jct.food_shop.model.subTypeArr;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.searchtool.SearchTitleBar;
import com.zenlano.jct.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 周边商家搜索activity
 * 
 */
public class FoodShopSearchActivity extends BaseActivity implements
		SearchTitleBar.SearchTitleBarCallBack {

	/**
	 * bar is package-visible because SearchHistoryListView writes a picked history entry into it.
	 */
	SearchTitleBar bar;
	private SearchHistoryListView searView;
	private SearchResultLisView resultView;

	/**
	 * textViewArry is filled in idarr order, and SearchCenter writes the hot keywords in that same
	 * order.
	 */
	ArrayList<TextView> textViewArry = new ArrayList<TextView>();
	private ProgressView progressView;

	int[] idarr = new int[] { R.id.hot_1, R.id.hot_2, R.id.hot_3, R.id.hot_4,
			R.id.hot_5, R.id.hot_6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.foodshop_search_activity);
		progressView = (ProgressView) findViewById(R.id.progress);
		for (int i = 0; i < idarr.length; i++) {
			textViewArry.add((TextView) findViewById(idarr[i]));
			// Hot keywords go to showSearch with false, so tapping one does not add it to the
			// search history.
			findViewById(idarr[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					showSearch(tv.getText().toString(), false);
				}
			});
		}

		bar = (SearchTitleBar) findViewById(R.id.search_title_bar);
		// Setting callBack routes the title bar's clicks, key presses and focus changes to the
		// SearchTitleBarCallBack methods below.
		bar.callBack = this;
		searView = (SearchHistoryListView) findViewById(R.id.search_history);
		resultView = (SearchResultLisView) findViewById(R.id.search_result);
		expandableListView = (ExpandableListView) findViewById(R.id.list);
		// A null group indicator removes the list's default expand arrow from each group row.
		expandableListView.setGroupIndicator(null);
		// The request is started last because its listener uses progressView, textViewArry and
		// expandableListView, which must already be found by then.
		SearchCenter();
	}

	private ExpandableListView expandableListView;

	/**
	 * SearchCenter fetches the hot keywords and the category tree in one request, then builds a
	 * new Adapter from the response.
	 */
	public void SearchCenter() {
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MarketSearch");
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// On a failed request only the error state is shown. A response with isContinue
				// false leaves the list and the hot words as they were.
				if (sr.exception != null) {
					progressView.showError();
				} else if (sr.isContinue) {
					Adapter adapter = new Adapter();
					JSONArray hotarr = sr.bodyData.optJSONArray("searchKey");
					// Keywords are written by position into textViewArry; those past the six views
					// are not shown.
					for (int i = 0; hotarr != null && i < hotarr.length() && i < textViewArry.size(); i++) {
						textViewArry.get(i).setText(hotarr.optString(i));
					}
					JSONArray sjArray = sr.bodyData
							.optJSONArray("typeArr");
					// Each typeArr entry becomes a group. Its subTypeArr entries become children,
					// and a group without subTypeArr has zero children.
					for (int i = 0; sjArray != null && i < sjArray.length(); i++) {
						JSONObject temJsonObject = sjArray.optJSONObject(i);
						TypeArrBean bean = new TypeArrBean();
						bean.code = temJsonObject.optString("ttCode");
						bean.name = temJsonObject.optString("ttName");
						JSONArray sjArray2 = temJsonObject
								.optJSONArray("subTypeArr");
						if (sjArray2 != null) {
							for (int j = 0; j < sjArray2.length(); j++) {
								JSONObject temJsonObject2 = sjArray2
										.optJSONObject(j);
								subTypeArr bean2 = new subTypeArr();
								bean2.code=temJsonObject2.optString("ttCode");
								bean2.name=temJsonObject2.optString("ttName");
								bean.list.add(bean2);
							}
						}
						adapter.generalsTypes.add(bean);
					}
					expandableListView.setAdapter(adapter);

				}
			}

		};
		// progressView runs the request and reports back through serverListener above.
		progressView.startControl(sc, "");
	}

	@Override
	public void clickLeftTitle() {
		finish();
	}

	@Override
	public void clickRightBUtton(String str) {

	}

	@Override
	public void onEnterKeyDown(String str) {

	}

	/**
	 * Any focus change, whatever the value of foucs, hides the results and reloads the history
	 * from storage.
	 */
	@Override
	public void onFocusChange(boolean foucs) {
		resultView.setVisibility(View.GONE);
		searView.setVisibility(View.VISIBLE);
		searView.initData();
	}

	@Override
	public void cleanSearch() {

	}

	@Override
	public void keySeaerch(String keyString) {
		// Only keys entered through the title bar are saved to the history, because they pass
		// true.
		showSearch(keyString, true);
	}

	/**
	 * The bar loses focus first and the keyboard is hidden, then history is recorded when needadd
	 * is true, and then the history view is swapped for a fresh page-1 result search.
	 */
	public void showSearch(String keyString, boolean needadd) {
		bar.lostFocus();
		Util.hideSoftInputFromWindow(bar);
		if (needadd)
			searView.addSeachKeyTofile(keyString);
		searView.setVisibility(View.GONE);

		resultView.setVisibility(View.VISIBLE);
		resultView.newSearch(keyString, "");
	}

	/**
	 * Groups are TypeArrBean entries and children are their subTypeArr items. Ids are positions,
	 * which stay valid because generalsTypes is filled once, before setAdapter.
	 */
	class Adapter extends BaseExpandableListAdapter {
		/**
		 * Group icons are picked by group position. Groups after the fifth reuse icon5.
		 */
		int[] logos = new int[] { R.drawable.fs_search_icon1,
				R.drawable.fs_search_icon2, R.drawable.fs_search_icon3,
				R.drawable.fs_search_icon4, R.drawable.fs_search_icon5,
				R.drawable.fs_search_icon5, R.drawable.fs_search_icon5,
				R.drawable.fs_search_icon5, R.drawable.fs_search_icon5,
				R.drawable.fs_search_icon5, R.drawable.fs_search_icon5,
				R.drawable.fs_search_icon5 };
		public ArrayList<TypeArrBean> generalsTypes = new ArrayList<TypeArrBean>();

		@Override
		public int getGroupCount() {
			return generalsTypes.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return generalsTypes.get(groupPosition).list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return generalsTypes.get(groupPosition).name;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return generalsTypes.get(groupPosition).list.get(childPosition).name;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A reused convertView gets this group's icon and text too.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.foodshop_search_list_item, null);
			}
			ImageView logo = (ImageView) convertView
					.findViewById(R.id.fs_search_item_img);
			// Math.min clamps the index to the table's last entry. For example, group 15 with 12
			// logos uses logos[11], which is icon5.
			logo.setImageResource(logos[Math.min(groupPosition, logos.length - 1)]);
			TextView textView = (TextView) convertView
					.findViewById(R.id.fs_search_item_txt);
			textView.setTextColor(Color.BLACK);
			textView.setText(getGroup(groupPosition).toString());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.foodshop_search_list_item_child, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.fs_search_item_txt);
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setText(generalsTypes.get(groupPosition).list.get(childPosition).name);
			// The listener is reset on every bind, so a reused row searches with this child's
			// positions. It searches by the child's type code with an empty keyword.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					resultView.setVisibility(View.VISIBLE);
					resultView.newSearch("", generalsTypes.get(groupPosition).list.get(childPosition).code);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
