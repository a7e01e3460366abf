/*
 * Keeps a Calendar in step with a date picker and a time picker. updateDateTime copies a Calendar
 * and pushes its fields into both pickers. The pickers' change callbacks then write each user
 * change back into mCalendar, which a caller reads to get the chosen moment.
 */
package com.fenvarix.salonkm.pickerwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.fenvarix.salonkm.R;

import java.util.Calendar;

/**
 * A date picker and a time picker side by side; mCalendar always holds what the two show.
 */
public class DateTimePicker extends LinearLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	public Calendar mCalendar = Calendar.getInstance();
	DatePicker datePicker;
	TimePicker timePicker;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.datetimepicker, this, true);
		datePicker = (DatePicker) findViewById(R.id.DatePicker);
		timePicker = (TimePicker) findViewById(R.id.TimePicker);
		// The date picker's listener is attached by init inside updateDateTime, so only the time
		// listener is set here.
		timePicker.setOnTimeChangedListener(this);
		updateDateTime(mCalendar);
	}

	public void updateDateTime(Calendar c) {
		// A copy, so the caller's Calendar changes only when it takes mCalendar back.
		mCalendar = (Calendar) c.clone();
		// Calendar.MONTH is zero-based, as DatePicker expects, so no adjustment is needed: March
		// is 2 in both.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
	}

	public void reset() {
		updateDateTime(Calendar.getInstance());
	}

	public void setIs24HourView(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Only the year, month and day change here; the hour and minute stay as they were last
		// set.
		mCalendar.set(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mCalendar.set(Calendar.MINUTE, minute);
	}
}
