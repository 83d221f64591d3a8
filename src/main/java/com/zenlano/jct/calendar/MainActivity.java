/*
 * Shows a month calendar running from one year before to one year after the current time, with
 * today preselected, and hands the tapped date back to the activity that started it. onCreate sets
 * up the picker and registers this activity as its listener. onDateSelected puts the date into a
 * result intent and closes the screen.
 */
package com.zenlano.jct.calendar;

import android.content.Intent;
import android.os.Bundle;

import com.squareup.timessquare.CalendarPickerView;
import com.zenlano.jct.flight.FlightSearchActivity;
import com.zenlano.jct.normal.R;

import java.util.Calendar;
import java.util.Date;

import zenlano.kit.BaseActivity;

public class MainActivity extends BaseActivity implements CalendarPickerView.OnDateSelectedListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calender_activity_main);

		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		CalendarPickerView calendar_view = (CalendarPickerView) findViewById(R.id.calendar_view);
		calendar_view.init(lastYear.getTime(), nextYear.getTime())
				.withSelectedDate(new Date());
		calendar_view.setOnDateSelectedListener(this);
	}

	@Override
	public void onDateSelected(Date d) {
		Intent intent = new Intent(this, FlightSearchActivity.class);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		intent.putExtra("year", c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so a date in March is sent as 2.
		intent.putExtra("month", c.get(Calendar.MONTH));
		intent.putExtra("date", c.get(Calendar.DAY_OF_MONTH));
		intent.putExtra("timeMillis",c.getTimeInMillis());
		// The receiver gets the date both as separate year, month and day fields and as epoch
		// milliseconds.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onDateUnselected(Date date) {

	}
}
