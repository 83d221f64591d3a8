/*
 * Embeds the message list screen in a FrameLayout. The constructor inflates the list layout, hides
 * the title bar's left image, and wires an XListView to an adapter and a pull listener. OnRusme
 * starts a server fetch. Each fetch requests page pageNum; on success it appends the returned
 * messages, advances pageNum through getNextPage, and enables load-more only while a next page
 * exists. Pull-to-refresh resets pageNum to 1 and empties the adapter before fetching again, so
 * pageNum and the adapter contents are the state shared by the listener and the server callback.
 */
package com.zenlano.jct.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.message.model.SHBaseFuctionApi;
import com.zenlano.jct.message.model.SHFMessageMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.title.TitleBarLayout;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

public class AipMessageActivityView extends FrameLayout {
	Context mContext;

	private XListView listView;
	private AirportlMessageListViewAdapter listViewAdapter;
	private ProgressView progressView;
	private String previousAddTime = "";
	/**
	 * Static, so one flag is shared by every instance of this view; it is set on refresh and
	 * cleared on load-more.
	 */
	public static boolean isRefreshing = false;
	/**
	 * Page to request next: 1 after a refresh, and -1 once getNextPage finds no further page,
	 * which onLoadMore treats as the end.
	 */
	private int pageNum = 1;

	public AipMessageActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		View messageView = View.inflate(context, R.layout.message_list_activity, null);
		TitleBarLayout title = (TitleBarLayout) messageView.findViewById(R.id.titlebar);
		title.setLeftImageInVisable();
		initWidget(messageView);
		bindListener();

		addView(messageView);
	}

	public AipMessageActivityView(Context context) {
		this(context, null);
	}
	
	public void OnRusme() {
		messageList();
	}
	
	// 初始化组件
	private void initWidget(View view) {
		progressView = (ProgressView) view.findViewById(R.id.progress);
		listView = (XListView) view.findViewById(R.id.listView);
		// The adapter constructor also appends entries read from a bundled raw resource, so the
		// list has content before the first fetch.
		listViewAdapter = new AirportlMessageListViewAdapter(mContext, new ArrayList<SHFMessageMode.MsgBean>());
		listView.setAdapter(listViewAdapter);
		// Load-more stays off until a fetch reports that a next page exists.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new MyIXListViewListener());
		listView.setFooterViewGONE();
	}

	class MyIXListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			pageNum = 1;
			// Clearing before the fetch makes the refreshed first page replace what was shown,
			// including the preloaded entries, instead of following it.
			listViewAdapter.clear();
			previousAddTime = "";
			listView.setPullLoadEnable(false);
			isRefreshing = true;
			messageList();
		}

		@Override
		public void onLoadMore() {
			// A pageNum below 1 means the last fetch got -1 from getNextPage, so no request is
			// sent and the footer shows the no-more hint.
			if (pageNum < 1) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setFooterHintView(mContext.getString(R.string.xlistview_footer_hint_no_more));
			} else {
				isRefreshing = false;
				messageList();
				// onLoad runs as soon as messageList returns, stopping the indicators without
				// waiting for the response; serverFinish calls it again when the result arrives.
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
	private void initListViewAdapter(List<SHFMessageMode.MsgBean> messagList) {
		if (messagList == null) {
			return;
		}
		for (SHFMessageMode.MsgBean jsonObject : messagList) {
			// Only messages whose addTime parses as yyyy-MM-dd HH:mm give a non-null date and are
			// added; no date header rows are inserted here.
			String currentAddTime = DateUtil.string2DateString(jsonObject.addTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
			if (currentAddTime != null) {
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
						// An empty page leaves pageNum and the load-more setting unchanged.
						new MsgAlert().show("目前没有任何消息");
						// the list stays shown, so a pull can fetch again
						onLoad();
					} else {
						if (mode.messagList != null) {
							initListViewAdapter(mode.messagList);
							// Example: totalPage 3 after fetching page 1 sets pageNum to 2; after
							// page 3 it becomes -1, which turns load-more off.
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
