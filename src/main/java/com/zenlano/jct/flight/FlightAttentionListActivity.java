/*
 * Shows the user's followed flights in a pull-to-refresh list, grouped under date header rows.
 * Every time the screen resumes, visible() wires up the list once and then requests
 * "attentionFlight" through the progress view. attentionFlightCall turns the reply's "datas" array
 * into beans, and initLocalListViewAdapter rebuilds the adapter, adding a header row whenever the
 * departure day changes. Each flight row is a horizontal scroll view whose action panel, once
 * swiped open, offers unfollowing. Unfollowing sends "delAttention" and, on success, reloads the
 * whole list; onPause cancels the polling timer if one is set.
 */
package com.zenlano.jct.flight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.flight.model.SHFlightAttentionListMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;
import com.zenlano.jct.utils.DisplayUtil;
import com.zenlano.jct.utils.StringUtil;
import com.zenlano.jct.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.cache.ImgCache;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class FlightAttentionListActivity extends BaseActivity {

    /**
     * Polling period in milliseconds: 30 × 1000 = 30000.
     */
    private final int POLLING_INTERVAL_ATTENTION = 30 * 1000;      //30秒
    private ListViewAdapter listViewAdapter;
    private XListView listView;
    /**
     * Reset to 1 on every pull-to-refresh.
     */
    private int pageNum;
    private Context mContext;
    private LinearLayout top_layout;
    private LinearLayout ll_menuSwitch;
    private LinearLayout ll_weatherClick;
    private ImageView iv_weatherIcon;
    private TextView tv_cuttentTEM;
    DisplayMetrics dm;
    private int lastY = 0;
    /**
     * Guards the one-time list setup in visible(), because onResume runs on every return to this
     * screen.
     */
    private boolean isFirstVisible = true;
    /**
     * Cleared on every pull-to-refresh.
     */
    private String previousAddTime = "";

    private ImageView iv_search;
    private RelativeLayout weatherLayout;

    private ProgressView shProgressView;
    TextView add_attention;

    public static final int MSG_CLOSE_REFRESH_ID = 99;

    private Timer attentionFlightTimer;
    private TimerTask attentionFlightTimerTask;

    /**
     * Static, so its value is shared across instances for the life of the process; onRefresh reads
     * it before setting it to true.
     */
    public static boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter and the click listeners, which need a Context.
        mContext = this;
        setContentView(R.layout.flight_attention_list_activity);
        // dm must be filled before ListViewAdapter is built, because the adapter reads
        // dm.widthPixels when it is constructed; visible() only runs from onResume, after
        // onCreate.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        shProgressView = (ProgressView) findViewById(R.id.sh_progress_view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the followed-flight list is fetched again each time the user
        // comes back.
        visible();
    }

    public void visible() {

        // 监听列表滚动事件
        if (isFirstVisible) {
            // The flag flips to false, so the views and adapter below are created only on the
            // first resume.
            isFirstVisible = !isFirstVisible;
            listView = (XListView) findViewById(R.id.listView);
            // The adapter takes ownership of this empty list; later clear() and add() calls change
            // it in place.
            listViewAdapter = new ListViewAdapter(mContext, new ArrayList<SHFlightAttentionListMode.SHFlightAttentionListBean>());
            listView.setAdapter(listViewAdapter);
            listView.setOnScrollListener(new ListViewOnScrollListener());
            // Loading more is off and the footer is hidden, so only pull-down refresh is offered.
            listView.setPullLoadEnable(false);

            listView.setXListViewListener(new MyIXListViewListener());

            listView.setFooterViewGONE();

        }

        // The empty-state prompt is rebuilt on every resume; tapping it opens flight search.
        add_attention = (TextView) findViewById(R.id.add_flight);
        String str = "<font color=#8d8d8d>亲，你还没有关注任何航班哦！<br/>快去</font><font color=#17AD74>关注航班</font><font color=#8d8d8d>吧！</font>";
        add_attention.setText(Html.fromHtml(str));
        add_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, FlightSearchActivity.class);
                mContext.startActivity(intent);
            }
        });

        attentionFlight();

    }


    /**
     * Stops both the refresh and load-more indicators and stamps the current time as the last
     * refresh time.
     */
    private void onLoad() {

        listView.stopRefresh();
        listView.stopLoadMore();
        // 设置刷新时间
        listView.setRefreshTime(DateUtil.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"));


    }

    @Override
    public void onPause() {
        super.onPause();
        invisible();

    }

    /**
     * Dropping the references after cancel() forces a fresh Timer for the next start, since a
     * cancelled java.util.Timer cannot schedule tasks again.
     */
    public void invisible() {
        if (attentionFlightTimer != null) {
            attentionFlightTimer.cancel();
            attentionFlightTimer = null;
            attentionFlightTimerTask = null;
        }
    }

    /**
     * Rebuilds the adapter from scratch. Flights departing on day A, day A, then day B produce the
     * rows header A, flight, flight, header B, flight. Only consecutive flights are compared, so a
     * day gets one header only if the server returns the flights in departure order.
     */
    private void initLocalListViewAdapter(ArrayList<SHFlightAttentionListMode.SHFlightAttentionListBean> flightJsonObjectList) {

        if (listViewAdapter.getCount() != 0) {
            Log.d("hwr", "listViewAdapter.getCount()1: " + listViewAdapter.getCount());
            listViewAdapter.clear();
        }
        Log.d("hwr", "listViewAdapter.getCount()2: " + listViewAdapter.getCount());
        String previousPlanStartTime = "";
        for (SHFlightAttentionListMode.SHFlightAttentionListBean jsonObject : flightJsonObjectList) {
            // Keeps only the calendar day of the departure, so flights on the same day share one
            // header.
            String currentPlanStartTime = DateUtil.string2DateString(jsonObject.planStartTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日");
            if (!previousPlanStartTime.equals(currentPlanStartTime)) {
                // The header bean is an inner-class instance and needs an outer
                // SHFlightAttentionListMode. Only sortTime is set, and getView uses a non-empty
                // sortTime to tell header rows from flight rows.
                SHFlightAttentionListMode.SHFlightAttentionListBean planStartTimeJsonObject = new SHFlightAttentionListMode().new SHFlightAttentionListBean();
                planStartTimeJsonObject.sortTime = currentPlanStartTime;
                listViewAdapter.add(planStartTimeJsonObject);

                previousPlanStartTime = currentPlanStartTime;
            }
            listViewAdapter.add(jsonObject);
        }
        // Without this notify, the ListView would not redraw the rebuilt rows.
        listViewAdapter.notifyDataSetChanged();
        Log.d("hwr", "listViewAdapter.getCount()3: " + listViewAdapter.getCount());
    }

    /**
     * The progress view runs the request and shows its loading state. On an exception it switches
     * to its error view; otherwise, if sr.isContinue, the adapter is rebuilt from the reply.
     */
    public void attentionFlight() {

        ServerControl sc = new ServerControl("attentionFlight");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.exception != null) {
                    shProgressView.showError();
                } else {
                    if (sr.isContinue) {
                        initLocalListViewAdapter(attentionFlightCall(sr.bodyData));
                    }
                }
            }
        };
        shProgressView.startControl(sc, null);
    }

    /**
     * The followed flights of the answer's "datas" array.
     */
    private ArrayList<SHFlightAttentionListMode.SHFlightAttentionListBean> attentionFlightCall(JSONObject body) {
        ArrayList<SHFlightAttentionListMode.SHFlightAttentionListBean> list = new ArrayList<SHFlightAttentionListMode.SHFlightAttentionListBean>();
        // A missing or non-array "datas" gives an empty list, which leaves the adapter empty after
        // the rebuild.
        JSONArray datas = body.optJSONArray("datas");
        for (int i = 0; datas != null && i < datas.length(); i++) {
            JSONObject o = datas.optJSONObject(i);
            SHFlightAttentionListMode.SHFlightAttentionListBean bean = new SHFlightAttentionListMode().new SHFlightAttentionListBean();
            // optString turns an absent key into an empty string, so bean fields are never null
            // here.
            bean.flightID = o.optString("flightID");
            bean.airCom = o.optString("airCom");
            bean.airComLogo = o.optString("airComLogo");
            bean.flightNumber = o.optString("flightNumber");
            bean.startDrome = o.optString("startDrome");
            bean.startTeam = o.optString("startTeam");
            bean.arriveDrome = o.optString("arriveDrome");
            bean.arriveTeam = o.optString("arriveTeam");
            bean.planStartTime = o.optString("planStartTime");
            bean.planArriveTime = o.optString("planArriveTime");
            bean.status = o.optString("status");
            bean.active = o.optString("active");
            bean.updateTime = o.optString("updateTime");
            list.add(bean);
        }
        return list;
    }


    /**
     * Sends the flight's ID under the "flightID" key and shows a modal progress dialog meanwhile.
     * When the call succeeds, the whole list is fetched again rather than the row being removed
     * locally.
     */
    private void delAttention(String flightID) {
        ServerControl sc = new ServerControl("delAttention", "flightID", flightID);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    attentionFlight();
                }
            }
        };

        new ProgressDialog(mContext).startControl(sc, "正在取消关注...");
    }

    /**
     * Handles the pull-down gesture; load-more does nothing.
     */
    class MyIXListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            pageNum = 1;
            // The list is emptied at once, so rows stay blank until the new reply arrives.
            listViewAdapter.clear();
            previousAddTime = "";//前刷新，previousAddTime清空
            // isRefreshing is passed before it is set to true, so the first refresh in the process
            // keeps load-more off and later ones turn it on.
            listView.setPullLoadEnable(isRefreshing);
            isRefreshing = true;
            attentionFlight();
            Log.d("mylog", "onRefresh");
            // The refresh indicator is stopped right away, not when the server reply arrives.
            listView.stopRefresh();
        }

        @Override
        public void onLoadMore() {
        }

    }

    class ListViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Builds two kinds of rows. Beans with a non-empty sortTime become plain date header
     * TextViews; all other beans become swipeable flight rows backed by a ViewHolder stored in the
     * row's tag.
     */
    public class ListViewAdapter extends ArrayAdapter<SHFlightAttentionListMode.SHFlightAttentionListBean> {

        private float positonX = -1;
        // 屏幕宽度
        private int mScreentWidth = dm.widthPixels;
        /**
         * This is the same list passed to super, so the adapter's add() and clear() are reflected
         * in get(position).
         */
        private List<SHFlightAttentionListMode.SHFlightAttentionListBean> jsonList;
        private Context mContext;

        public ListViewAdapter(Context context, List<SHFlightAttentionListMode.SHFlightAttentionListBean> objects) {
            super(context, 0, objects);
            jsonList = objects;
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SHFlightAttentionListMode.SHFlightAttentionListBean jsonObject = jsonList.get(position);
            String sortTime = jsonObject.sortTime;

            if (!TextUtils.isEmpty(sortTime)) {
                // Header rows never reuse convertView. A header TextView has no tag, so when it is
                // recycled into a flight row, the null-tag check below forces a fresh inflate.
                TextView textView = new TextView(mContext);
                convertView = textView;
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(mContext, 50));
                textView.setLayoutParams(layoutParams);
                textView.setPadding(DisplayUtil.dip2px(mContext, 20), 0, 0, 0);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundColor(Color.parseColor("#dcdcdc"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(Color.parseColor("#277EBD"));
                textView.setText(sortTime);
            } else {
                final ViewHolder holder;
                // A recycled view is reused only if it carries a ViewHolder tag, which rules out
                // header TextViews.
                if (convertView != null && convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.flight_attention_listview_item_scroll, null);
                    holder = new ViewHolder();
                    holder.flightNumber = (TextView) convertView.findViewById(R.id.tv_attention_flight_number);
                    holder.img_attention_aircon_logo = (ImageView) convertView.findViewById(R.id.img_attention_aircon_logo);

                    holder.startDrome = (TextView) convertView.findViewById(R.id.flight_attention_start_address);
                    holder.arriveDrome = (TextView) convertView.findViewById(R.id.flight_attention_arrive_address);
                    holder.planStartTime = (TextView) convertView.findViewById(R.id.flight_attention_start_time);
                    holder.planArriveTime = (TextView) convertView.findViewById(R.id.flight_attention_end_time);
                    holder.status = (TextView) convertView.findViewById(R.id.tv_attention_list_status);
                    holder.flight_update_time = (TextView) convertView.findViewById(R.id.flight_update_time);

                    holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
                    holder.btTwo = (Button) convertView.findViewById(R.id.button2);
                    // The tag holds the position at inflate time; the click handlers below use the
                    // bound bean instead of this tag.
                    holder.btTwo.setTag(position);
                    holder.action = convertView.findViewById(R.id.ll_action);
                    holder.content = convertView.findViewById(R.id.ll_content);
                    // Setting the content to the full screen width pushes the action panel off to
                    // the right, where only a horizontal scroll can reveal it.
                    ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
                    lp.width = mScreentWidth;
                    convertView.setTag(holder);
                }
                // On release, the row snaps to fully open or fully closed. With an action panel
                // 200 px wide, a scroll of 120 (at least 100) opens to 200, and a scroll of 60
                // returns to 0. Returning true on ACTION_UP consumes the release; down and move
                // fall through so the scroll view can track the drag.
                convertView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean result = false;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;

                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                                result = true;

                                // 松手后卡片按滑动距离回弹或完全展开
                                ViewHolder viewHolder = (ViewHolder) v.getTag();
                                int scrollX = viewHolder.hSView.getScrollX();
                                int w = viewHolder.action.getWidth();
                                if (scrollX != 0) {
                                    if (scrollX <= 0 || scrollX >= w / 2) {
                                        viewHolder.hSView.smoothScrollTo(w, 0);
                                    } else {
                                        viewHolder.hSView.smoothScrollTo(0, 0);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        return result;
                    }
                });

                // A recycled row may have been left swiped open, so it is scrolled back to closed
                // before showing another flight.
                if (holder.hSView.getScrollX() != 0) {
                    holder.hSView.scrollTo(0, 0);
                }
                // An active value of "0" draws the whole row in grey; any other value gets the
                // normal colours.
                if ("0".equals(jsonObject.active)) {
                    holder.flightNumber.setTextColor(Color.parseColor("#7D7D7D"));
                    holder.startDrome.setTextColor(Color.parseColor("#7D7D7D"));
                    holder.arriveDrome.setTextColor(Color.parseColor("#7D7D7D"));
                    holder.planStartTime.setTextColor(Color.parseColor("#7D7D7D"));
                    holder.planArriveTime.setTextColor(Color.parseColor("#7D7D7D"));
                } else {
                    holder.flightNumber.setTextColor(Color.parseColor("#8d8d8d"));
                    holder.startDrome.setTextColor(Color.parseColor("#277EBD"));
                    holder.arriveDrome.setTextColor(Color.parseColor("#277EBD"));
                    holder.planStartTime.setTextColor(Color.BLACK);
                    holder.planArriveTime.setTextColor(Color.BLACK);
                }


                // airCom must be at least five characters long, because substring throws
                // otherwise; only its first five characters are shown before the flight number.
                holder.flightNumber.setText(jsonObject.airCom.substring(0, 5) + jsonObject.flightNumber);
                // The airline logo is fetched through the image cache straight into this row's
                // ImageView.
                ImgCache.cache(jsonObject.airComLogo, holder.img_attention_aircon_logo).joinCacheList();

                holder.startDrome.setText(StringUtil.substringRetain4(jsonObject.startDrome) + jsonObject.startTeam);
                holder.planStartTime.setText(DateUtil.string2DateString(jsonObject.planStartTime, "yyyy-MM-dd HH:mm", "HH:mm"));
                String planStartTime = jsonObject.planStartTime;
                String format_planStartTime = DateUtil.string2DateString(planStartTime, "yyyy-MM-dd HH:mm", "HH:mm");
                holder.planStartTime.setText(format_planStartTime);
                holder.arriveDrome.setText(StringUtil.substringRetain4(jsonObject.arriveDrome) + jsonObject.arriveTeam);
                String planArriveTime = jsonObject.planArriveTime;
                String format_planArriveTime = DateUtil.string2DateString(planArriveTime, "yyyy-MM-dd HH:mm", "HH:mm");
                // When departure and arrival fall on different calendar dates, the arrival time
                // gets the "次日" prefix.
                String startDate = DateUtil.string2DateString(planStartTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
                String arriveDate = DateUtil.string2DateString(planArriveTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
                if (startDate.equals(arriveDate)) {
                    holder.planArriveTime.setText(format_planArriveTime);
                } else {
                    holder.planArriveTime.setText("次日" + format_planArriveTime);
                }

                // 状态  显示
                int statusResId;
                // The status background is looked up by resource name. For status "3", an inactive
                // flight (active "0") uses "flight_status_03" and any other uses
                // "flight_status_3".
                if ("0".equals(jsonObject.active)) {
                    statusResId = Util.getRValue("flight_status_0" + jsonObject.status);
                } else {
                    statusResId = Util.getRValue("flight_status_" + jsonObject.status);
                }
                holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(statusResId));

                // Details open only for a non-empty flightID with active exactly "1". A row whose
                // active value is neither "0" nor "1" keeps the normal colours but does nothing
                // when tapped.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String flightID = jsonObject.flightID;
                        if (!TextUtils.isEmpty(flightID) && "1".equals(jsonObject.active)) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, FlightDetailActivity.class);
                            intent.putExtra("flightID", flightID);
                            mContext.startActivity(intent);
                        }

                    }
                });
                // When updateTime is empty, the label is cleared.
                if (!TextUtils.isEmpty(jsonObject.updateTime)) {
                    // updateTime is parsed as "yyyy-MM-dd HH:mm" and shown as time elapsed since
                    // then, after "更新于".
                    Date updateDate = DateUtil.string2Date(jsonObject.updateTime, "yyyy-MM-dd HH:mm");
                    holder.flight_update_time.setText("更新于" + DateUtil.countTimesBeforeNow(updateDate));
                } else {
                    holder.flight_update_time.setText("");
                }
                // Listeners are set again on every bind so they capture the bean now shown, not
                // the one from when the view was inflated.
                holder.btTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delAttention(jsonObject.flightID);
                    }
                });

                // This view is looked up on every bind rather than once at inflate. It also
                // unfollows the flight, just like the action-panel button.
                holder.iv_attention = convertView.findViewById(R.id.iv_attention);
                holder.iv_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delAttention(jsonObject.flightID);
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches a flight row's child views, so a recycled row skips findViewById; it is stored as
         * the row's tag.
         */
        @SuppressWarnings("unused")
        class ViewHolder {
            public View iv_attention;
            public View action;// 滑动后出现的的布局
            public View content;// 正常显示的布局
            public HorizontalScrollView hSView;// 水平滚动条

            TextView flightNumber;
            ImageView img_attention_aircon_logo;
            TextView startDrome;
            TextView arriveDrome;
            TextView planStartTime;
            TextView planArriveTime;
            TextView status;
            TextView flight_update_time;


            public Button btTwo;
            public TextView tvContent;

        }

    }
}
