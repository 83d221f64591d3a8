/*
 * Shows the user's latest followed flight in a pager with numbered page dots, or an add-flight
 * entry when there is none, along with a clock. onResume fetches the flight at once; then a
 * background Timer posts message 111 every 30 seconds to refetch on the handler's thread. Message
 * 222 starts a self-reposting chain that refreshes the clock every 30 seconds. onPause cancels the
 * timer and removes pending 222 messages.
 */
package com.zenlano.jct.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.flight.FlightSearchActivity;
import com.zenlano.jct.flight.model.FlightBean;
import com.zenlano.jct.flight.model.SHFlightAttentionListMode;
import com.zenlano.jct.home.adapter.HomeFlightViewPagerAdapter;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class MyFlightView extends FrameLayout {
    /**
     * 包含多个航班状态信息
     *
     */
    public ArrayList<SHFlightAttentionListMode.SHFlightAttentionListBean> attentionListisActive = new ArrayList<SHFlightAttentionListMode.SHFlightAttentionListBean>();

    private HomeFlightViewPagerAdapter homeViewPagerAdapter;
    private MyFlightListener myFlightListener;
    private Timer timer;
    /**
     * The handler is bound to the constructing thread's Looper, so the timer's messages are
     * handled there rather than on the Timer thread.
     */
    Handler mHandler = new MyHandler();
    ViewPager viewPager;
    View temp_id_top;
    private LinearLayout customGalleryDirectionLayout;// 滚动条点点的容器
    private TextView[] dots; // 点点对象
    private int currentIndexDots;// 当前执行到第几个页,也就是点到第几个点了
    private Context mContext;
    private View add_flight;
    private TextView time;
    public MyFlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View v = View.inflate(context, R.layout.home_myflight2, null);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        // Page changes move the highlighted dot.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        temp_id_top= v.findViewById(R.id.temp_id_top);
        add_flight= v.findViewById(R.id.add_flight_id);
        add_flight.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(mContext,FlightSearchActivity.class);
                mContext.startActivity(intent);
            }

        });
        time= (TextView) v.findViewById(R.id.time);
