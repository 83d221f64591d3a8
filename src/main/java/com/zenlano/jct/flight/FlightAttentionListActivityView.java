/*
 * Shows the user's followed flights as a list of swipeable rows grouped under date header rows,
 * with a title popup that switches between current and history flights. visible() builds the
 * adapter once and calls attentionFlight(). Its server callback keeps only the flights whose
 * attentionType matches the mode in flag and passes them to initLocalListViewAdapter(), which
 * rebuilds the adapter with the date headers. ListViewAdapter draws both kinds of row, and a row's
 * cancel controls call delAttention(), which reloads the list when the server call succeeds. flag
 * is the shared state: the popup changes it, and every reload reads it.
 */
package com.zenlano.jct.flight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.BaseOnclikListener;
import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.flight.model.FlightBean;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.title.TitleBarLayout;
import com.zenlano.jct.utils.DateUtil;
import com.zenlano.jct.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import zenlano.kit.progress.ProgressDialog;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.cache.ImgCache;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * Custom LinearLayout that inflates its own layout and handles title-bar clicks through
 * onBaseClick().
 */
public class FlightAttentionListActivityView extends LinearLayout implements BaseOnclikListener{
	
	private ProgressView shProgressView;
	
	private XListView listView;
	private TitleBarLayout mTitleBar;
	private View flight_line;
	View add_attention;
	/**
	 * Static, so it is shared by every instance; in this file it is only set to true, in
	 * onRefresh().
	 */
	public static boolean isRefreshing = false;// 异步刷新时的锁
	private ListViewAdapter listViewAdapter;
	DisplayMetrics dm;
	private FlightSearchView searchView;
	/**
	 * Makes sure the adapter and list listeners are attached on the first visible() call only, so
	 * later calls do not stack new listeners.
	 */
	private boolean isFirstVisible = true; 
	/**
	 * Display mode: 0 means current flights and 1 means history flights. attentionFlight() and
	 * BasePopwindow() read it, and the popup's click handler toggles it.
	 */
	private int flag=0;
	final static public int MSG_CLOSE_REFRESH_ID = 99;
	private Context mContext;
	
