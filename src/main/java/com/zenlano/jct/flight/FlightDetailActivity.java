/*
 * Shows the details of one flight, chosen by the "flightID" and "date" intent extras. onResume and
 * each pull-to-refresh call flightInfoDetail, which asks the server for the flight. The JSON
 * answer is parsed with Gson into flightDetail, and fillData then writes that bean into the views
 * that initWiget found. Status codes become display text in two ways: hsHashMap gives the label,
 * and the code's position in list decides which gate, counter or baggage text appears.
 * isRefreshing is shared between the refresh listener and the request callback so that only one
 * pull-driven request runs at a time. The other request helpers follow the same ServerControl
 * pattern, where a serverListener handles each answer.
 */
package com.zenlano.jct.flight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlano.jct.customview.xListView.ElasticScrollView;
import com.zenlano.jct.customview.xListView.ElasticScrollView.OnRefreshListener;
import com.zenlano.jct.flight.model.FlightBean;
import com.zenlano.jct.flight.model.SHFlightApi;
import com.zenlano.jct.flight.model.SHFlightDetailMode;
import com.zenlano.jct.flight.model.SHFlightMessageMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;
import com.zenlano.jct.utils.DisplayUtil;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.cache.ImgCache;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * @Description 航班详细信息界面
 *
 */
public class FlightDetailActivity extends BaseActivity implements OnClickListener{
	/**
	 * Request code checked in onActivityResult; answers carrying any other request code are
	 * ignored.
	 */
	private final static int REQUEST_USER_IDENTITY = 0;
	private Context mContext;

	private TextView tv_date;  // 日期
	private TextView tv_update_time;  // 时间

	private ImageView iv_airlineLogo; // 航空公司LOGO
	private TextView tv_flightNumber; // 航班号
	private TextView tv_airCom; // 航司公司
	private TextView tv_flightMode; // 航机型
	
	private MylistView listDynamic;

	private TextView tv_startDrome; // 出发机场
	private TextView tv_startTeam; // 航站楼
	private TextView tv_startRoad; // 登机口
	private TextView tv_procedure; // 值机柜台
	private TextView tv_startCity; // 出发城市
	private TextView tv_planStartTime; // 计划起飞时间
	private TextView tv_startTime; // 实际或预计起飞时间
	private TextView tv_start_Day; // 预计起飞 实际起飞
	private TextView tv_startNextDay; // 起飞第二天
	private TextView tv_status;//航班状态显示
	
	private TextView tv_arriveDrome; // 到达机场
	private TextView tv_arriveTeam; // 航站楼
	private TextView tv_arriveRoad; // 口岸边防关口
	private TextView tv_luggage; // 行李
	private TextView tv_arriveCity; // 到达城市
	private TextView tv_planArriveTime; // 计划到达时间
	private TextView tv_arriveTime; // 实际或预计到达时间
	private TextView tv_arrive_Day; // 预计到达 实际到达

	private LinearLayout ll_wayStopDrome;  // 经停
	private TextView tv_wayStopDrome; // 经停机场
	private TextView tv_plant_wayStopTime;  // 计划停靠时间
	private TextView tv_plant_wayStopLongTime;  // 计划停靠时长
	private ImageView iv_startWeatherIcon; // 起飞城市天气图标
	private TextView tv_startCuttentTEM; // 起飞城市当前温度
	private ImageView iv_arriveWeatherIcon; // 到达城市天气图标
	private TextView tv_arriveCuttentTEM; // 到达城市当前温度

	// 航班当前事件
	private TextView tv_eventList;

	// 航班动态信息
	private RelativeLayout ll_flightDynamicMessage;

	private ImageView send_sms;
	//值机柜台、登机口或行李转盘
	private TextView home_flitht_jzrq;
	/**
	 * Read from the intent once in onCreate, then reused for every reload and by the message-list
	 * click handler.
	 */
	private String flightID;

	private RelativeLayout rl_flightLineLayout;

