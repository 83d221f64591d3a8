/*
 * Holds the same flight search form as a view that can be placed inside another screen: it
 * inflates flight_search_activity2, restores the last cities saved as "name/code", shows the
 * current date and opens the city and date pickers. A view gets no activity results, so the
 * pickers are started through the hosting Activity, which has to pass its results on to
 * activityResule for the fields and labels to update. The radio group sets searchType, and submit
 * validates either the flight number or the cities before starting
 * SearchResultListForFlightActivity.
 */
package com.zenlano.jct.flight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.BaseView;
import com.zenlano.jct.calendar.MainActivity;
import com.zenlano.jct.flight.citylist.CityActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.SharepreferenceFile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FlightSearchView extends BaseView implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The hosting context; the constructor and the picker calls cast it to Activity, so this view
	 * works only inside an Activity.
	 */
	private Context mContext;
	/**
	 * The host's result callback hands these codes back to activityResule, so the host must not
	 * use 0 or 1 for requests of its own.
	 */
	private static final int REQUEST_DATE_ACTIVITY = 0;
	private static final int REQUEST_CITY_ACTIVITY = 1;
	private String arriveCityCode;
	private Button btn_submit;
	private EditText et_flight_number;

	/** 当前打开城市界面，是选择出发城市还是到达城市 **/
	private int type;

	private LinearLayout ll_flight_number;
	private LinearLayout ll_depart_arrive;
	private SimpleDateFormat yearFormat;
	private SimpleDateFormat monthFormat;
	private String date;
	private String intentDate;
	private int searchType;
	private TextView tv_depart_city;
	private TextView tv_arrive_city;
	private Calendar backCal;
	private TextView tv_date;
	private ImageView iv_convert;
	private String departCityName;
	private String departCityCode;
	private String arriveCityName;
	private int isFrom;
	/**
	 * Root of the inflated layout; every widget is looked up inside it rather than on this view.
	 */
	private View v;

	public FlightSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		v = LayoutInflater.from(context).inflate(
				R.layout.flight_search_activity2, null);
		this.addView(v);
		String startData = SharepreferenceFile.readFlightStartCity();
		String endDatString = SharepreferenceFile.readFlightEndCity();

		// Both stored strings must contain a "/" between name and code; an empty value leaves that
		// city null until the user picks one.
		if (!TextUtils.isEmpty(endDatString)) {
			arriveCityName = endDatString.split("/")[0];
			arriveCityCode = endDatString.split("/")[1];
		}
		if (!TextUtils.isEmpty(startData)) {
			departCityName = startData.split("/")[0];
			departCityCode = startData.split("/")[1];
		}

		// Route mode is the default, so submit checks the cities until the radio group switches to
		// flight-number mode.
		searchType = 1;
		backCal = Calendar.getInstance();
		yearFormat = new SimpleDateFormat("yyyy年");
		monthFormat = new SimpleDateFormat("MM月dd日");
		isFrom = ((Activity) context).getIntent().getIntExtra("isFrom", -1);
		initWidget();
		bindListener();
	}

	private void initWidget() {
		iv_convert = (ImageView) v.findViewById(R.id.iv_convert);
		ll_flight_number = (LinearLayout) v
				.findViewById(R.id.ll_flight_number);
		ll_depart_arrive = (LinearLayout) v.findViewById(R.id.ll_depart_arrive);
		et_flight_number = (EditText) v.findViewById(R.id.et_flight_number);

		tv_depart_city = (TextView) v.findViewById(R.id.tv_depart_city);
		tv_arrive_city = (TextView) v.findViewById(R.id.tv_arrive_city);
		tv_depart_city.setText(departCityName);
		tv_arrive_city.setText(arriveCityName);

		tv_date = (TextView) v.findViewById(R.id.tv_date);
		// Runs after tv_date is found because it sets that label; backCal still holds the current
		// time here.
		updateDateWidget(0, backCal.getTimeInMillis());
		btn_submit = (Button) v.findViewById(R.id.btn_submit);
	}

	private void bindListener() {
		tv_depart_city.setOnClickListener(this);
		tv_arrive_city.setOnClickListener(this);
		iv_convert.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		et_flight_number.setOnKeyListener(keyListener);

		RadioGroup mRadioGroup1 = (RadioGroup) v
				.findViewById(R.id.mainRadioGroup);
		mRadioGroup1.setOnCheckedChangeListener(this);

		v.findViewById(R.id.dateLayout).setOnClickListener(this);

	}

	/**
	 * The result goes to the hosting Activity's callback, not to this view, and takes effect only
	 * if the host forwards it to activityResule.
	 */
	private void openCityWidget(int type) {
		Intent intent = new Intent(mContext, CityActivity.class);
		intent.putExtra("type", type);
		((Activity) mContext).startActivityForResult(intent,
				REQUEST_CITY_ACTIVITY);
	}

	/** 更新日期控件 **/
	private void updateDateWidget(long departTime, long backTime) {
		// Shown as yyyy年MM月dd日 by joining two formats, and stored in intentDate as yyyy-MM-dd for
		// the result screen.
		backCal.setTimeInMillis(backTime);
		Date departDate = backCal.getTime();
		date = yearFormat.format(departDate) + monthFormat.format(departDate);
		intentDate = new SimpleDateFormat("yyyy-").format(departDate)
				+ new SimpleDateFormat("MM-dd").format(departDate);
		tv_date.setText(date);
	}

	/**
	 * Returns "0" when both cities are set and their names differ, otherwise the message for the
	 * alert dialog.
	 */
	private String checkUserInputValues() {

		if (departCityName == null)
			return "请选择出发城市";
		if (arriveCityName == null)
			return "请选择到达城市";
		if (departCityName.equals(arriveCityName))
			return "请输入不同的出发地和目的地";

		return "0";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {

		// Switching tabs only toggles which input row is visible; text already typed in the hidden
		// row is kept.
		case R.id.btn_search_flight:

			searchType = 0;
			ll_depart_arrive.setVisibility(View.GONE);
			ll_flight_number.setVisibility(View.VISIBLE);

			break;
		case R.id.btn_search_depart_arrive:
			searchType = 1;
			ll_depart_arrive.setVisibility(View.VISIBLE);
			ll_flight_number.setVisibility(View.GONE);

			break;

		default:
			break;
		}

	}

	/**
	 * The parameter v shadows the layout field v, so the switch reads the id of the clicked
	 * widget; bindListener registering this for clicks means BaseView must be a click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_depart_city:
			type = 0;
			openCityWidget(0);
			break;
		// Names and codes are swapped as pairs so each name stays with its code.
		case R.id.iv_convert:
			String cityName = departCityName;
			departCityName = arriveCityName;
			arriveCityName = cityName;
			tv_depart_city.setText(departCityName);
			tv_arrive_city.setText(arriveCityName);

			String cityCode = departCityCode;
			departCityCode = arriveCityCode;
			arriveCityCode = cityCode;
			break;
		case R.id.tv_arrive_city:
			type = 1;
			openCityWidget(1);
			break;

		case R.id.dateLayout:
			Intent serverIntent = new Intent(mContext,
					MainActivity.class);
			((Activity) mContext).startActivityForResult(serverIntent,
					REQUEST_DATE_ACTIVITY);
			break;
		case R.id.btn_submit: {
			switch (searchType) {
			case 0:

				// At least two characters are required; this branch sends searchType "1" and the
				// route branch sends "0", the reverse of this field's values.
				String tempString = et_flight_number.getText().toString();
				if (tempString == null || tempString.length() < 2) {
					DialogUtils
							.showToastMsg(mContext
									.getString(R.string.search_flight_number_length_prompt));
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext,
							SearchResultListForFlightActivity.class);
					intent.putExtra("searchType", "1");
					intent.putExtra("searchStr", tempString);
					intent.putExtra("date", intentDate);
					mContext.startActivity(intent);
				}
				break;
			case 1:
				String msg = checkUserInputValues();
				// A message other than "0" stops here, before the cities are saved or the search
				// starts.
				if (!"0".equals(msg)) {
					DialogUtils.showAlertMsg(mContext, msg);
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext,
						SearchResultListForFlightActivity.class);
				intent.putExtra("searchType", "0");
				intent.putExtra("departCityName", departCityName);
				intent.putExtra("departCityCode", departCityCode);
				intent.putExtra("arriveCityName", arriveCityName);
				intent.putExtra("arriveCityCode", arriveCityCode);
				intent.putExtra("date", intentDate);
				// Saving on submit also keeps a swap made with iv_convert for the next time the
				// view is built.
				SharepreferenceFile.saveFlightStartCity(departCityName + "/"
						+ departCityCode);
				SharepreferenceFile.saveFlightEndCity(arriveCityName + "/"
						+ arriveCityCode);
				mContext.startActivity(intent);
				break;
			}
		}
			break;
		}

	}

	/**
	 * Handles only the key-down of Enter and consumes it whether or not a search starts; the
	 * search runs only while the input method is active, after the keyboard is hidden.
	 */
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// 软键盘确认按钮
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					String searchString = et_flight_number.getText()
							.toString();
					if (searchString.length() < 2) {
						DialogUtils
								.showToastMsg(mContext
										.getString(R.string.search_flight_number_length_prompt));
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext,
								SearchResultListForFlightActivity.class);
						intent.putExtra("searchType", "1");
						intent.putExtra("searchStr", searchString);
						intent.putExtra("date", intentDate);
						mContext.startActivity(intent);
					}
				}

				return true;
			}
			return false;
		}
	};

	/**
	 * Must be called from the hosting Activity's onActivityResult with the arguments unchanged; a
	 * date result updates the shown date from "timeMillis", and a city result fills the side
	 * chosen by type, set in onClick before the picker opened, then saves it as "name/code".
	 */
	public void activityResule(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_DATE_ACTIVITY) {
				updateDateWidget(0, data.getExtras().getLong("timeMillis"));
			} else if (requestCode == REQUEST_CITY_ACTIVITY) {
				Bundle b = data.getExtras();
				String cityName = b.getString("cityName");
				String cityCode = b.getString("cityCode");
				if (type == 0) { // 当前选择是出发城市
					departCityName = cityName;
					departCityCode = cityCode;
					SharepreferenceFile
							.saveFlightStartCity(departCityName + "/"
									+ departCityCode);
					tv_depart_city.setText(cityName);

				} else if (type == 1) {
					arriveCityName = cityName;
					arriveCityCode = cityCode;
					SharepreferenceFile.saveFlightEndCity(arriveCityName + "/"
							+ arriveCityCode);
					tv_arrive_city.setText(cityName);
				}

			}
		}
	}

}
