/*
 * Binds a list of flight records to list rows and reuses each inflated row through a holder
 * object. getView fills a row from the flight at its position: the airline logo through the image
 * cache, names and flight number, planned times cut to hours and minutes, a next-day marker when
 * the dates differ, a status label and a status background. Tapping the follow button flips the
 * flight's isSelect flag, posts a message carrying the flight to the supplied Handler and redraws
 * the list. The adapter stores the caller's list reference, so the caller and the adapter see the
 * same flight objects.
 */
package com.zenlano.jct.flight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.flight.model.FlightBean;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import zenlano.sdk.cache.ImgCache;

public class ListViewAdapterForFlight extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Used as passed in. getCount calls size() on it, so it must be non-null whenever the list
	 * view asks for rows.
	 */
	public ArrayList<FlightBean> flightList;
	/**
	 * Maps a status code to its display label. A code that is not in the map makes get return null
	 * for the status text.
	 */
	HashMap<String,String> hsHashMap = new HashMap<String, String>();
	/**
	 * Compared with "1" and "0" when a row is inflated, and logged.
	 */
	String searchType;
	/**
	 * Receives one message per follow or unfollow tap, with what set to 0.
	 */
	private Handler mHandler;
	public ListViewAdapterForFlight(Context ctx, Handler mHandler, ArrayList<FlightBean> flightList,
			String searchType) {
		this.flightList = flightList;
		mContext = ctx;
		this.mHandler = mHandler;
		this.searchType = searchType;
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
	public int getCount() {
		return flightList.size();
	}

	@Override
	public Object getItem(int position) {
		return flightList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id names a slot in the list, not a particular
		// flight.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views are looked up only when there is no recycled view. A
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			if ("1".equals(searchType)) {
				
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_flight_listview_item_city, null);
			}else if ("0".equals(searchType)) {
				
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_flight_listview_item_city, null);
			}else {
				
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_flight_listview_item_city, null);
			}
			Log.d("mylog", "searchType: " + searchType);
			holder = new ViewHolder();
			holder.tv_flight_airCom = (TextView) convertView.findViewById(R.id.tv_flight_airCom);
			holder.iv_flight_airComLogo = (ImageView) convertView.findViewById(R.id.iv_flight_airComLogo);
			holder.tv_flight_number = (TextView) convertView.findViewById(R.id.tv_flight_number);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.iv_attention = (TextView) convertView.findViewById(R.id.iv_attention);
			holder.iv_attention_no = (TextView) convertView.findViewById(R.id.iv_attention_no);

			holder.flight_start_address = (TextView) convertView.findViewById(R.id.flight_start_address);
			holder.flight_start_time = (TextView) convertView.findViewById(R.id.flight_start_time);
			
			holder.flight_end_address = (TextView) convertView.findViewById(R.id.flight_end_address);
			holder.flight_end_time = (TextView) convertView.findViewById(R.id.flight_end_time);
			holder.flight_end_time_ci = (TextView) convertView.findViewById(R.id.flight_end_time_ci);
			holder.ll_tv_waystop = convertView.findViewById(R.id.ll_tv_waystop);
			holder.tv_waystop_drome = (TextView) convertView.findViewById(R.id.tv_waystop_drome);
			holder.tv_waystop_time = (TextView) convertView.findViewById(R.id.tv_waystop_time);

			holder.flight_update_time = (TextView) convertView.findViewById(R.id.flight_update_time);
			
			holder.tv_flight_share = (TextView) convertView.findViewById(R.id.tv_flight_share);
			holder.imageView_flight_list = (ImageView) convertView.findViewById(R.id.imageView_flight_list);
			// Storing the holder in the tag lets later binds of this row skip every findViewById
			// call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (flightList != null && flightList.size()>0){
			
			final FlightBean flBean = flightList.get(position);
			//加载航空公司的图标
			ImgCache.cache(flBean.flightAirlineIcon, holder.iv_flight_airComLogo).joinCacheList();
			
			holder.tv_flight_airCom.setText(flBean.flightAirlineName);
			holder.flight_start_address.setText(flBean.flightDepName);
			holder.flight_end_address.setText(flBean.flightArrName);
			holder.tv_flight_number.setText(flBean.flightNo);
			// Each call reparses a "yyyy-MM-dd HH:mm" plan time into another pattern. For example,
			// "… 23:40" gives the time "23:40" here, and the date part goes below.
			String startTime = DateUtil.string2DateString(flBean.flightDepTimePlan,
					"yyyy-MM-dd HH:mm", "HH:mm");
			String arriveTime = DateUtil.string2DateString(flBean.flightArrTimePlan,
					"yyyy-MM-dd HH:mm", "HH:mm");
			
			String startDate = DateUtil.string2DateString(flBean.flightDepTimePlan,
					"yyyy-MM-dd HH:mm", "yyyy-MM-dd");
			String arriveDate = DateUtil.string2DateString(flBean.flightArrTimePlan,
					"yyyy-MM-dd HH:mm", "yyyy-MM-dd");
			// The next-day marker shows only when both dates are non-empty and differ. For
			// example, a departure at 23:40 and an arrival at 01:10 the next day give two
			// different dates, so the marker shows. Every branch sets the visibility because a
			// recycled row keeps the state from its last flight.
			if (startDate!=null && !"".equals(startDate)) {
				if (arriveDate!=null && !"".equals(arriveDate)) {
					if (startDate.equals(arriveDate)) {
						holder.flight_end_time_ci.setVisibility(View.GONE);
					}else{
						holder.flight_end_time_ci.setVisibility(View.VISIBLE);
					}
				}else{
					holder.flight_end_time_ci.setVisibility(View.GONE);
				}
			} else {
				holder.flight_end_time_ci.setVisibility(View.GONE);
			}
			holder.flight_start_time.setText(startTime);
			holder.flight_end_time.setText(arriveTime);
							
			// A non-empty attentionId shows the static followed label and hides the follow button.
			// Otherwise the button shows, styled by isSelect.
			if (!TextUtils.isEmpty(flBean.attentionId)) {
				holder.iv_attention_no.setVisibility(View.GONE);
				holder.iv_attention.setVisibility(View.VISIBLE);
			}else{
				holder.iv_attention_no.setVisibility(View.VISIBLE);
				// isSelect must not be null here, because equals is called on it. "0" gives the
				// blue "关注" button, and any other value gives the grey "已选择" one.
				if (flBean.isSelect.equals("0")) {
					holder.iv_attention_no.setText("关注");
					Drawable nav_up=mContext.getResources().getDrawable(R.drawable.img_attention_true2);
					// setCompoundDrawables draws with the bounds the drawable already has, so the
					// bounds are set to its minimum size first.
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					holder.iv_attention_no.setCompoundDrawables(null,nav_up,null, null);
					holder.iv_attention_no.setTextColor(Color.parseColor("#38b4e8"));
				}else{
					Drawable nav_up=mContext.getResources().getDrawable(R.drawable.img_attention_false2);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());   
					holder.iv_attention_no.setCompoundDrawables(null,nav_up,null, null);
					holder.iv_attention_no.setText("已选择");
					holder.iv_attention_no.setTextColor(Color.parseColor("#999999"));
				}
				holder.iv_attention.setVisibility(View.GONE);
			}

			// The followed label gets no click action.
			holder.iv_attention.setOnClickListener(null);
			// A new listener is set on every bind. It captures this bind's flight and position, so
			// a recycled row acts on the flight it now shows.
			holder.iv_attention_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flBean.isSelect.equals("0")) { /*关注*/
						// arg1 0 means follow, and arg2 carries the row position. The flag becomes
						// "1" after the message is sent. The unfollow branch sets arg1 to 1 and
						// does not set arg2.
						Message message = mHandler.obtainMessage();
						message.what = 0;
						message.arg1 = 0;
						message.obj = flBean;
						message.arg2 = position;
						mHandler.sendMessage(message);
						flBean.isSelect = "1";
					} else { /*取消关注*/
						flBean.isSelect = "0";
						Message message = mHandler.obtainMessage();
						message.what = 0;
						message.arg1 = 1;
						message.obj = flBean;
						mHandler.sendMessage(message);
					}
					// Redrawing applies the new isSelect value, which switches the button's text,
					// icon and colour.
					notifyDataSetChanged();
				}
			});
			
			// flightState must not be null, because the equals calls below run on it.
			holder.tv_status.setText(hsHashMap.get(flBean.flightState));
			//-----------------航班动态背景图片 start-------------------//
			if(flBean.flightState.equals("PLA")){
				// PLA and DLY each have their own background, and CAN and ALT share one. Every
				// other code, including ones not in the label map, gets the fourth background.
				holder.imageView_flight_list.setBackgroundResource(R.drawable.icon_flight_list_from_to2_1);
			}else if(flBean.flightState.equals("DLY")){
				holder.imageView_flight_list.setBackgroundResource(R.drawable.icon_flight_list_from_to2_3);
			}else if(flBean.flightState.equals("CAN") || flBean.flightState.equals("ALT")){
				holder.imageView_flight_list.setBackgroundResource(R.drawable.icon_flight_list_from_to2_4);
			}else{
				holder.imageView_flight_list.setBackgroundResource(R.drawable.icon_flight_list_from_to2_2);
			}
			//-----------------航班动态背景图片 end-------------------//
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row. It is created once per inflation and reused
	 * through the row's tag.
	 */
	class ViewHolder {
		TextView tv_flight_airCom;
		ImageView iv_flight_airComLogo;
		TextView tv_flight_number;
		TextView tv_status;
		TextView iv_attention;
		TextView iv_attention_no;
		TextView flight_start_address;
		TextView flight_start_time;
		TextView flight_end_address;
		TextView flight_end_time;
		TextView flight_end_time_ci;
		TextView flight_start_terminal;
		TextView flight_end_terminal;
		View ll_tv_waystop;
		TextView tv_waystop_drome;
		TextView tv_waystop_time;
		TextView flight_update_time;
		TextView tv_flight_share;
		ImageView imageView_flight_list;
	}
}
