/*
 * Shows a list of important notices fetched from the server, grouped under date headers. onCreate
 * builds the XListView and its adapter. A pull-down refresh resets paging and the date state, then
 * calls messageList, which runs a ServerControl request through the progress view. The response is
 * parsed into notice beans and passed to initListViewAdapter, which adds a header row whenever the
 * day changes; onLoad then stops the list's refresh indicators. previousAddTime carries over
 * between loads, so headers continue across pages until a refresh clears it.
 */
package com.zenlano.jct.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.message.model.SHBaseFuctionApi;
import com.zenlano.jct.message.model.SHImportanceNoticeMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

/**
 * 机场重要公告
 */

public class MessageImportListActivity extends BaseActivity {
    private Context mContext = this;
    private ProgressView progressView;
    private XListView listView;
    private MessageImportListViewAdapter listViewAdapter;

    private String previousAddTime = "";//上一次消息时间，用来对消息进行分类显示

    private int pageNum = 1;

    /**
     * Static, so the flag is shared by every instance; it is set true on a pull-down refresh and
     * false on a load-more.
     */
    public static boolean isRefreshing = false;//下拉刷新时为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_activity);
        initWidget();
        bindListener();
    }

    /**
     * 初始化布局
     */
    private void initWidget() {
        mTitleBar.setTitle("机场重要公告");

        progressView = (ProgressView) findViewById(R.id.progress);
        listView = (XListView) this.findViewById(R.id.listView);
        // The adapter starts empty; rows arrive only through initListViewAdapter.
        listViewAdapter = new MessageImportListViewAdapter(mContext, new ArrayList<SHImportanceNoticeMode.NoticeListBean>());
        listView.setAdapter(listViewAdapter);
        // Load-more is off and the footer hidden, so loads start from the pull-down refresh.
        listView.setPullLoadEnable(false);
        MyIXListViewListener myIXListViewListener=new MyIXListViewListener();
        listView.setXListViewListener(myIXListViewListener);
        listView.setFooterViewGONE();
    }

    class MyIXListViewListener implements XListView.IXListViewListener{

        @Override
        public void onRefresh() {
            pageNum = 1;
            // Clearing the rows and previousAddTime together makes the first notice of the new
            // result get a header again.
            listViewAdapter.clear();
            previousAddTime = "";
            listView.setPullLoadEnable(false);
            isRefreshing = true;
            messageList();
        }

        @Override
        public void onLoadMore() {
          // A page number below 1 means there is no further page, so the list stops its indicators
          // and shows the no-more footer hint.
          if(pageNum<1){
              listView.stopRefresh();
              listView.stopLoadMore();
              listView.setFooterHintView(getString(R.string.xlistview_footer_hint_no_more));
          }else {
              //获取下一页数据
              isRefreshing = false;
              messageList();
              onLoad();
          }
        }
    }

    private void onLoad() {
          listView.stopRefresh();
          listView.stopLoadMore();
          // The refresh time shown is the current time in the given pattern.
          listView.setRefreshTime(DateUtil.Date2String(new Date(),"yyyy-MM-dd HH:mm:ss"));
    }

    private void bindListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Item clicks do nothing here; a notice opens from the title click listener the
            // adapter sets.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    /**
     * 列表数据加载
     *
     * @param al 如果此条消息的时间和前一条信息的时间不同就显示分类标题
     */
    private void initListViewAdapter(ArrayList<SHImportanceNoticeMode.NoticeListBean> al) {
        // Each notice's addTime is cut to its day, and when that day differs from previousAddTime
        // a header bean carrying only sortTime is added first. Example: notices from day A, day A,
        // day B give header A, notice, notice, header B, notice. A notice whose time converts to
        // null is dropped, and a null list changes nothing.
        if (al != null) {
            for (SHImportanceNoticeMode.NoticeListBean jsonObject : al) {
                String currentAddTime = DateUtil.string2DateString(jsonObject.addTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
                if (currentAddTime != null) {
                    if (!previousAddTime.equals(currentAddTime)) {
                        // NoticeListBean is an inner class, so an outer SHImportanceNoticeMode
                        // instance is needed to create it.
                        SHImportanceNoticeMode.NoticeListBean addTimeJsonObject=(new SHImportanceNoticeMode()).new NoticeListBean();
                        addTimeJsonObject.sortTime = currentAddTime;
                        listViewAdapter.add(addTimeJsonObject);
                        previousAddTime = currentAddTime;
                    }
                    listViewAdapter.add(jsonObject);
                }
            }
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取消息列表
     */
    public void messageList() {

        ServerControl sc = new ServerControl("importancenotice");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // An exception shows the error state; if the result has no exception and
                // isContinue is false, nothing is done.
                if (sr.exception != null) {
                    progressView.showError();
                }else if (sr.isContinue) {
                    SHImportanceNoticeMode mode = SHBaseFuctionApi.importancenotice(sr.bodyData);
                    // An empty result shows a message and keeps the list shown, so a pull can
                    // fetch again.
                    if (mode.noticeAirportList == null || mode.noticeAirportList.size() == 0) {// 如果没有信息数据
                        new MsgAlert().show("目前没有任何消息");
                        onLoad();
                    } else {
                        if (mode.noticeAirportList != null) {
                            initListViewAdapter(mode.noticeAirportList);
                        }
                        onLoad();
                    }
                }
            }
        };
        // startControl runs the request and shows the loading text; serverFinish above receives
        // the result.
        progressView.startControl(sc,"正在加载...");
    }

    /**
     * 获取下一页，如果当前页小于总页数：当前页加1；没有下一页返回-1
     *
     * @param totalPages 总页数
     * @param currentPage 当前页
     * @return 下一页页码，没有下一页返回-1
     */
    public int getNextPage(int totalPages, int currentPage) {
        // Example: 5 total pages at page 4 gives 5, at page 5 gives -1, and a total of zero or
        // less always gives -1.
        int returnPage = -1;
        if (totalPages > 0) {
            if (totalPages > currentPage) {//如果当前页小于总页数，没有到到最后一页
                returnPage = currentPage + 1;
            }
        }
        return returnPage;
    }


}
