/*
 * Turns a list of followed flights into ViewPager pages, building every page once in initViewList
 * and keeping them in viewList. Each page shows the flight number, airport names with terminals,
 * weather icons and temperatures, an airline logo, a role icon, times and a status line. The
 * status code becomes a label through hsHashMap and an index through statuList, and that index
 * chooses which extra detail (gate, check-in counter or baggage carousel) appears. The pager
 * methods only attach and detach these prebuilt views, and tapping a page opens
 * FlightDetailActivity for that flight.
 */
package com.zenlano.jct.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.flight.FlightDetailActivity;
import com.zenlano.jct.flight.model.FlightBean;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import zenlano.sdk.cache.ImgCache;

public class HomeFlightViewPagerAdapter extends PagerAdapter {

	private Context 				mContext;
	private HashMap<String, SoftReference<Bitmap>> cache_pic_bitmap;
	private ArrayList<View>			viewList;
	public final String[] statusArr = { "计划", "正在值机", "值机截止", "正在登机",
	        "立即登机", "登机口关闭", "起飞", "到达", "取消", "延误", "返航", "备降" };
	/**
	 * Maps each status code to the label shown when no case below replaces it; a code not in the
	 * map gives null.
	 */
	HashMap<String,String> hsHashMap=new HashMap<String,String>();
	/**
	 * Position in this list is the case number in initViewList's switch; indexOf returns the first
	 * match, so PLA yields 0, and a code not in the list yields -1, the default case.
	 */
	ArrayList<String> statuList=new ArrayList<String>();
	public HomeFlightViewPagerAdapter(Context context, ArrayList<FlightBean> attentionList) {
		mContext = context;
		viewList = new ArrayList<View>();
		cache_pic_bitmap = new LinkedHashMap<String, SoftReference<Bitmap>>();
		//航班状态
		/*
		 * PLA	计划
		 CKI	开始值机
		 CKO	截至值机
		 BOR	开始登机
		 LBD	最后登机提示
		 POK	登机口关闭
		 DEP	起飞
		 ARR	到达
		 DLY	延误
		 CAN	取消
		 RTN	返航
		 ALT	备降
		 */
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
		statuList.add("PLA");
		statuList.add("CKI");
		statuList.add("CKO");
		statuList.add("BOR");
		statuList.add("LBD");
		statuList.add("POK");
		statuList.add("DEP");
		statuList.add("ARR");
		statuList.add("DLY");
		statuList.add("CAN");
		statuList.add("RTN");
		statuList.add("ALT");
		statuList.add("PLA");
		
		// Pages are built once here, and getCount then reports this list's size.
		initViewList(attentionList);
        
	}