//		时间字体
        Typeface typeFace =Typeface.SERIF;
        time.setTypeface(typeFace);
        customGalleryDirectionLayout = (LinearLayout) v.findViewById(R.id.customGalleryDirectionLayout);
        addView(v);
    }

    public void onResume() {
        // The flight is fetched immediately; the timer's first run comes only 30 seconds later.
        attentionFlight();
        TimerTask task =new TimerTask() {
            @Override
            public void run() {
                // This only posts a message; the fetch itself runs when MyHandler receives 111.
                Message message = new Message();
                message.what = 111;
                mHandler.sendMessage(message);
            }
        };
        // 重复调用时先停掉上一个定时器和时间刷新
        if (timer != null) {
            timer.cancel();
        }
        // Removing pending 222 messages before posting a new one keeps a single clock chain, so
        // repeated resumes do not multiply the refresh rate.
        mHandler.removeMessages(222);
        // A Timer cannot be rescheduled after cancel, so a new one is made on each resume; true
        // makes its thread a daemon.
        timer=new Timer(true);
        // Delay and period are both 30*1000 = 30000 ms, so refetches come at 30 s, 60 s, 90 s and
        // so on after resume.
        timer.schedule(task,30*1000,30*1000);
        mHandler.sendEmptyMessage(222);
    }

    public void getTime(){
        // The current time string in yyyy-MM-dd HH:mm:ss form is reformatted to HH:mm; for
        // example, a time of 08:05:30 shows as 08:05.
        String now = DateUtil.string2DateString(DateUtil.getDateTimeNow(), "yyyy-MM-dd HH:mm:ss","HH:mm");
        time.setText(now);
    }
    /**
     * The fetch timer and the 222 clock chain stop here; onResume starts both again.
     */
    public void onPause() {
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeMessages(222);
    }

    public void setMyFlightListener(MyFlightListener myFlightListener) {
        this.myFlightListener = myFlightListener;
    }

    public interface MyFlightListener {
        public void myFligthData(boolean isNet);
    }

    //获取手机关注的航班数据(获取最新航班信息)
    public void attentionFlight() {
        ServerControl sc=new ServerControl("http://203.0.113.14:17090/app_flightInfo/attentionNewest");
        sc.serverListener = new ServerControl.ServerListener(){
            @Override
            public void serverFinish(ServerResult sr) {
                if(sr.isContinue){
                    ArrayList<FlightBean> flightList = new ArrayList<FlightBean>();
                    // Only a flag of "0" in the body counts as a flight. Any other flag, or a null
                    // parsed bean, leaves the list empty and shows the add-flight entry.
                    if (sr.bodyData.optString("flag").equals("0")) {
                        FlightBean bean=JSON.parseObject(sr.bodyData.toString(),FlightBean.class);
                        if(bean !=null){
                            flightList.add(bean);
                        }
                    }
                    // Runs for each successful response, so the pager and dots are rebuilt on
                    // every refetch.
                    initViewPager(flightList);
                }
            }
        };
        sc.startHttpControl();
    }

    //对viewpager进行初始化(没有航班就显示没有航班的样式)
    private void initViewPager(ArrayList<FlightBean> al) {
        int viewPageItemCount = al.size();
        Log.d("mylog", "viewPageItemCount: "+ viewPageItemCount);
        // With no flights, the pager and its top strip are hidden and the add-flight entry is
        // shown; otherwise the reverse.
        if (viewPageItemCount==0) {
            viewPager.setVisibility(View.GONE);
            temp_id_top.setVisibility(View.GONE);
            add_flight.setVisibility(View.VISIBLE);
        } else {
            homeViewPagerAdapter = new HomeFlightViewPagerAdapter(mContext, al);
            viewPager.setAdapter(homeViewPagerAdapter);
            // 同时生成动态indexImage
            if (homeViewPagerAdapter.getCount() > 0) {
                addGalleryDirectionImageView(homeViewPagerAdapter.getCount(),
                        customGalleryDirectionLayout);
            }
            temp_id_top.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            add_flight.setVisibility(View.GONE);
        }

    }
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            setCurrentDot(arg0);
        }

    }

    // 动态点点的相关，目前做滚动滚动条用的
    // 翻页时由setCurrentDot()改变对应点点的背景
    private void addGalleryDirectionImageView(int dots_count,
                                              LinearLayout galleryDirectionLayout) {
        // Old dots are removed first, so a rebuild leaves exactly dots_count dots, labelled 1 to
        // dots_count.
        galleryDirectionLayout.removeAllViews();
        if (dots != null) {
            dots = null;
        }
        dots = new TextView[dots_count];
        for (int i = 0; i < dots_count; i++) {
            dots[i] = new TextView(mContext);
            dots[i].setTextColor(Color.parseColor("#969ebd"));
            dots[i].setGravity(Gravity.CENTER);
            dots[i].setTextSize(10);
            dots[i].setText(i + 1 + "");
            dots[i].setTag(i);
            dots[i].setPadding(7, 0, 7, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            dots[i].setLayoutParams(lp);
            galleryDirectionLayout.addView(dots[i]);
        }

        // The first dot is highlighted and the index reset, because a new set of dots starts at
        // page 0.
        currentIndexDots = 0;
        dots[currentIndexDots].setBackgroundResource(R.drawable.v2_home_round);
    }

    private void setCurrentDot(int position) {
        // Negative positions and reselecting the current page are ignored. Otherwise the new dot
        // gets the round background and the old one a white fill; for example, moving from page 0
        // to 1 highlights the dot labelled 2 and clears the one labelled 1.
        if (position < 0 || currentIndexDots == position) {
            return;
        }
        dots[position].setBackgroundResource(R.drawable.v2_home_round);
        dots[currentIndexDots].setBackgroundColor(Color.parseColor("#ffffff"));
        currentIndexDots = position;
    }

    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 111:
                    attentionFlight();
                    break;
                case 222:
                    getTime();
                    // Each 222 reposts itself 30 seconds later, so one message keeps the clock
                    // updating until onPause removes it.
                    mHandler.sendEmptyMessageDelayed(222,1000*30);
                    break;
            }
        }
    }

}
