/*
 * Runs a keyword search for services and lists the matches. The SearchTitleBar reports its button
 * and key events to this activity, which sends a GET request through HttpClient_Helper. The helper
 * answers through succss, which wraps the returned service_items array in a ListAdapter. Tapping a
 * row opens WebActivity on that item's target_uri.
 */
package com.zenlano.jct.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.searchtool.SearchTitleBar;
import com.zenlano.jct.utils.Util;
import com.zenlano.jct.wifi.HttpClient_Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.kit.MyApplication;
import zenlano.kit.web.WebActivity;
import zenlano.sdk.cache.ImgCache;

public class ServerSearchActivity extends BaseActivity implements SearchTitleBar.SearchTitleBarCallBack,HttpClient_Helper.Callback{
	SearchTitleBar bar;
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_search_activity);
		bar = (SearchTitleBar) findViewById(R.id.search_title_bar);
		// Without this assignment the bar's search events never reach this activity.
		bar.callBack = this;
		listView = (ListView)findViewById(R.id.listView);
	}
	@Override
	public void clickLeftTitle() {
		finish();
	}
	@Override
	public void clickRightBUtton(String busCode) {
		// An empty keyword is ignored here, while keySeaerch below searches with whatever the bar
		// passes.
		if (!TextUtils.isEmpty(busCode)) {
			showSearch(busCode, true);
		}
	}
	@Override
	public void onEnterKeyDown(String code) {
		
	}
	@Override
	public void cleanSearch() {
		
	}
	@Override
	public void keySeaerch(String code) {
		showSearch(code, true);
	}
	public void showSearch(String key, boolean isadd) {
		// Dropping focus and hiding the keyboard before the request leaves the result list
		// uncovered when it arrives.
		bar.lostFocus();
		Util.hideSoftInputFromWindow(bar);
		HttpClient_Helper httpHelper = new HttpClient_Helper(this);

		// The keyword goes through Uri.encode so spaces or '&' in it cannot break the query
		// string; the app-wide code is appended as it stands.
		String url = "http://api.service.example:20001/api/v1/services?code="
				+ MyApplication.code+"&key="+Uri.encode(key);

		httpHelper.get(url);
	}
	@Override
	public void onFocusChange(boolean hasFocus) {
		
	}
	@Override
	public void succss(String rusult) {
		try {
			JSONObject obj = new JSONObject(rusult);
			// Each answer gets a new adapter, so a new search replaces the old rows; if parsing
			// throws, the exception is dropped and the previous list stays.
			listView.setAdapter(new ListAdapter(obj.optJSONArray("service_items")));
		} catch (Exception e) {
		}
	}
	@Override
	public void failed() {
		
	}
	@Override
	public void moveUrl(String url) {
		
	}
	
	class ListAdapter extends BaseAdapter{
		private JSONArray serverArray;
		public ListAdapter(JSONArray tServerArray){
			serverArray = tServerArray;
		}
		@Override
		public int getCount() {
			return serverArray == null ? 0 : serverArray.length(); // an answer without service_items lists nothing
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		class ViewHolder{
			TextView serverTitle;
			ImageView serverIcon;
		}
		@Override
		public View getView(int position, View convertView,ViewGroup arg2) {
			ViewHolder holder;
			
			if(convertView == null){
				convertView = LayoutInflater.from(ServerSearchActivity.this).inflate(R.layout.server_list_item, null);
				holder = new ViewHolder();
				holder.serverTitle = (TextView)convertView.findViewById(R.id.serverTitle);
				holder.serverIcon = (ImageView)convertView.findViewById(R.id.serverIcon);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Missing fields read through optString come back as empty strings, so a row lacking a
			// title or icon shows blank values.
			final JSONObject json = serverArray.optJSONObject(position);
			
			holder.serverTitle.setText(json.optString("title"));
			ImgCache.cache(json.optString("icon"), holder.serverIcon).joinCacheList();
			// The listener is set on every bind, not only on inflation, because a recycled row
			// must open the item now at this position; json is captured per bind for that reason.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(ServerSearchActivity.this,WebActivity.class);
					intent.putExtra("url", json.optString("target_uri"));
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
}
