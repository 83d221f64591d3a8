/*
 * Shows recent search keywords and records new ones. The keywords are kept in SharepreferenceFile
 * as a JSON array of strings, oldest first. addSeachKeyTofile appends a keyword and moves any
 * existing copy of it to the end. initData reads the array back newest first, keeps at most four
 * entries, and shows the header and footer only when entries exist. Tapping an entry stores it
 * again, puts it in the host activity's title bar and starts a search. The clean button empties
 * both the list and the store.
 */
package com.zenlano.jct.food_shop.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseView;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.SharepreferenceFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索历史界面
 *
 */
public class SearchHistoryListView extends BaseView {
	private Context mContext;
	private SearchHistoryAdapter historyAdapter;
	private ListView histeryListview;
	private TextView clean_button;
	private int foodPageNum;
	private String searKeyString;
	View list_head;
	View list_foot;
	public SearchHistoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The adapter starts empty, so initData's count check hides the header and footer before
		// any history has been loaded.
		historyAdapter= new SearchHistoryAdapter(mContext,new ArrayList<String>());
		View v =View.inflate(mContext, R.layout.fd_shop_search_history, null);
		clean_button = (TextView)v.findViewById(R.id.clean_button);
		list_head = v.findViewById(R.id.list_head);
		list_foot = v.findViewById(R.id.list_foot);
		clean_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list_head.setVisibility(View.GONE);
				list_foot.setVisibility(View.GONE);
				historyAdapter.clear();
				// The store is overwritten with an empty value, which initData's isEmpty check
				// treats as no history.
				SharepreferenceFile.saveStoreSearchKey("");
			}
		});
		histeryListview = (ListView)v.findViewById(R.id.histery_listView);
		addView(v);
	}



	public void initData(){
		String temString = SharepreferenceFile.readStoreSearchKey();
		try {
			if (!TextUtils.isEmpty(temString)) {
				JSONArray jsonArray = new JSONArray(temString);
				if (jsonArray.length()>0) {
					
					// The cast needs this view to sit inside FoodShopSearchActivity. Any other
					// host fails when an entry is clicked.
					histeryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							String bean = (String) parent.getItemAtPosition(position);
							// Storing the picked key again moves it to the newest slot. showSearch
							// then gets false so the key is not added twice.
							addSeachKeyTofile(bean);
							((FoodShopSearchActivity)mContext).bar.setText(bean);
							((FoodShopSearchActivity)mContext).showSearch(bean, false);
						}
					});
					ArrayList<String> list = new ArrayList<String>();
					int j=0;
					if (jsonArray.length()>0) {
						// The array is walked from its end, and the loop breaks after the fourth
						// item. For example, stored [a,b,c,d,e,f] yields [f,e,d,c].
						for (int i=jsonArray.length()-1;i>=0;i--) {
							String string = (String) jsonArray.get(i);
							list.add(string);
							if (j==3) {
								break;
							}
							j++;
						}
					}
					historyAdapter = new SearchHistoryAdapter(mContext,list);
					histeryListview.setAdapter(historyAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing threw, the adapter from before decides whether the header and footer are
		// shown.
		if (historyAdapter.getCount()>0) {
			list_foot.setVisibility(View.VISIBLE);
			list_head.setVisibility(View.VISIBLE);
		}else{
			list_foot.setVisibility(View.GONE);
			list_head.setVisibility(View.GONE);
		}
	}
	
	public void addSeachKeyTofile(String data){
		// Empty keywords are never stored.
		if (!TextUtils.isEmpty(data)) {
			ArrayList<String> list = new ArrayList<String>();
			String temString = SharepreferenceFile.readStoreSearchKey();
			try {
				if (!TextUtils.isEmpty(temString)) {
					JSONArray jsonArray = new JSONArray(temString);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = (String) jsonArray.get(i);
							list.add(string);
						}
					}
					// Removing the existing copy before appending moves the key to the newest
					// position. For example, [a,b,c] plus b gives [a,c,b].
					if (list.contains(data)) {
						list.remove(data);
					}
					list.add(data);
					JSONArray jsonArray2 = new JSONArray();
					for (String string : list) {
						jsonArray2.put(string);
					}
					SharepreferenceFile.saveStoreSearchKey(jsonArray2.toString());
				} else {
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(data);
					SharepreferenceFile.saveStoreSearchKey(jsonArray.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