	/**
	 * 初始化ViewList列表
	 * 
	 * @param jsonList
	 */
	public void initViewList(ArrayList<FlightBean> jsonList) {
		// Appends to viewList rather than replacing it, so a second call adds pages after the
		// existing ones.
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		for (int i = 0; i < jsonList.size(); i++) {
			View convertView = li.inflate(R.layout.home_myflight_item2, null);
			final FlightBean jsonObject = jsonList.get(i);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_flightNumber = (TextView) convertView.findViewById(R.id.tv_flightNumber);
			TextView tv_startDrome = (TextView) convertView.findViewById(R.id.tv_startDrome);// 航站楼（起飞）
			TextView tv_arriveDrome = (TextView) convertView.findViewById(R.id.tv_arriveDrome);// 航站楼（降落）
			TextView home_flitht_jzrq = (TextView) convertView.findViewById(R.id.home_flitht_jzrq);// 行李转盘、值机地点 字段
			TextView tv_flight_status = (TextView) convertView.findViewById(R.id.tv_flight_status);// 航班状态

			/**天气*/
			ImageView iv_startWeatherIcon = (ImageView) convertView.findViewById(R.id.iv_startWeatherIcon);
			ImageView iv_arriveWeatherIcon = (ImageView) convertView.findViewById(R.id.iv_arriveWeatherIcon);


			ImageView iv_airlineLogo = (ImageView) convertView.findViewById(R.id.iv_airlineLogo);
			TextView tv_arriveCuttentTEM = (TextView) convertView.findViewById(R.id.tv_arriveCuttentTEM);
			TextView tv_startCuttentTEM = (TextView) convertView.findViewById(R.id.tv_startCuttentTEM);
			//显示的是 乘机人或者是送机人 标识信息
			ImageView attentionImageView=(ImageView) convertView.findViewById(R.id.iv_attention_role);
			//根据不同的关注人的角色显示不同前面的标识
			if(jsonObject.attentionRole.equals(FlightBean.JCT_FLIGHT_ROLE_TYPE_PASSENGER)){
				//乘机人
				attentionImageView.setImageResource(R.drawable.flight_passenger);
			}else if(jsonObject.attentionRole.equals(FlightBean.JCT_FLIGHT_ROLE_TYPE_SENDER)){
				//送机人
				attentionImageView.setImageResource(R.drawable.flight_send);
			}else if(jsonObject.attentionRole.equals(FlightBean.JCT_FLIGHT_ROLE_TYPE_RECEIVER)){
				//接机人
				attentionImageView.setImageResource(R.drawable.flight_receiver);
			}
			/**航空公司图标*/
			String imageUrl = jsonObject.flightAirlineIcon;//航空公司图标
			// Logo and weather icons load through ImgCache from the bean's URLs.
			ImgCache.cache(imageUrl,iv_airlineLogo).joinCacheList();
            /**天气**/
			ImgCache.cache(jsonObject.flightDepWeatherIcon,iv_startWeatherIcon).joinCacheList();
			tv_startCuttentTEM.setText(jsonObject.flightDepWeatherTemp);
			tv_arriveCuttentTEM.setText(jsonObject.flightArrWeatherTemp);
			//设置天气图标
			 if(TextUtils.isEmpty(jsonObject.flightArrWeatherIcon)){
                // Without an arrival icon the image is hidden but keeps its space; the departure
                // icon is requested whether or not its URL is set.
                iv_arriveWeatherIcon.setVisibility(View.INVISIBLE);
            }else{
    			iv_arriveWeatherIcon.setVisibility(View.VISIBLE);
            	ImgCache.cache(jsonObject.flightArrWeatherIcon,iv_arriveWeatherIcon).joinCacheList();
            }
			tv_flightNumber.setText(jsonObject.flightNo);
			tv_startDrome.setText(jsonObject.flightDepName+jsonObject.flightDepTerm);
			tv_arriveDrome.setText(jsonObject.flightArrName+jsonObject.flightArrTerm);

			// The label is set first so the cases below can replace the status text.
			String att = hsHashMap.get(jsonObject.flightState);

			tv_flight_status.setText(att);//航班状态
			int status=statuList.indexOf(jsonObject.flightState);
			switch (status) {
			// Plan and check-in states: the status line shows the gate when known, and the detail
			// line the check-in counter.
			case 0://PLA计划
			case 1://CKI开始值机
			case 2://CKO截止值机
				if (!TextUtils.isEmpty(jsonObject.flightBoardGate)) {
					tv_flight_status.setText("登机口:"+jsonObject.flightBoardGate);
				}
				if(!TextUtils.isEmpty(jsonObject.flightCheckInBar)) {
					home_flitht_jzrq.setText("值机柜台:"+jsonObject.flightCheckInBar);
				}
				break;
			// Boarding states put the gate on the detail line.
			case 3://BOR登机
			case 4://LBD催促登机
			case 5://POK登机口关闭
				if (!TextUtils.isEmpty(jsonObject.flightBoardGate)) {
					home_flitht_jzrq.setText("登机口:"+jsonObject.flightBoardGate);
				}
				break;
			// Departed or arrived shows the baggage carousel.
			case 6://DEP起飞
			case 7://ARR到达
				if (!TextUtils.isEmpty(jsonObject.flightBaggageTurntable)) {
					home_flitht_jzrq.setText("行李转盘:"+jsonObject.flightBaggageTurntable);
				}
				break;
			case 9://CAN取消
				if (!TextUtils.isEmpty(jsonObject.flightBoardGate)) {
					home_flitht_jzrq.setText("登机口:"+jsonObject.flightBoardGate);
				}
				break;
			// Delay, return, diversion and unknown codes add no detail, so the detail line keeps
			// the inflated layout's text.
			default:
				break;
			}
			
			//起飞、到达时间
			String startTime=null,arriveTime=null;
			
			
			// Departure time is the actual one unless it is the empty string, else the estimated
			// one unless empty, else the planned one. Only "" counts as missing here; a null
			// actual time is kept as null, and the isEmpty check below then leaves the field
			// unset.
			if ("".equals(jsonObject.flightDepTimeAct)) {
				   //起飞飞机实际时间为空
					if ("".equals(jsonObject.flightDepTimeEst)) {
						 //起飞飞机预计为空
						startTime = jsonObject.flightDepTimePlan;
					}else{
						//起飞飞机预计不为空
						startTime = jsonObject.flightDepTimeEst;
					}
			}else{
				//起飞飞机实际时间不为空
					startTime = jsonObject.flightDepTimeAct;
			}
			// Arrival time is chosen the same way.
			if ("".equals(jsonObject.flightArrTimeAct)) {
				   //到达实际时间为空
					if ("".equals(jsonObject.flightArrTimeEst)) {
						 //到达预计时间为空
						arriveTime = jsonObject.flightArrTimePlan;
					}else{
						//到达预计时间不为空
						arriveTime = jsonObject.flightArrTimeEst;
					}
			}else{
				//到达实际时间不为空
					arriveTime = jsonObject.flightArrTimeAct;
			}
			TextView tv_arriveTime=(TextView) convertView.findViewById(R.id.tv_arriveTime);
			if (!TextUtils.isEmpty(arriveTime)) {
				// Turns a yyyy-MM-dd HH:mm string into HH:mm.
				String format_arriveTime = DateUtil.string2DateString(arriveTime, "yyyy-MM-dd HH:mm", "HH:mm");
				tv_arriveTime.setText(format_arriveTime);
			}
			
			TextView tv_startTime=(TextView) convertView.findViewById(R.id.tv_startTime);
			if (!TextUtils.isEmpty(startTime)) {
				String format_startTime = DateUtil.string2DateString(startTime, "yyyy-MM-dd HH:mm", "HH:mm");
				tv_startTime.setText(format_startTime);
			}
			
			if (!TextUtils.isEmpty(jsonObject.flightDepTimePlan)) {
				// The date line comes from the planned departure, not the chosen time, so it does
				// not change when a flight runs early or late.
				tv_date.setText(DateUtil.string2DateString(jsonObject.flightDepTimePlan, "yyyy-MM-dd HH:mm", "yyyy.MM.dd "));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, FlightDetailActivity.class);
					intent.putExtra("flightID", jsonObject.id);
					// Passes the flight id, the planned departure reformatted with the yyyy-MM-dd
					// pattern, and both airport names.
					intent.putExtra("date", DateUtil.string2DateStringForChinese(jsonObject.flightDepTimePlan,"yyyy-MM-dd HH:mm", "yyyy-MM-dd"));
					intent.putExtra("startDrome", jsonObject.flightDepName);
					intent.putExtra("arriveDrome", jsonObject.flightArrName);
					mContext.startActivity(intent);
				}
			});
			
			viewList.add(convertView);
		}
	}

	/**
	 * Nothing is saved or restored: saveState returns null and restoreState ignores its input, so
	 * page content always comes from the constructor's list.
	 */
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	/**
	 * Detaches the page but keeps it in viewList, so instantiateItem can attach the same view
	 * again later.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(viewList.get(position), 0);
		// The prebuilt view is both attached and returned as the key, which isViewFromObject
		// matches by identity.
		return viewList.get(position);
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public void startUpdate(View container) {

	}

}
