/*
 * Shows the live progress of a bus along one line, between a chosen start station and target
 * station. The line, the direction and both station IDs arrive as intent extras. loadData sends
 * them to the BusDynamic endpoint, busDynamicCall turns the JSON body into a BusDynamicMode, and
 * refresh fills the text views and hands the same model to BusDynamicView. Each response, whether
 * it succeeds or not, schedules another request five seconds later, so the screen keeps polling
 * for as long as the activity is not finishing.
 */
package com.zenlano.jct.legacy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**客车动态界面*/
public class BusDynamicActivity extends BaseActivity {
	
	private TextView line_time, line_name;
	
	private TextView first_end_station;//始发站->终点站
	private TextView price;
	private TextView start_target_station;
	private TextView start_station, target_station;
	private TextView arrive_start_station_time, arrive_target_station_time;//客车到达时间
	private TextView arrive_start_station_num, car_prompt;
	
	private BusDynamicView bus_dynamic_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legacy_bus_d_bus_dynamic_activity);
		
		line_name = (TextView)findViewById(R.id.line_name);
		line_time = (TextView)findViewById(R.id.line_time);
		first_end_station = (TextView)findViewById(R.id.first_end_station);
		price = (TextView)findViewById(R.id.price);
		start_target_station = (TextView)findViewById(R.id.start_target_station);
		start_station = (TextView)findViewById(R.id.start_station);
		target_station = (TextView)findViewById(R.id.target_station);
		arrive_start_station_time = (TextView)findViewById(R.id.arrive_start_station_time);
		arrive_target_station_time = (TextView)findViewById(R.id.arrive_target_station_time);
		arrive_start_station_num = (TextView)findViewById(R.id.arrive_start_station_num);
		car_prompt = (TextView)findViewById(R.id.car_prompt);
		bus_dynamic_view = (BusDynamicView)findViewById(R.id.bus_dynamic_view);
		loadData(true);
	}

	/**
	 * The extras are read again on every call, so each poll queries the same line and stations the
	 * screen was opened with.
	 */
	private void loadData(final boolean isFirst) {
		Intent intent = getIntent();
		String lineID = intent.getStringExtra("lineID");
		String updown = intent.getStringExtra("updown");
		String startStationID = intent.getStringExtra("startStationID");
		String targetStationID = intent.getStringExtra("targetStationID");
		
		ServerControl sc = new ServerControl(
				"http://203.0.113.10:18090/JCTApi/BusDynamic",
				"startStationID", startStationID,
				"targetStationID", targetStationID,
				"lineID", lineID,
				"updown", updown
		);
		sc.serverListener = new ServerControl.ServerListener() {
			
			@Override
			public void serverFinish(ServerResult sr) {
				try {
					// A response not marked to continue skips the refresh but still falls through
					// to schedule the next poll.
					if(sr.isContinue) {
						refresh(busDynamicCall(sr.bodyData));
					}
					// 每5秒重新请求一次动态数据
					if(!isFinishing()) {
						// The wait runs on a background thread so the UI thread is not blocked,
						// and the next request is then started back on the UI thread. Because this
						// sits inside the same try block, an exception from parsing or refreshing
						// ends the polling.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										loadData(false);
									}
								});
							}
						}).start();
					}
				} catch(Exception e) {}
			}
		};
		sc.startHttpControl();
	}
	
	/**
	 * Missing scalar keys become empty strings through optString. A missing "station" array leaves
	 * stationArray null. A missing "carInfo" object leaves carInfo null, which refresh shows as
	 * dashes.
	 */
	public BusDynamicMode busDynamicCall(JSONObject body) throws Exception {
		BusDynamicMode bdm = new BusDynamicMode();
		bdm.startStationID = body.optString("startStationID");
		bdm.targetStationID = body.optString("targetStationID");
		bdm.price = body.optString("price");
		bdm.lineName = body.optString("lineName");
		bdm.lineTime = body.optString("lineTime");
		
		JSONArray stationArray = body.optJSONArray("station");
		if(stationArray != null) {
			bdm.stationArray = new ArrayList<BusDynamicMode.StationMode>();
			int stationArraySize = stationArray.length();
			for(int i = 0; i < stationArraySize; i++) {
				JSONObject stationJsonObj = stationArray.getJSONObject(i);
				BusDynamicMode.StationMode sm = bdm.new StationMode();
				sm.stationID = stationJsonObj.optString("stationID");
				sm.stationName = stationJsonObj.optString("stationName");
				bdm.stationArray.add(sm);
			}
		}
		
		JSONObject carJsonObj = body.optJSONObject("carInfo");
		if(carJsonObj != null) {
			bdm.carInfo = bdm.new CarInfo();
			bdm.carInfo.arriveStartStationNum = carJsonObj.optString("arriveStartStationNum");
			bdm.carInfo.arriveStartStationTime = carJsonObj.optString("arriveStartStationTime");
			bdm.carInfo.arrivetargetStationNum = carJsonObj.optString("arrivetargetStationNum");
			bdm.carInfo.arrivetargetStationTime = carJsonObj.optString("arrivetargetStationTime");
		}
		return bdm;
	}

	private void refresh(BusDynamicMode bdm) {
		line_time.setText(bdm.lineTime);
		line_name.setText(bdm.lineName);
		// The header shows the line's first and last station names, for example A-F for stations A
		// to F.
		first_end_station.setText(bdm.stationArray.get(0).stationName + "-" + bdm.stationArray.get(bdm.stationArray.size() - 1).stationName);
		price.setText("¥" + bdm.price);
		String startStation = "";
		String targetStation = "";
		// Start and target names are looked up by ID. An ID with no match leaves its name empty,
		// and when IDs repeat the last match wins.
		for(BusDynamicMode.StationMode sm : bdm.stationArray) {
			if(sm.stationID.equals(bdm.startStationID)) {
				startStation = sm.stationName;
			}
			if(sm.stationID.equals(bdm.targetStationID)) {
				targetStation = sm.stationName;
			}
		}
		start_target_station.setText(startStation + "-" + targetStation);
		start_station.setText(startStation);
		target_station.setText(targetStation);
		
		bus_dynamic_view.setData(bdm);
		
		// With no car, the boarding prompt keeps whatever visibility the previous poll gave it.
		if(bdm.carInfo == null) {
			arrive_start_station_time.setText("--");
			arrive_target_station_time.setText("--");
			arrive_start_station_num.setText("--");
		} else {
			// This is the number of minutes until the car reaches the start station, parsed as an
			// integer. One minute or less shows the boarding prompt.
			if(Integer.parseInt(bdm.carInfo.arriveStartStationTime) <= 1) {
				car_prompt.setText("车辆即将到站，请准备上车");
				car_prompt.setVisibility(View.VISIBLE);
			}else {
				car_prompt.setVisibility(View.INVISIBLE);
			}
			arrive_start_station_time.setText(bdm.carInfo.arriveStartStationTime + "分钟");
			arrive_target_station_time.setText(bdm.carInfo.arrivetargetStationTime + "分钟");
			Log.d("bus", "bdm.carInfo.ssss=" +bdm.carInfo.arriveStartStationNum);
			// The station count can be fractional while the car is between stations, so it is
			// rounded up for display; for example, 2.4 shows as 3.
			double statuNumber=Double.valueOf(bdm.carInfo.arriveStartStationNum);
			Log.d("bus", "bdm.carInfo.arriveStartStationNum=" +statuNumber);
			int stationsAway=(int) Math.ceil(statuNumber);
			Log.d("bus", "bdm.carInfo.int =" + stationsAway);
			arrive_start_station_num.setText(stationsAway+"");
		}
	}
}
