/*
 * Lets the user pick a bus line, a direction, a start station and a target station, then opens
 * BusDynamicActivity for that choice. The full line list is fetched from the BusLine endpoint and
 * parsed by busLineCall. setBusLineSpinner keeps only the lines whose updown matches the direction
 * flag set by the two toggle buttons, and each toggle fetches the list again. Choosing a line
 * fills the start and target spinners from that line's two station lists. Each station choice then
 * disables the entries in the other spinner that would not keep the start before the target.
 */
package com.zenlano.jct.legacy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**客车搜索界面*/
public class BusSearchActivity extends BaseActivity 
	implements SpinnerWidget.SpinnerWidgetListener, View.OnClickListener {
	
	private SpinnerWidget busLineSpinner;
	
	private SpinnerWidget startStationSpinner;
	
	private SpinnerWidget targetStationSpinner;
	
	private ImageView choose_lineup;
	private ImageView choose_lindown;
	/**
	 * This is the direction filter, compared as a string with each line's updown: 0 for the up
	 * button and 1 for the down button.
	 */
	private int flag=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legacy_bus_d_bus_search_activity);
		choose_lineup=(ImageView) findViewById(R.id.choose_lineup);
		choose_lindown=(ImageView) findViewById(R.id.choose_lindow);
			choose_lineup.setOnClickListener(this);
			choose_lindown.setOnClickListener(this);
		busLineSpinner = (SpinnerWidget)findViewById(R.id.bus_line_spinner);
		busLineSpinner.swListener = this;
		
		startStationSpinner = (SpinnerWidget)findViewById(R.id.start_station_spinner);
		startStationSpinner.swListener = this;
		
		targetStationSpinner = (SpinnerWidget)findViewById(R.id.target_station_spinner);
		targetStationSpinner.swListener = this;
		
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras carry the keys of the current selections. updown comes from the line
				// entry's userData, which holds the line's direction string.
				Intent intent = new Intent(BusSearchActivity.this, BusDynamicActivity.class);
				intent.putExtra("lineID", busLineSpinner.listData.get(busLineSpinner.currentSelected).key);
				intent.putExtra("updown", busLineSpinner.listData.get(busLineSpinner.currentSelected).userData.toString());
				intent.putExtra("startStationID", startStationSpinner.listData.get(startStationSpinner.currentSelected).key);
				intent.putExtra("targetStationID", targetStationSpinner.listData.get(targetStationSpinner.currentSelected).key);
				startActivity(intent);
			}
		});
		
		loadData();
	}
	
	/**
	 * Every line is fetched regardless of direction; filtering by flag happens in
	 * setBusLineSpinner, so toggling the direction runs this request again.
	 */
	private void loadData() {
		ServerControl sc = new ServerControl(
				"http://203.0.113.10:18090/JCTApi/BusLine"
		);
		sc.serverListener = new ServerControl.ServerListener() {
			
			@Override
			public void serverFinish(ServerResult sr) {
				try {
					// On a continuing response, the prompt text and the line spinner are replaced.
					// A failure or a parse error leaves the screen as it was.
					if(sr.isContinue) {
						
						BusLineMode blm = busLineCall(sr.bodyData);
						((TextView)findViewById(R.id.prompt)).setText(blm.prompt);
						setBusLineSpinner(blm.lineArray);
					}
				} catch(Exception e) {}
			}
		};
		sc.startHttpControl();
	}
	
	/**
	 * Each line carries two station lists, "station" and "station1". A line whose response omits
	 * one of them is not offered: it has no start or no target to choose.
	 */
	public BusLineMode busLineCall(JSONObject body) throws Exception {
		BusLineMode blm = new BusLineMode();
		blm.prompt = body.optString("prompt");
		// With no busLine array, lineArray stays null.
		JSONArray lineArray =body.optJSONArray("busLine");
		
		if(lineArray != null) {
			blm.lineArray = new ArrayList<BusLineMode.LineMode>();
			int lineArraySize = lineArray.length();
			for(int i = 0; i < lineArraySize; i++) {
				JSONObject jsonObj = lineArray.getJSONObject(i);
				BusLineMode.LineMode lm = blm.new LineMode();
				lm.lineID = jsonObj.optString("lineID");
				lm.lineName = jsonObj.optString("lineName");
				lm.updown = jsonObj.optString("updown");
				
				JSONArray stationArray = jsonObj.optJSONArray("station");
				if(stationArray != null) {
					lm.stationArray = new ArrayList<BusLineMode.StationMode>();
					int stationArraySize = stationArray.length();
					for(int j = 0; j < stationArraySize; j++) {
						JSONObject stationJsonObj = stationArray.getJSONObject(j);
						BusLineMode.StationMode sm = blm.new StationMode();
						sm.stationID = stationJsonObj.optString("stationID");
						sm.stationName = stationJsonObj.optString("stationName");
						lm.stationArray.add(sm);
					}
				}
				
				JSONArray stationArray1 = jsonObj.optJSONArray("station1");
				if(stationArray1 != null) {
					lm.stationArray1 = new ArrayList<BusLineMode.StationMode>();
					int stationArraySize = stationArray1.length();
					for(int j = 0; j < stationArraySize; j++) {
						JSONObject stationJsonObj = stationArray1.getJSONObject(j);
						BusLineMode.StationMode sm = blm.new StationMode();
						sm.stationID = stationJsonObj.optString("stationID");
						sm.stationName = stationJsonObj.optString("stationName");
						lm.stationArray1.add(sm);
					}
				}
				
				if (lm.stationArray != null && lm.stationArray1 != null) blm.lineArray.add(lm);
			}
		}
		return blm;
	}
	
	/**
	 * The unfiltered list is kept so busLineSpinnerChange can find the full line behind a spinner
	 * entry.
	 */
	private ArrayList<BusLineMode.LineMode> lineModeArray;
	private void setBusLineSpinner(ArrayList<BusLineMode.LineMode> lineModeArray) {
		this.lineModeArray = lineModeArray;

		List<SpinnerWidget.SpinnerDataObject> busLineData = new ArrayList<SpinnerWidget.SpinnerDataObject>();
		for(BusLineMode.LineMode lm : lineModeArray) {
			
			// Only lines in the chosen direction become spinner entries, and each line's updown is
			// carried along as userData.
			if(lm.updown.equals(flag+"")){
				busLineData.add(
						busLineSpinner.new SpinnerDataObject(lm.lineID, lm.lineName, lm.updown)
					);
			}
		}
		busLineSpinner.setSpinnerData(busLineData);
		// After each reload, the first matching line is selected.
		busLineSpinner.select(0);
	}
	
	private void setStartStationSpinner(ArrayList<BusLineMode.StationMode> stationModeArray) {
		List<SpinnerWidget.SpinnerDataObject> startStationData = new ArrayList<SpinnerWidget.SpinnerDataObject>();
		for(BusLineMode.StationMode sm : stationModeArray) {
			startStationData.add(
				busLineSpinner.new SpinnerDataObject(sm.stationID, sm.stationName)
			);
		}
		startStationSpinner.setSpinnerData(startStationData);
	}
	
	private void setTargetStationSpinner(ArrayList<BusLineMode.StationMode> targetModeArray) {
		List<SpinnerWidget.SpinnerDataObject> targetStationData = new ArrayList<SpinnerWidget.SpinnerDataObject>();
		for(BusLineMode.StationMode sm : targetModeArray) {
			targetStationData.add(
				busLineSpinner.new SpinnerDataObject(sm.stationID, sm.stationName)
			);
		}
		targetStationSpinner.setSpinnerData(targetStationData);
	}
	
	/**
	 * A start entry is usable only when its index is below the target selection; for example, a
	 * target at 3 allows starts 0 to 2.
	 */
	private void updateStartStationSpinner() {
		int size = startStationSpinner.listData.size();
		for(int i = 0; i < size; i++) {
			if(i < targetStationSpinner.currentSelected) {
				startStationSpinner.listData.get(i).isUse = true;
			} else {
				startStationSpinner.listData.get(i).isUse = false;
			}
		}
		startStationSpinner.notifyDataSetInvalidated();
	}
	
	/**
	 * A target entry is usable only when its index is past the start selection; for example, a
	 * start at 2 enables targets from 3 onward.
	 */
	private void updateTargetStationSpinner() {
		int size = targetStationSpinner.listData.size();
		for(int i = 0; i < size; i++) {
			if(i > startStationSpinner.currentSelected) {
				targetStationSpinner.listData.get(i).isUse = true;
			} else {
				targetStationSpinner.listData.get(i).isUse = false;
			}
		}
		targetStationSpinner.notifyDataSetInvalidated();
	}

	@Override
	public void selected(SpinnerWidget sw, SpinnerWidget.SpinnerDataObject sdObj) {
		if(sw == busLineSpinner) {
			busLineSpinnerChange(sdObj);
		} else if(sw == startStationSpinner) {
			updateTargetStationSpinner();
		} else if(sw == targetStationSpinner) {
			updateStartStationSpinner();
		}
	}
	
	/**
	 * Both the lineID and the updown must match the entry's key and userData. Start choices come
	 * from station1 and targets from station, with the start preset to the first entry and the
	 * target preset to the last.
	 */
	private void busLineSpinnerChange(SpinnerWidget.SpinnerDataObject sdObj) {
		for(BusLineMode.LineMode lm : lineModeArray) {
			if(lm.lineID.equals(sdObj.key)) {
				if(lm.updown.equals(sdObj.userData)) {
					setStartStationSpinner(lm.stationArray1);
					setTargetStationSpinner(lm.stationArray);
					startStationSpinner.select(0);
					targetStationSpinner.select(targetStationSpinner.listData.size() - 1);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_lineup:
			flag=0;
			choose_lineup.setBackgroundResource(R.drawable.legacy_bus_busline_choose_line_2);
			choose_lindown.setBackgroundResource(R.drawable.legacy_bus_busline_choose_line_1);
			loadData();
			break;
		case R.id.choose_lindow:
			flag=1;
			choose_lineup.setBackgroundResource(R.drawable.legacy_bus_busline_choose_line_1);
			choose_lindown.setBackgroundResource(R.drawable.legacy_bus_busline_choose_line_2);
			loadData();
			break;

		default:
			break;
		}
	}
}