	private LinearLayout ll_arriveWeather;
	private LinearLayout ll_startWeather;
	private LinearLayout ll_eventListDynamic;
	private LinearLayout fldetail_south;
	private String southUrl;
	private String southStr;
	private TextView fldetail_text;
	private TextView tv_allTime;
	private TextView tv_arriveTimeExplain;
	private TextView tv_startTimeExplain;
	
	private TextView tv_call;

	
	private View start_road_map;

	private View arrive_road_map;

	private TextView tv_rightOdds;

	private int upDown;
	
	private ElasticScrollView elasticScrollView;
	/**
	 * Set by the refresh listener and cleared in flightInfoDetail's callback before the result is
	 * checked, so a failed request still lets the next pull through.
	 */
	private boolean isRefreshing;

	private TextView  aboveStatus;
	private TextView airdrome_state;
	private HashMap<String, SoftReference<Bitmap>> cache_pic_bitmap;
	private String planArriveTime;
	private String planStartTime;
	private TextView tv_flightCount;
	private TextView tv_pToS;
	private TextView tv_statusTime;
	private TextView tv_voyages;
	
	/**
	 * userRole and userMobile are filled only by onActivityResult and stay null until a matching
	 * result arrives.
	 */
	private String userRole ;

	private String userMobile ;
	