	/**
	 * The context is cast to Activity, so this view must be inflated with an Activity context or
	 * the cast throws. dm is filled here because ListViewAdapter later reads dm.widthPixels to
	 * size each row's content.
	 */
	public FlightAttentionListActivityView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		View v = View.inflate(context, R.layout.flight_attention_list_activity, null);
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		shProgressView = (ProgressView) v.findViewById(R.id.sh_progress_view);
		listView = (XListView) v.findViewById(R.id.listView);
		flight_line = v.findViewById(R.id.flight_line);
		add_attention = v.findViewById(R.id.add_flight);
		mTitleBar = (TitleBarLayout) v.findViewById(R.id.flt_att_title);
		mTitleBar.setLeftImageInVisable();
		mTitleBar.setCentterImg(R.drawable.flt_titl_center_flag);
		mTitleBar.setBaseOnclikListener(this);
		searchView = (FlightSearchView) v.findViewById(R.id.searchView);
		addView(v);
	}
	
	/**
	 * Call each time the view is shown. Every call resets to current mode and fetches again, so a
	 * history view chosen earlier does not survive a hide and show.
	 */
	public void visible(){
		if(isFirstVisible){
			isFirstVisible = !isFirstVisible;
			listViewAdapter = new ListViewAdapter(mContext,
					new ArrayList<FlightBean>());
			listView.setAdapter(listViewAdapter);
			listView.setOnScrollListener(new ListViewOnScrollListener());
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(new MyIXListViewListener());
			listView.setFooterViewGONE();
		}
		flag=0;
		mTitleBar.setTitle("当前航班");
		attentionFlight();
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.Date2String(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	private Timer attentionFlightTimer;
	/**
	 * Cancels and clears the timer if one was set; with no timer it does nothing.
	 */
	public void invisible(){
		if(attentionFlightTimer!=null){
			attentionFlightTimer.cancel();
			attentionFlightTimer = null;
		}
	};
	
	/**
	 * Rebuilds the adapter from an already filtered list. An empty list leaves the adapter empty
	 * and hides flight_line.
	 */
	private void initLocalListViewAdapter(ArrayList<FlightBean> flightJsonObjectList) {
		  if (listViewAdapter.getCount() != 0) {
			  Log.d("hwr","listViewAdapter.getCount()1: " + listViewAdapter.getCount());
		   listViewAdapter.clear();
		  }
		  if(flightJsonObjectList.size() > 0){
			  flight_line.setVisibility(View.VISIBLE);
		  }else{
			  flight_line.setVisibility(View.GONE);
		  }
		  Log.d("hwr","listViewAdapter.getCount()2: " + listViewAdapter.getCount());
		  // 按计划起飞日期分组，每组前插入一个日期项
		  String previousPlanStartTime = "";
		  // The list is taken in the order the server sent it, and a header is added whenever the
		  // departure day changes. For example, two flights on one day followed by one flight on
		  // the next give header, flight, flight, header, flight. Header rows are bare FlightBeans
		  // that carry only sortTime.
		  for (FlightBean jsonObject : flightJsonObjectList) {
			  String currentPlanStartTime = DateUtil.string2DateString(jsonObject.flightDepTimePlan, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日");
			  if(! previousPlanStartTime.equals(currentPlanStartTime)){
			   FlightBean planStartTimeJsonObject = new FlightBean();
			   planStartTimeJsonObject.sortTime = currentPlanStartTime;
			   listViewAdapter.add(planStartTimeJsonObject);
			   previousPlanStartTime = currentPlanStartTime;
			  }
			  listViewAdapter.add(jsonObject);
		  }
		  listViewAdapter.notifyDataSetChanged();
		  Log.d("hwr","listViewAdapter.getCount()3: " + listViewAdapter.getCount());
	}
	
	/**
	 * Fetches every followed flight in one request, then shows either the add-attention prompt or
	 * the list, filtered by flag.
	 */
	public void attentionFlight(){
		ServerControl sc = new ServerControl("http://203.0.113.14:17090/app_flightInfo/attentionList");
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// On a request error only the progress view's error state is shown, and the list
				// keeps its earlier contents.
				if(sr.exception!=null){
					shProgressView.showError();
					return;
				}
				// When there is no exception and isContinue is false, the callback changes
				// nothing.
				if(sr.isContinue){
					ArrayList<FlightBean> flightList =(ArrayList<FlightBean>) JSON.parseArray(sr.bodyData.optJSONArray("datas").toString(), FlightBean.class);
					// The add prompt is chosen only when the server returns no flights at all. If
					// flights exist but none match the current mode, the list is shown empty
					// instead.
					if(flightList.size()==0){
						add_attention.setVisibility(VISIBLE);
						listView.setVisibility(GONE);
						mTitleBar.setRightImgGone();
					}else{
						add_attention.setVisibility(GONE);
						listView.setVisibility(VISIBLE);
						// Mode 0 keeps flights whose attentionType is "current", and any other
						// flag value keeps "history".
						if(flag==0){
							ArrayList<FlightBean> flightListHister = new ArrayList<FlightBean>();
							for (FlightBean flightBean : flightList) {
								if(flightBean.attentionType.equals("current"))
									flightListHister.add(flightBean);
							}
							initLocalListViewAdapter(flightListHister);
						}else{
							ArrayList<FlightBean> flightListHister = new ArrayList<FlightBean>();
							for (FlightBean flightBean : flightList) {
								if(flightBean.attentionType.equals("history"))
									flightListHister.add(flightBean);
							}
							initLocalListViewAdapter(flightListHister);
						}
						// The add button in the title bar appears only when at least one followed
						// flight exists.
						mTitleBar.setRightImage(R.drawable.flight_add);
					}
				}
			}
		};
		shProgressView.startControl(sc, null);
	}
	
	/**
	 * Asks the server to stop following the flight identified by number and planned departure
	 * time. A modal progress dialog runs during the call, and on success the list is fetched again
	 * in the current mode.
	 */
	private void delAttention(String flightNo,String flightDepTimePlan){
		ServerControl sc = new ServerControl("http://203.0.113.14:17090/app_flightInfo/attentionCancel","flightNo",flightNo,"flightDepTimePlan",flightDepTimePlan);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if(sr.isContinue){
					attentionFlight();
				}
			}
		};
		new ProgressDialog(mContext).startControl(sc, "正在取消关注...");
	}
	
	class MyIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// The adapter is emptied before the new fetch, so the list stays blank until the
			// callback fills it. The refresh header is closed right away, without waiting for the
			// response.
			listViewAdapter.clear();   
			listView.setPullLoadEnable(false); // the followed flights come in one page
			isRefreshing = true;
			attentionFlight();

			listView.stopRefresh();

		}

		@Override
		public void onLoadMore() {
		}

	}
	
	// 监听ListView滚动
	class ListViewOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
	
	public class ListViewAdapter extends ArrayAdapter<FlightBean> {
		/**
		 * This is the same list object the ArrayAdapter is built on, so the adapter's add() and
		 * clear() are seen through jsonList in getView().
		 */
		private List<FlightBean> jsonList;
		private Context mContext;
		private float positonX = -1f;
		/**
		 * Read when the adapter is created, which happens after the constructor has filled dm.
		 */
		private int mScreentWidth = dm.widthPixels;

		public ListViewAdapter(Context context, List<FlightBean> objects) {
			
			super(context, 0, objects);
			this.jsonList = objects;
			this.mContext = context;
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
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A non-empty sortTime marks a date header row. Such a row is inflated fresh each time
			// and never gets a tag, so the tag check below never reuses it as a flight row.
			final FlightBean jsonObject = jsonList.get(position);
			String sortTime = jsonObject.sortTime;
			if (!TextUtils.isEmpty(sortTime)) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.flight_attention_listview_time_item, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.flt_att_item_time);
				// Turns the header's full date into month-day plus the weekday name.
				String tempTimeString = DateUtil.string2DateString(sortTime, "yyyy年MM月dd日", "MM-dd");
				String weekString = DateUtil.getWeek(sortTime, "yyyy年MM月dd日");
				textView.setText(tempTimeString + " " + weekString);
				return convertView;
			}else{
				ViewHolder holder;
				// A null tag means the recycled view is a header row, so a new flight row is
				// inflated for it.
				if (convertView == null||convertView.getTag()==null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.flight_attention_listview_item_scroll2, null);
					holder = new ViewHolder();
					holder.flightNumber = (TextView) convertView.findViewById(R.id.tv_attention_flight_number);
					holder.img_attention_aircon_logo = (ImageView) convertView
							.findViewById(R.id.img_attention_aircon_logo);
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.imageView_fly);
					holder.temp_line=convertView.findViewById(R.id.temp_line);
					holder.startCity = (TextView) convertView
							.findViewById(R.id.flight_attention_start_city);
					holder.arriveCity = (TextView) convertView
							.findViewById(R.id.flight_attention_arrive_city);

					holder.startDrome = (TextView) convertView
							.findViewById(R.id.flight_attention_start_address);
					holder.arriveDrome = (TextView) convertView
							.findViewById(R.id.flight_attention_arrive_address);
					holder.planStartTime = (TextView) convertView
							.findViewById(R.id.flight_attention_start_time);
					holder.planArriveTime = (TextView) convertView
							.findViewById(R.id.flight_attention_end_time);
					holder.status = (TextView) convertView
							.findViewById(R.id.tv_attention_list_status);
					holder.flight_update_time = (TextView) convertView
							.findViewById(R.id.flight_update_time);

					holder.hSView = (HorizontalScrollView) convertView
							.findViewById(R.id.hsv);
					
					holder.btTwo =(TextView) convertView.findViewById(R.id.button2);
					holder.btTwo.setTag(position);
					holder.action = convertView.findViewById(R.id.ll_action);
					holder.content = (LinearLayout) convertView.findViewById(R.id.ll_content);
					holder.iv_flt_att_role = (ImageView) convertView.findViewById(R.id.flt_att_role);

					// Setting the content width to the full screen width pushes the action area
					// past the right edge inside the HorizontalScrollView, so it only shows when
					// the row is scrolled.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
					lp.width = mScreentWidth;
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// ACTION_DOWN has no break, so it falls through into the ACTION_UP snap logic.
				// Both events return true, while every other event returns false.
				convertView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							
							if (positonX > 0 && positonX != position) {
								ViewHolder holder2 = (ViewHolder) v.getTag();
								holder2.hSView.smoothScrollTo(0, 0);
							}
							// 按下时同样按滑动距离将条目归位或展开
						case MotionEvent.ACTION_UP:
							ViewHolder holder1 = (ViewHolder) v.getTag();
							int scrollX = holder1.hSView.getScrollX();
							int actionW = holder1.action.getWidth();
							// Snaps to the nearer end. With a 200px action area, scrollX 90 is
							// under 100 and closes the row, while scrollX 120 scrolls it fully
							// open to 200.
							if (scrollX < actionW / 2) {
								holder1.hSView.smoothScrollTo(0, 0);
							} else {
								holder1.hSView.smoothScrollTo(actionW, 0);
							}
							return true;
						case MotionEvent.ACTION_CANCEL:
							break;
						default:
							break;
						}
						return false;
					}
				});
				// Opens the flight detail with its id and its departure day. Header rows have no
				// id, and if the planned departure time cannot be parsed no screen is opened.
				holder.content.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String flightID = jsonObject.id;
						if(!TextUtils.isEmpty(flightID)){
							Intent intent = new Intent();
							intent.setClass(mContext, FlightDetailActivity.class);
							intent.putExtra("flightID", flightID);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							Date date;
							try {
								date = sdf.parse(jsonObject.flightDepTimePlan);
								intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
								mContext.startActivity(intent);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				});
				// A recycled row may still be swiped open from its earlier position, so it is
				// closed before it is bound again.
				if(holder.hSView.getScrollX()!=0){
					holder.hSView.scrollTo(0, 0);
				}
				
				// Both btTwo and iv_attention cancel following this row's flight.
				holder.btTwo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delAttention(jsonObject.flightNo, jsonObject.flightDepTimePlan);
					}
				});
				
				holder.flightNumber.setText(jsonObject.flightAirlineName+jsonObject.flightNo);
				ImgCache.cache(jsonObject.flightAirlineIcon,holder.img_attention_aircon_logo).joinCacheList();
				holder.startCity.setText(jsonObject.flightDepCity);
				holder.startDrome.setText(StringUtil.substringRetain4(jsonObject.flightDepName)+jsonObject.flightDepTerm);
				holder.planStartTime.setText(DateUtil.string2DateString(jsonObject.flightDepTimePlan, "yyyy-MM-dd HH:mm", "HH:mm"));
				
				String planStartTime = jsonObject.flightDepTimePlan;
				String format_planStartTime = DateUtil.string2DateString(planStartTime, "yyyy-MM-dd HH:mm", "HH:mm");
				holder.planStartTime.setText(format_planStartTime);

				holder.arriveCity.setText(jsonObject.flightArrCity);
				holder.arriveDrome.setText(StringUtil.substringRetain4(jsonObject.flightArrName)+jsonObject.flightArrTerm);
				String planArriveTime = jsonObject.flightArrTimePlan;
				String format_planArriveTime = DateUtil.string2DateString(planArriveTime, "yyyy-MM-dd HH:mm", "HH:mm");
				String startDate=DateUtil.string2DateString(planStartTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
				String arriveDate=DateUtil.string2DateString(planArriveTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
				// Compares only the calendar days. For example, a 23:30 departure that lands at
				// 01:10 the next day shows "次日01:10". Any arrival on a different day gets the same
				// prefix.
				if(startDate.equals(arriveDate)){
					holder.planArriveTime.setText(format_planArriveTime);
				}else{
					holder.planArriveTime.setText("次日"+format_planArriveTime);
				}

				// Picks the route icon by state: one for planned, one for delayed, one shared by
				// cancelled and diverted, and a default for every other state.
				if (jsonObject.flightState.equals("PLA")) {
					holder.imageView
							.setBackgroundResource(R.drawable.icon_flight_list_from_to2_1);
				} else if (jsonObject.flightState.equals("DLY")) {
					holder.imageView
							.setBackgroundResource(R.drawable.icon_flight_list_from_to2_3);
				} else if (jsonObject.flightState.equals("CAN")||jsonObject.flightState.equals("ALT")){
					holder.imageView
							.setBackgroundResource(R.drawable.icon_flight_list_from_to2_4);
				} else {
					holder.imageView
							.setBackgroundResource(R.drawable.icon_flight_list_from_to2_2);
				}

				// Turns the state code into its Chinese label through hsHashMap. A code that is
				// not in the map gives null.
				holder.status.setText(hsHashMap.get(jsonObject.flightState));
				
				holder.iv_attention=convertView.findViewById(R.id.iv_attention);
				holder.iv_attention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						delAttention(jsonObject.flightNo, jsonObject.flightDepTimePlan);
					}
				});
				// The divider is shown only when the next row is a flight. Header rows have no
				// flightArrName, so the divider is hidden above each new date group.
				if(position<jsonList.size()-1){
					int prePostion=position+1;
					if(jsonList.get(prePostion)!=null){
						if(TextUtils.isEmpty(jsonList.get(prePostion).flightArrName)){
							holder.temp_line.setVisibility(View.GONE);
						}else{
							System.out.println("position="+position);
							holder.temp_line.setVisibility(View.VISIBLE);
						}
					}else{
						holder.temp_line.setVisibility(View.GONE);
					}
				}

				//由jsonObject里面的attentionRole属性匹配相应的图片
				if (jsonObject.attentionRole.equals(FlightBean.JCT_FLIGHT_ROLE_TYPE_PASSENGER)) {
					holder.iv_flt_att_role.setImageResource(R.drawable.flight_passenger_blue);
				}else if (jsonObject.attentionRole.equals(FlightBean.JCT_FLIGHT_ROLE_TYPE_SENDER)) {
					holder.iv_flt_att_role.setImageResource(R.drawable.flight_send_blue);
				}else if (jsonObject.attentionRole.equals(FlightBean.JCT_FLIGHT_ROLE_TYPE_RECEIVER)) {
					holder.iv_flt_att_role.setImageResource(R.drawable.flight_receiver_blue);
				}
				return convertView;
			}
		}

		class ViewHolder {
			ImageView img_attention_aircon_logo;
			TextView flightNumber;
			TextView startCity;
			TextView arriveCity;
			TextView startDrome;
			TextView arriveDrome;
			TextView planStartTime;
			TextView planArriveTime;
			TextView status;
			TextView flight_update_time;
			public View action;
			public TextView btTwo;
			public LinearLayout content;
			public TextView tvContent;
			ImageView imageView;
			public HorizontalScrollView hSView;
			public View iv_attention;
			ImageView iv_flt_att_role;
			public View temp_line;
			
		}
		/**
		 * Field initializers run before the constructor body, so the map already exists when the
		 * constructor fills it.
		 */
		HashMap<String, String> hsHashMap = new HashMap<String, String>();
		public final String[] statusArr = { "计划", "正在值机", "值机截止", "正在登机", "立即登机",
				"登机口关闭", "起飞", "到达", "取消", "延误", "返航", "备降", };// 航班状态
	}
	
	/**
	 * 弹出当前/历史航班切换窗口
	 */
	public void BasePopwindow(View mTitle) {
		// 创建PopupWindow对象
		final PopupWindow p = new PopupWindow();
		// 设置PopupWindow显示的内容
		View v = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.flight_attention_list_activity_pop_title, null);
		// 查找控件
		TextView textView = (TextView) v.findViewById(R.id.flt_att_title_select);
		// The popup offers the mode that is not active, so its single label always reads as the
		// other choice.
		if(flag==0){
			textView.setText("历史航班");
		}else{
			textView.setText("当前航班");
		}
		
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between 0 and 1, updates the title to match, fetches again under the new
				// mode and closes the popup.
				if(flag==0){
					flag=1;
					mTitleBar.setTitle("历史航班");
					attentionFlight();
				}else{
					flag=0;
					mTitleBar.setTitle("当前航班");
					attentionFlight();
				}
				p.dismiss();
			}
		});
		p.setContentView(v);
		// 设置PopupWindow大小，相对于手机屏幕边界
		p.setWidth(LayoutParams.FILL_PARENT);
		p.setHeight(LayoutParams.FILL_PARENT);
		p.setFocusable(true);
		p.setOutsideTouchable(true);
		p.update();
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#88000000"));
		p.setBackgroundDrawable(dw);
		// 在传入的view下方显示PopupWindow
		if (!p.isShowing()) {
			// A newly built PopupWindow is not showing yet, so this branch drops it down below the
			// given view.
			p.showAsDropDown(mTitle);
		} else {
			p.dismiss();
		}
	}
	
	 /**
     * 回调监听
     * @param requestCode
     * @param resultCode
     * @param data
     */
	public void activityResule(int requestCode, int resultCode, Intent data) {
			// Passes activity results straight on to the embedded search view.
			searchView.activityResule(requestCode, resultCode, data);
	}
	
	@Override
	public void onBaseClick(int resID) {
		// The center title opens the current/history popup, and the right image or text opens the
		// flight search screen.
		switch (resID) {
		case R.id.title_center:
			BasePopwindow(mTitleBar);
			break;
		case R.id.title_right:
		case R.id.tv_right:
			mContext.startActivity(new Intent(mContext,FlightSearchActivity.class));
			break;
		default:
			break;
		}

	}
	
}
