/*
 * Loads a paged message list from the server into an XListView and groups the messages under day
 * headers. messageList requests the page held in pageNum. Its callback parses the body, appends
 * rows through initListViewAdapter, moves pageNum on with getNextPage and enables load-more while
 * pages remain, then onLoad stops the refresh and load indicators. pageNum and previousAddTime
 * persist between pages, so a day that spans two pages gets only one header. Pull-to-refresh
 * resets both and clears the adapter before fetching page 1.
 */
package com.zenlano.jct.legacy.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.base.URLInterface;
import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.legacy.message.model.SHBaseFuctionApi;
import com.zenlano.jct.legacy.message.model.SHFMessageMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

public class AipMessageActivityView extends FrameLayout implements URLInterface {

    Context mContext;
    private ProgressView progressView;
    private XListView listView;
    /**
     * Day of the last appended message; it starts empty so the first parsed message always gets a
     * header.
     */
    private String previousAddTime = "";
    private AirportlMessageListViewAdapter listViewAdapter;
    /**
     * Next page to request, starting at 1; it is set to -1 once the last page has been loaded.
     */
    private int pageNum = 1;
    public static boolean isRefreshing;

    public AipMessageActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View messageView = View.inflate(context, R.layout.legacy_message_list_view, null);
        initWidget(messageView);
        bindListener();
        addView(messageView);
    }

    public AipMessageActivityView(Context context) {
        this(context, null);
    }

    /**
     * Fetches pageNum again without clearing the adapter, so the results are appended to the rows
     * already shown.
     */
    public void OnRusme() {
        messageList();
    }

    private void initWidget(View v) {
        progressView = (ProgressView) v.findViewById(R.id.progress);
        listView = (XListView) v.findViewById(R.id.listView);
        listViewAdapter = new AirportlMessageListViewAdapter(mContext, new ArrayList<SHFMessageMode.MsgBean>());
        listView.setAdapter(listViewAdapter);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new MyIXListViewListener());
        listView.setFooterViewGONE();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    private void bindListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
            }

        });
    }

    /**
     * Each message's addTime is cut to its yyyy-MM-dd day, and messages whose time does not parse
     * are skipped. A header bean carrying only sortTime is added whenever the day differs from the
     * previous one: days A, A, B give header A, m1, m2, header B, m3, and a day that comes back
     * after another day gets a second header.
     */
    private void initListViewAdapter(List<SHFMessageMode.MsgBean> al) {
        if (al == null)
            return;
        for (SHFMessageMode.MsgBean jsonObject : al) {
            String currentAddTime = DateUtil.string2DateString(jsonObject.addTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
            if (currentAddTime == null)
                continue;
            // insert a date header entry whenever the day changes
            if (!previousAddTime.equals(currentAddTime)) {
                // MsgBean is an inner class, so a throwaway SHFMessageMode supplies the outer
                // instance; the adapter tells headers apart by their non-null sortTime.
                SHFMessageMode.MsgBean addTimeJsonObject = new SHFMessageMode().new MsgBean();
                addTimeJsonObject.sortTime = currentAddTime;
                listViewAdapter.add(addTimeJsonObject);
                previousAddTime = currentAddTime;
            }
            listViewAdapter.add(jsonObject);

        }
        listViewAdapter.notifyDataSetChanged();
    }

    public void messageList() {

        ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MessageList", "pageNumber", pageNum);
        sc.serverListener = new ServerControl.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {

                        SHFMessageMode mode = SHBaseFuctionApi.messageListParse(sr.bodyData);
                        // An empty result keeps the list shown, so a pull can fetch again.
                        if (mode.messagList == null || mode.messagList.size() == 0) {
                            new MsgAlert().show("目前没有任何消息");
                        } else {
                            if (mode.messagList != null) {
                                initListViewAdapter(mode.messagList);
                                // With totalPage 3, page 1 yields 2 and page 3 yields -1, which
                                // disables load-more below.
                                pageNum = getNextPage(mode.totalPage, pageNum);
                                listView.setPullLoadEnable(pageNum > 0);
                            }
                            onLoad();

                        }
                    }
                } catch (Exception e) {
                } finally {
                    onLoad(); // the spinners stop whatever came
                }
            }
        };
        sc.startHttpControl();
    }

    class MyIXListViewListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            // Resetting pageNum, the rows and previousAddTime together lets page 1 rebuild the day
            // headers from scratch.
            pageNum = 1;
            listViewAdapter.clear();
            previousAddTime = "";
            listView.setPullLoadEnable(false);
            isRefreshing = true;
            messageList();
        }

        @Override
        public void onLoadMore() {
            // A pageNum below 1 means getNextPage found no further page, so only the no-more hint
            // is shown.
            if (pageNum < 1) {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setFooterHintView(mContext.getString(R.string.xlistview_footer_hint_no_more));
                return;
            }
            isRefreshing = false;
            messageList();
            onLoad();
        }
    }

    public int getNextPage(int totalPages, int currentPage) {
        if (totalPages > 0 && totalPages > currentPage) {
            return currentPage + 1;
        }
        return -1;
    }
}
