/*
 * Shows the message list as its own activity. onCreate sets the layout and wires an XListView, its
 * adapter and a pull listener. Each messageList call requests page pageNum. The callback groups
 * the returned messages under date header rows, advances pageNum through getNextPage, and enables
 * load-more only while a next page exists. Pull-to-refresh resets pageNum, the adapter and the
 * last header date before fetching, so these three fields are the state shared by the listener and
 * the server callback.
 */
package com.zenlano.jct.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.message.model.SHBaseFuctionApi;
import com.zenlano.jct.message.model.SHFMessageMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

public class AiportMessageListActivity extends BaseActivity {
	private Context mContext = this;

	private XListView listView;
	private AirportlMessageListViewAdapter listViewAdapter;
	private ProgressView progressView;
	/**
	 * Date of the last header row added. It is kept across pages, so a page that continues the
	 * same day does not start a new header.
	 */
	private String previousAddTime = "";
	/**
	 * Static, so every instance of this activity shares one flag.
	 */
	public static boolean isRefreshing = false;
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_activity);
		initWidget();
		bindListener();
	}

	// 初始化组件
	private void initWidget() {
		progressView = (ProgressView) findViewById(R.id.progress);
		listView = (XListView) findViewById(R.id.listView);
		// The adapter constructor appends entries from a bundled raw resource, so those rows show
		// before any fetch.
		listViewAdapter = new AirportlMessageListViewAdapter(mContext, new ArrayList<SHFMessageMode.MsgBean>());
		listView.setAdapter(listViewAdapter);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new MyIXListViewListener());
	}

	class MyIXListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			pageNum = 1;
			listViewAdapter.clear();
			// Resetting the last date ensures that the first message after a refresh always gets a
			// header row.
			previousAddTime = "";
			listView.setPullLoadEnable(false);
			isRefreshing = true;
			messageList();
		}

		@Override
		public void onLoadMore() {
			// -1 from getNextPage marks that the last page was already fetched, so no request is
			// sent and the footer shows the no-more hint.
			if (pageNum < 1) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setFooterHintView(getString(R.string.xlistview_footer_hint_no_more));
			} else {
				isRefreshing = false;
				messageList();
				// This stops the indicators right after the request is issued; serverFinish calls
				// onLoad again when the result arrives.
				onLoad();
			}
		}
	}

	// 加载完成
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	// listView点击监听
	private void bindListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			}
		});

	}

	// 初始化listViewAdapter
	private void initListViewAdapter(List<SHFMessageMode.MsgBean> _jsonList) {
		if (_jsonList == null) {
			return;
		}
		for (SHFMessageMode.MsgBean jsonObject : _jsonList) {
			// A message whose addTime does not parse as yyyy-MM-dd HH:mm gives null and is
			// skipped, along with its header.
			String currentAddTime = DateUtil.string2DateString(jsonObject.addTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
			if (currentAddTime != null) {
				// When the day changes, a header bean carrying only sortTime is inserted, and the
				// adapter renders it as a date row. Example: two messages on one day and one on
				// the next yield header, message, message, header, message.
				if (!previousAddTime.equals(currentAddTime)) {
					SHFMessageMode.MsgBean addTimeJsonObject = new SHFMessageMode().new MsgBean();
					addTimeJsonObject.sortTime = currentAddTime;
					listViewAdapter.add(addTimeJsonObject);
					previousAddTime = currentAddTime;
				}
				listViewAdapter.add(jsonObject);
			}
		}
		listViewAdapter.notifyDataSetChanged();
	}

	// 请求服务器
	public void messageList() {
		ServerControl sc = new ServerControl("messageList", "pageNumber", pageNum, "isMain", "0");
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.exception != null) {
					progressView.showError();
					onLoad();
				} else if (sr.isContinue) {
					SHFMessageMode mode = SHBaseFuctionApi.messageListParse(sr.bodyData);
					if (mode.messagList == null || mode.messagList.size() == 0) {
						new MsgAlert().show("目前没有任何消息");
						// the list stays shown, so a pull can fetch again
						onLoad();
					} else {
						if (mode.messagList != null) {
							initListViewAdapter(mode.messagList);
							// Example: totalPage 3 after page 1 sets pageNum to 2; after page 3 it
							// becomes -1 and load-more is switched off.
							pageNum = getNextPage(mode.totalPage, pageNum);
							listView.setPullLoadEnable(pageNum > 0);
						}
						onLoad();
					}
				}
			}
		};
		progressView.startControl(sc, "正在加载...");
	}

	/**
	 * 得到下一页码
	 * 
	 * @param totalPages
	 *            总页数
	 * @param currentPage
	 *            当前页
	 * @return 下一页页码
	 */
	public int getNextPage(int totalPages, int currentPage) {
		// Returns currentPage + 1 only while pages remain; a totalPages of zero or less, or a
		// current page at or past the total, gives -1.
		if (totalPages > 0) {
			if (totalPages > currentPage) {
				return currentPage + 1;
			} else {
				// 加载更多线程判断是否有更多页
				return -1;
			}
		} else {
			return -1;
		}
	}
}
