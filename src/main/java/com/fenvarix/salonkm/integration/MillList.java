/*
 * Turns the JSON appointment array from the "json" extra into MillObj rows and shows them in a
 * list. Each entry's "date" and "time" are joined and parsed as "MM/dd/yyyy HH:mm", then formatted
 * again for display. initAfterLoad builds the screen whether or not parsing succeeded. With no
 * rows, it shows an alert that closes the activity. Otherwise, tapping a row stores it in
 * ApptDesc.obj, finishes this activity and opens ApptDesc.
 */
package com.fenvarix.salonkm.integration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.header.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MillList extends Activity {
	ListView lv;
	ImageButton menuButton1, menuButton2, menuButton3,
			menuButton4;
	List<MillObj> dataList;
	TextView tvcontent, tvtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<MillObj>();
		lv = new ListView(this);
		try {

			// A missing key in any entry throws and ends the whole loop. The entries read before it
			// are still listed.
			array = new JSONArray(getIntent().getStringExtra("json"));
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i); // To get One Object

				MillObj oneRow = new MillObj();
				oneRow.apptId = obj.getInt("appt_id");
				oneRow.apptService = obj.getString("service");
				oneRow.empName = obj.getString("emp");
				String date = obj.getString("date");
				String time = obj.getString("time");
				
				// Joins month/day/year and 24-hour time with a space, so a time of 14:05 is
				// displayed later as 02:05 PM.
				oneRow.date = parseDate(date+" "+time);
				SimpleDateFormat sdf = new SimpleDateFormat();
				// "hh" with "a" gives a 12-hour clock plus AM/PM, and "MMM" uses the default
				// locale's short month name.
				sdf.applyPattern("dd MMM, yyyy hh:mm a");
				oneRow.apptDate = sdf.format(oneRow.date);
				
				dataList.add(oneRow);
			}
			initAfterLoad();
		} catch (JSONException e) {
			e.printStackTrace();
			// Still builds the screen after a JSON error, so the rows read so far, or the
			// empty-list alert, are shown.
			initAfterLoad();
		}
	}

	/**
	 * Used only as loop temporaries inside onCreate.
	 */
	JSONArray array;
	JSONObject obj;

	/**
	 * Turns "yyyy-MM-dd HH:mm:ss" into the display pattern, and returns "" if parsing fails.
	 */
	String changeDateFormat(String oldDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = "";
		try {
			Date d = sdf.parse(oldDate);
			sdf.applyPattern("dd MMM, yyyy hh:mm a");
			s = sdf.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	// Parses "MM/dd/yyyy HH:mm"; falls back to the current time on failure
	Date parseDate(String oldDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		Date date;
		try {
			date = sdf.parse(oldDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// A row that fails to parse gets the current time, so both its display time and its
			// calendar event are built around now.
			date = new Date();
		}
		return date;
	}

	void initAfterLoad() {
		setContentView(R.layout.custom_list_view);

		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "CHECK APPT");

		ListBaseAdapter flb = new ListBaseAdapter(getApplicationContext(),
				dataList);

		// An empty list, for example when the first entry lacks a key, triggers an alert whose OK
		// button closes this screen.
		if (dataList.size() == 0) {
			showAlertAndExit("No Appointments found", 1);
		} else {
			lv = (ListView)findViewById(R.id.androidlist);
			lv.setAdapter(flb);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent i = new Intent(MillList.this, ApptDesc.class);
					// The row is handed over through the static field rather than the Intent, so
					// it must be set before startActivity.
					ApptDesc.obj = dataList.get(position);
					// Finishing first removes the list from the back stack, so going back from
					// ApptDesc does not return here.
					finish();
					startActivity(i);
				}
			});
		}
	}

	void showAlertAndExit(String msg, final int exit) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any flag other than 1 only dismisses the dialog.
				if (exit == 1) {
					MillList.this.finish();
				}
			}
		});
		dialog.create().show();
	}

	public class ListBaseAdapter extends BaseAdapter {
		private List<MillObj> list;
		private LayoutInflater mInflater;
		int pos;

		public ListBaseAdapter(Context context, List<MillObj> list) {
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the index, not the MillObj, and no shown code relies on it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are read from the activity's dataList, which is the same list the adapter was
			// built with.
			pos = position;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.custom_row, null);
				// holder is a single field of the activity; new rows get a fresh holder, while
				// recycled rows reuse the one stored in their tag.
				holder = new ViewHolder();

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {

				MillObj row = dataList.get(pos);

				holder.text = (TextView) convertView.findViewById(R.id.make);

				holder.text.setText(row.apptService);

				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.date.setText(row.apptDate);
				holder.status = (TextView) convertView
						.findViewById(R.id.status);
				// Cleared on every bind so a recycled row does not keep the old text.
				holder.status.setText("");
				// The tag is set after binding, so the next recycle of this view can read it back.
				convertView.setTag(holder);
			} catch (Exception e) {

			}
			return convertView;
		}
	}

	ViewHolder holder;

	static class ViewHolder {
		TextView text, date, status;
	}
}