	/**
	 * Looked up at the end of onCreate, which runs before onResume, so it is set before
	 * flightInfoDetail first uses it.
	 */
	private ProgressView shProgressView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_detail_activity);
		mContext = this;
		flightID=getIntent().getStringExtra("flightID");
		// list holds the status codes in EnumStatus order, so list.indexOf(code) gives the index
		// that fillData's switch statements test, for example "BOR" gives 3.
		for(String str:EnumStatus){
			list.add(str);
		}
		// These status code to label pairs follow the same order as EnumStatus and values.
		hsHashMap.put("PLA", "计划");
		hsHashMap.put("CKI", "开始值机");
		hsHashMap.put("CKO", "截至值机");
		hsHashMap.put("BOR", "开始登机");
		hsHashMap.put("LBD", "催促登机");
		hsHashMap.put("POK", "登机口关闭");
		hsHashMap.put("DEP", "起飞");
		hsHashMap.put("ARR", "到达");
		hsHashMap.put("DLY", "延误");
		hsHashMap.put("CAN", "取消");
		hsHashMap.put("RTN", "返航");
		hsHashMap.put("ALT", "备降");
		
		Log.d("hwr", "flightID"+flightID);
		
		// This call must come before the listener is attached, because initWiget is what assigns
		// elasticScrollView.
		initWiget();
		elasticScrollView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// This guard keeps a second pull from starting another request while one is
				// running. It is cleared when flightInfoDetail's answer comes.
				if (!isRefreshing){
					isRefreshing = true;
					flightInfoDetail(flightID);
				}
			}
		});
		shProgressView = (ProgressView)findViewById(R.id.sh_progress_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the screen after returning from
		// FlightMsgListActivity or any other activity.
		flightInfoDetail(flightID);
	}
	
	/**
	 * 初始化控件
	 */
	void initWiget() {

		// The scroll view wraps an inflated inner layout, so most widgets below are found in
		// innerScrollLayout and not in the activity's own layout. tv_date and tv_update_time are
		// the exceptions.
		elasticScrollView = (ElasticScrollView)findViewById(R.id.fight_scrollview);
		LinearLayout innerScrollLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.flight_detail_inner_scrol_layout3, null);
		elasticScrollView.setInnerScrollLayout(mContext,innerScrollLayout);
		listDynamic = (MylistView) innerScrollLayout.findViewById(R.id.listView_dynamic);


		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_update_time = (TextView) findViewById(R.id.tv_update_time);

		// ----------- 航班信息
		iv_airlineLogo = (ImageView) innerScrollLayout.findViewById(R.id.iv_airlineLogo);
		tv_flightNumber = (TextView) innerScrollLayout.findViewById(R.id.tv_flightNumber);
		tv_airCom = (TextView) innerScrollLayout.findViewById(R.id.tv_airCom);
		tv_flightMode = (TextView) innerScrollLayout.findViewById(R.id.tv_flightMode);

		// -------------  出发地
		tv_startDrome = (TextView) innerScrollLayout.findViewById(R.id.tv_startDrome);
		tv_startTeam = (TextView) innerScrollLayout.findViewById(R.id.tv_startTeam);
		tv_startRoad = (TextView) innerScrollLayout.findViewById(R.id.tv_startRoad);
		tv_procedure = (TextView) innerScrollLayout.findViewById(R.id.tv_procedure);

		tv_planStartTime = (TextView) innerScrollLayout.findViewById(R.id.tv_planStartTime);
		tv_startTime = (TextView) innerScrollLayout.findViewById(R.id.tv_startTime);
		tv_start_Day = (TextView) innerScrollLayout.findViewById(R.id.tv_start_Day);
		
		tv_status = (TextView) innerScrollLayout.findViewById(R.id.tv_flight_status);
		

		// -------------  到达地
		tv_arriveDrome = (TextView) innerScrollLayout.findViewById(R.id.tv_arriveDrome);
		tv_arriveTeam = (TextView) innerScrollLayout.findViewById(R.id.tv_arriveTeam);
		tv_arriveRoad = (TextView) innerScrollLayout.findViewById(R.id.tv_arriveRoad);
		tv_luggage = (TextView) innerScrollLayout.findViewById(R.id.tv_luggage);

		tv_planArriveTime = (TextView) innerScrollLayout.findViewById(R.id.tv_planArriveTime);
		tv_arriveTime = (TextView) innerScrollLayout.findViewById(R.id.tv_arriveTime);
		tv_arrive_Day = (TextView) innerScrollLayout.findViewById(R.id.tv_arrive_Day);


		// ----------- 经停
		ll_wayStopDrome = (LinearLayout) innerScrollLayout.findViewById(R.id.ll_wayStopDrome);
		tv_wayStopDrome = (TextView) innerScrollLayout.findViewById(R.id.tv_wayStopDrome);
		tv_plant_wayStopTime = (TextView) innerScrollLayout.findViewById(R.id.tv_plant_wayStopTime);
		tv_plant_wayStopLongTime = (TextView) innerScrollLayout.findViewById(R.id.tv_plant_wayStopLongTime);
		

		//-------- 出发、到达 天气信息
		iv_startWeatherIcon = (ImageView) innerScrollLayout.findViewById(R.id.iv_startWeatherIcon);
		tv_startCuttentTEM = (TextView) innerScrollLayout.findViewById(R.id.tv_startCuttentTEM);
		iv_arriveWeatherIcon = (ImageView) innerScrollLayout.findViewById(R.id.iv_arriveWeatherIcon);
		tv_arriveCuttentTEM = (TextView) innerScrollLayout.findViewById(R.id.tv_arriveCuttentTEM);

		// 航班信息列表
		ll_flightDynamicMessage = (RelativeLayout) innerScrollLayout.findViewById(R.id.ll_flightDynamicMessage);

		tv_eventList = (TextView) innerScrollLayout.findViewById(R.id.tv_eventList);
		
		home_flitht_jzrq=(TextView) innerScrollLayout.findViewById(R.id.home_flitht_jzrq);
		
		
	}

	/**
	 * 填充数据
	 */
	void fillData() {
		// This relies on flightDetail already being parsed, and fillData is only called from
		// flightInfoDetail's success branch. The planned departure "yyyy-MM-dd HH:mm" is
		// reformatted to keep only the date, as "yyyy.MM.dd".
		tv_date.setText(DateUtil.string2DateString(flightDetail.flightDepTimePlan, "yyyy-MM-dd HH:mm", "yyyy.MM.dd"));

		tv_airCom.setText(flightDetail.flightAirlineName);
		tv_flightNumber.setText(flightDetail.flightNo);
		tv_flightMode.setText("机型：" + flightDetail.flightAircraft);

		// Airport name and terminal are joined with no separator, so a name "X" with terminal "T2"
		// shows "XT2".
		tv_startDrome.setText(flightDetail.flightDepName+flightDetail.flightDepTerm);
		tv_startTeam.setText("航站楼: " + flightDetail.flightDepTerm);
		
		// Each optional field falls back to "--" when it is null or empty, so no view keeps text
		// from an earlier load.
		if(TextUtils.isEmpty(flightDetail.flightCheckInBar)){
			tv_procedure.setText("--");
		}else{
			tv_procedure.setText(flightDetail.flightCheckInBar); // 值机柜台
		}
		if(TextUtils.isEmpty(flightDetail.flightBoardGate)){
			tv_startRoad.setText("--");
		}else{
			tv_startRoad.setText(flightDetail.flightBoardGate); // 登机口
		}
		

		tv_arriveDrome.setText(flightDetail.flightArrName+flightDetail.flightArrTerm);
		tv_arriveTeam.setText("航站楼: " + flightDetail.flightArrTerm);
		
		//到达口岸边防关口和行李用的参数不一样
		if(TextUtils.isEmpty(flightDetail.flightBaggageTurntable)){
			tv_luggage.setText("--");
		}else {
			tv_luggage.setText(flightDetail.flightBaggageTurntable); // 行李
		}
		if(TextUtils.isEmpty(flightDetail.flightArrGate)){
			tv_arriveRoad.setText("--");
		}else{
			tv_arriveRoad.setText(flightDetail.flightArrGate); // 口岸边防关口/停机位
		}
		

		tv_startCuttentTEM.setText(flightDetail.flightDepWeatherTemp);
		tv_arriveCuttentTEM.setText(flightDetail.flightArrWeatherTemp);

		// Loads the airline logo into iv_airlineLogo through ImgCache's queue.
		String imageUrl = flightDetail.flightAirlineIcon;
		ImgCache.cache(imageUrl,iv_airlineLogo).joinCacheList();
		

		String str_temp = ""; 
		// 优先实际的，无实际就用预计的
		if ("".equals(flightDetail.flightDepTimeAct)){
			if ("".equals(flightDetail.flightDepTimeEst)){
				tv_start_Day.setText("预计起飞");
				tv_startTime.setText("--");
			}else {
				str_temp = flightDetail.flightDepTimeEst;
				tv_start_Day.setText("预计起飞");
				str_temp = DateUtil.string2DateString(str_temp, "yyyy-MM-dd HH:mm", "HH:mm");
				tv_startTime.setText(str_temp);
			}

		}else {
			str_temp = flightDetail.flightDepTimeAct;
			tv_start_Day.setText("实际起飞");
			str_temp = DateUtil.string2DateString(str_temp, "yyyy-MM-dd HH:mm", "HH:mm");
			tv_startTime.setText(str_temp);
		}
		// 优先实际的，无实际就用预计的
		if ("".equals(flightDetail.flightArrTimeAct)){
			if ("".equals(flightDetail.flightArrTimeEst)){
				tv_arrive_Day.setText("预计到达");
				tv_arriveTime.setText("--");
			}else {
				str_temp = flightDetail.flightArrTimeEst;
				tv_arrive_Day.setText("预计到达");
				str_temp = DateUtil.string2DateString(str_temp, "yyyy-MM-dd HH:mm", "HH:mm");
				tv_arriveTime.setText(str_temp);
			}
		}else {
			str_temp = flightDetail.flightArrTimeAct;
			tv_arrive_Day.setText("实际到达");
			str_temp = DateUtil.string2DateString(str_temp, "yyyy-MM-dd HH:mm", "HH:mm");
			tv_arriveTime.setText(str_temp);
		}
		// The default label comes from hsHashMap, and the switch below may replace it.
		tv_status.setText(hsHashMap.get(flightDetail.flightState));
		
		
	    if(!TextUtils.isEmpty(flightDetail.flightState)){
	    	// indexOf returns -1 for a code not in list, and no case matches -1, so an unknown
	    	// code leaves the views as they were. Cases 0 to 2 (PLA, CKI, CKO) overwrite tv_status
	    	// with the boarding gate and show the check-in counter. Cases 3 to 5 (BOR, LBD, POK)
	    	// and case 9 (CAN) show the gate in home_flitht_jzrq. DLY, RTN and ALT (8, 10, 11)
	    	// change nothing.
	    	int id = list.indexOf(flightDetail.flightState);
	    	switch (id) {
			case 0:
			case 1:
			case 2:
				if(!TextUtils.isEmpty(flightDetail.flightBoardGate)){
					tv_status.setText("登机口:"+flightDetail.flightBoardGate);
				}
				if(!TextUtils.isEmpty(flightDetail.flightCheckInBar)){
					home_flitht_jzrq.setText("值机柜台:"+flightDetail.flightCheckInBar);}
				break;
			case 3:
			case 4:	
			case 5:	
				if(!TextUtils.isEmpty(flightDetail.flightBoardGate)){
					home_flitht_jzrq.setText("登机口:"+flightDetail.flightBoardGate);}
				break;
			case 6:
			case 7:	
				break;
			case 9:	
				if(!TextUtils.isEmpty(flightDetail.flightBoardGate)){
					home_flitht_jzrq.setText("登机口:"+flightDetail.flightBoardGate);}
				break;

			}
			
		}
	    
	    // The second pass handles DEP (6) and ARR (7), which the first switch leaves alone. For
	    // example, "ARR" gives index 7 and shows the baggage turntable when one is given.
	    if(!TextUtils.isEmpty(flightDetail.flightState)){
	    	int id = list.indexOf(flightDetail.flightState);
	    	switch (id) {
			case 6:
				if(!TextUtils.isEmpty(flightDetail.flightBaggageTurntable)){
					home_flitht_jzrq.setText("行李转盘:"+flightDetail.flightBaggageTurntable);}
				break;
			case 7:	
				if(!TextUtils.isEmpty(flightDetail.flightBaggageTurntable)){
					home_flitht_jzrq.setText("行李转盘:"+flightDetail.flightBaggageTurntable);}
				break;
	    }
	    }
		// Planned times keep only "HH:mm". For example, a plan time ending in "08:05" shows
		// "08:05".
		tv_planStartTime.setText(DateUtil.string2DateString(flightDetail.flightDepTimePlan, "yyyy-MM-dd HH:mm", "HH:mm"));
		tv_planArriveTime.setText(DateUtil.string2DateString(flightDetail.flightArrTimePlan, "yyyy-MM-dd HH:mm", "HH:mm"));

		// 起飞城市天气
		if (!TextUtils.isEmpty(flightDetail.flightDepWeatherIcon)){
			ImgCache.cache(flightDetail.flightDepWeatherIcon,iv_startWeatherIcon).joinCacheList();
		}
		// 到达城市天气
		if (!TextUtils.isEmpty(flightDetail.flightArrWeatherIcon)){
			ImgCache.cache(flightDetail.flightArrWeatherIcon,iv_arriveWeatherIcon).joinCacheList();
		}
		//视图加载航班动态
		if(flightDetail.attentions.size()>0){
			try {
				// The panel is made visible before the time is parsed. If addTime fails to parse,
				// the panel stays visible but the text and the click handler below are not set.
				ll_flightDynamicMessage.setVisibility(View.VISIBLE);
				MsgBean mb =  flightDetail.attentions.get(0);
				// addTime must include seconds to parse, and it is shown again as "HH:mm" only.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date2 = sdf.parse(mb.addTime);  
			    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");   
			    ((TextView)findViewById(R.id.tv_eventList_lfet)).setText(sdf1.format(date2));
			    ((TextView)findViewById(R.id.tv_eventList)).setText(mb.content);
			    ll_flightDynamicMessage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mintent = new Intent(FlightDetailActivity.this, FlightMsgListActivity.class);
						// Passes the whole attentions list as a parcelable array extra, so its
						// elements must be Parcelable.
						mintent.putParcelableArrayListExtra("msgArray", flightDetail.attentions);
						startActivity(mintent);
					}
				});
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private int selectedItemID = -1;
	

	/**
	 * Maps a status code such as "DEP" to the Chinese label shown in tv_status. hsHashMap.get
	 * returns null for any code it does not hold.
	 */
	HashMap<String,String> hsHashMap =new HashMap<String, String>();
	ArrayList<String> flightStatus = new ArrayList<String>();
	
    /**
     * The order matters because fillData's switch cases are positions in this array, taken through
     * list. Reordering it would change which text each status shows.
     */
    public String[] EnumStatus={"PLA","CKI","CKO","BOR","LBD","POK","DEP","ARR","DLY","CAN","RTN","ALT"};  
    public String[] values = { "计划", "开始值机", "截至值机", "开始登机", "催促登机", "登机口关闭", "起飞", "到达", "延误", "取消", "返航", "备降" }; 




	private ListView listViewInSlidingDrawer;


	private SlidingDrawer slidingDrawer;
	private boolean slipButtonCheckState;

	ArrayList<String> list = new ArrayList<String>();
	private ImageView iv_arrow;

	/**
	 * 
	 * 添加事件轴
	 */

	private void fillTimeAxisItemLayout(ViewGroup parentLayout, ArrayList<SHFlightDetailMode.EventListBean> eventList) {
		// Adds one inflated row per event to parentLayout. An empty list adds nothing, and rows
		// are appended without removing earlier ones.
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		for (int i = 0; i < eventList.size(); i++) {
			SHFlightDetailMode.EventListBean jsonObject = eventList.get(i);
			RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.flight_detail_time_axis,null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Rows are spaced 30dp apart, converted to pixels for the current screen density.
			layoutParams.topMargin = DisplayUtil.dip2px(mContext, 30);

			ImageView iv_eventTime = (ImageView) relativeLayout.findViewById(R.id.iv_eventTime);
			TextView tv_eventTime = (TextView) relativeLayout.findViewById(R.id.tv_eventTime);
			String timeString = jsonObject.time;
			// An event with an empty time hides the time text and shows the icon in its place.
			if (timeString.length() != 0){
				tv_eventTime.setText(DateUtil.string2DateString(timeString, "yyyy-MM-dd HH:mm", "HH:mm"));
			}else {
				iv_eventTime.setVisibility(View.VISIBLE);
				tv_eventTime.setVisibility(View.GONE);
			}

			TextView tv_eventExplain = (TextView) relativeLayout.findViewById(R.id.tv_eventExplain);
			String str_eventExplain = jsonObject.data;
			tv_eventExplain.setText(str_eventExplain);

			TextView tv_eventType = (TextView) relativeLayout.findViewById(R.id.tv_eventType);
			tv_eventType.setText(jsonObject.type);

			parentLayout.addView(relativeLayout, layoutParams);
		}
		
	}


	/**
	 * 航班详细接口
	 */
	private FlightBean flightDetail;
	private boolean flightDetailLoadIsSuccessful;
	/**
	 * Sends the flight id together with the intent's "date" extra as flightPlanDay. The listener
	 * then ends the refresh animation, resets isRefreshing, and either shows an error or parses
	 * and fills the screen.
	 */
	public void flightInfoDetail(String id) {
		ServerControl sc = new ServerControl("http://203.0.113.10:17090/app_flightInfo/flightInfoDetail", "id",id,"flightPlanDay",getIntent().getStringExtra("date"));
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// This runs before the result is checked, so both the pull indicator and the
				// refresh guard are released on success and on failure.
				elasticScrollView.onRefreshComplete();
				isRefreshing = false;
				if (sr.exception != null) {
					shProgressView.showError();
				} else if (sr.isContinue) {
					// The body is parsed as text into a new FlightBean, which replaces the
					// previous flightDetail before fillData reads it.
					flightDetail = new Gson().fromJson(sr.bodyData.toString(), FlightBean.class);
					fillData();
				}
			}
		};
		// Started through shProgressView, the same view whose showError the listener calls on
		// failure.
		shProgressView.startControl(sc,null);
	}




	public void flightSearch(String id) {
		// Requests the message list for a flight. The first message is shown in tv_eventList, and
		// when there is more than one message, a click handler is attached that loads them and
		// shows listDynamic.
		ServerControl sc = new ServerControl("flightMsgList", "flightID",id);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if(sr.isContinue){
					SHFlightMessageMode mode = SHFlightApi.flightMsgList(sr.bodyData);
					if(mode.flightMessagList.size()>0){
						final SHFlightMessageMode.MessageBean message = mode.flightMessagList.get(0);
						tv_eventList.setText("[航班信息] "+message.message);
						// The value 8 is View.GONE, so the panel is shown only while the dynamic
						// list is hidden.
						if((listDynamic.getVisibility())==8)
							ll_flightDynamicMessage.setVisibility(View.VISIBLE);
						// With exactly one message there is nothing more to expand, so no click
						// handler is attached.
						if(mode.flightMessagList.size()!=1){
							ll_flightDynamicMessage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									flightMSg(flightID);
									listDynamic.setVisibility(View.VISIBLE);   //设置列表动态显示
								}
							});	
						}
					}else{
						// An empty message list hides the panel.
						ll_flightDynamicMessage.setVisibility(View.GONE);
					}
				}
			}
		};
		sc.startHttpControl();
	}

	/**
	 * Sends the flight id with the role and phone values, the same kind of values that
	 * onActivityResult stores. A ProgressDialog labelled "添加关注" covers the request.
	 */
	private void addAttention(String flightID, String userRole, String userMobile) {
		ServerControl sc = new ServerControl("addAttention", "flightID",flightID,"role",userRole,"phone",userMobile);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					"0".equals(SHFlightApi.delAttention(sr.bodyData).code);
				}
			}
		};
		new ProgressDialog(mContext).startControl(sc, "添加关注");
	}
	/**
	 * Sends only the flight id, under a "删除关注" ProgressDialog.
	 */
	private void delAttention(String flightID) {
		ServerControl sc = new ServerControl("delAttention", "flightID",flightID);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					"0".equals(SHFlightApi.delAttention(sr.bodyData).code);
				}
			}
		};
		new ProgressDialog(mContext).startControl(sc, "删除关注");
	}
	

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取用户身份
		if (resultCode == RESULT_OK && requestCode == REQUEST_USER_IDENTITY) {
			// These extras are read only for a successful result with request code
			// REQUEST_USER_IDENTITY.
			userRole = data.getStringExtra("userRole");
			userMobile = data.getStringExtra("userMobile");
		}
	}



	/**
	 * Fetches the message list for a flight and works out a display count capped at three. For
	 * example, 5 messages give 3 and 2 messages give 2.
	 */
	public void flightMSg(String id) {
		ServerControl sc = new ServerControl("flightMsgList", "flightID",id);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					SHFlightMessageMode mode = SHFlightApi.flightMsgList(sr.bodyData);
					if (mode.flightMessagList != null) {
						// A null message list skips the count. An empty list gives a count of 0.
						int viewCount = 3;
						if (mode.flightMessagList.size() < viewCount) {
							viewCount =  mode.flightMessagList.size();
						}						
					}

				}
			}
		};
		sc.startHttpControl();
	}

	
}
