/*
 * Fetches the appointment list from the server on a background task, parses the JSON array into
 * ApptObj records and shows them in a list whose rows display name, date and status. When the
 * static flag is 1, a notice dialog comes first and its OK button starts the load; otherwise
 * loading starts at once. Tapping a row finishes this activity and hands the chosen ApptObj to the
 * next screen through a static field. Status code 2 goes to Reservation and every other code goes
 * to ApptInfo.
 */
package com.fenvarix.salonkm.appointments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.gson.Gson;
import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.Reservation;
import com.fenvarix.salonkm.ServerMethod;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.header.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This activity shows appointments for the current user.
 */
public class AppointmentList extends Activity
{
	/**
	 * When 1, onCreate shows the notice before loading and resets the flag to 0, so later openings
	 * load directly until it is set to 1 again.
	 */
	public static int shouldShowAlert;
	JSONObject obj;
	JSONArray array;
	ListView lv;
	/**
	 * Filled by parseJSON on the background thread, and read by the adapter and click handler only
	 * after onPostExecute, so the list is complete before any view reads it.
	 */
	List<ApptObj> apptList;
	ImageButton imageButton1;
	ImageButton imageButton2;
	ImageButton imageButton3;
	ImageButton imageButton4;
	ViewHolder holder;
	TextView tvtitle;
	TextView tvcontent;
	List<String> times;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		times=new ArrayList<String>();

		// Obtain the shared Tracker instance.
		GoogleAnalytics.getInstance(this).getTracker(Globals.GOOGLE_ANALYTICS_ID).sendView("/AppointmentList");
		lv=new ListView(this);
		apptList=new ArrayList<>();

		if(shouldShowAlert==1)
		{
			String alertText="Please Note: Only appointments that are made through your mobile device will be shown - appointments made directly with the salon will not be listed.";
			showAlert(alertText);
			shouldShowAlert=0;
		}
		else
		{
			// The notice was already shown, so load the appointments right away.
			new DownloadFilesTask().execute();
		}
	}
	
	/**
	 * Builds one ApptObj per element of the server's JSON array and appends it to apptList.
	 * getString throws when a key is missing, and the catch then ends the loop: records parsed
	 * before the bad one stay, and the rest are dropped.
	 */
	void parseJSON(String resp) {
		try {
			JSONArray array=new JSONArray(resp);
			for (int i = 0; i < array.length(); i++) {
				obj=array.getJSONObject(i);
				ApptObj apptObj=new ApptObj();
				apptObj.setApptId(obj.getString("appointment_id"));
				apptObj.setName(obj.getString("user_name"));
				apptObj.setEmail(obj.getString("user_email"));
				apptObj.setPhone(obj.getString("user_phone"));
				apptObj.setService(obj.getString("user_service"));
				apptObj.setApptDate(obj.getString("user_appoinment_date"));
				apptObj.setApptText(obj.getString("user_appoinment_text"));
				apptObj.setAddlInfo(obj.getString("user_info"));
				apptObj.setDeviceId(obj.getString("user_device_id"));
				apptObj.setStatus(obj.getString("status_reservation"));
				apptObj.setServiceProviders(obj.getString("service_providers"));
				apptObj.setRecommendations(obj.getString("recommendations"));
				apptObj.setRecommendationNotes(obj.getString("appointment_recommended_notes"));
				apptObj.setResponse(obj.getString("response"));
				// The text status is also stored as a numeric code, and the click handler and
				// ApptInfo switch on that code.
				apptObj.setStatusInt(getStatusInt(apptObj.getStatus()));
				apptList.add(apptObj);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps status text to a code: New 2, Cancelled 3, Confirmed 4, Recommended 5, Responded 6, and
	 * any other text 1. The match is case-sensitive, so "Confirmed" yields 4 while "confirmed"
	 * falls through to 1.
	 */
	int getStatusInt(String status)
	{
		int statusInt=1;
		if(status.equals("New"))
			statusInt=2;
		else if(status.equals("Confirmed"))
			statusInt=4;
		else if(status.equals("Cancelled"))
			statusInt=3;
		else if(status.equals("Recommended"))
			statusInt=5;
		else if(status.equals("Responded"))
			statusInt=6;
		return statusInt;
	}
	
	public class ListBaseAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		int pos;
		public ListBaseAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return apptList.size();
		}

		/**
		 * Returns the position itself rather than the ApptObj; the click handler reads apptList by
		 * position instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}


		public View getView(final int position, View convertView, ViewGroup parent) {
			pos=position;

			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.custom_row, null);

				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.make);
				holder.date = (TextView)convertView.findViewById(R.id.date);
				holder.status=(TextView)convertView.findViewById(R.id.status);
				convertView.setTag(holder);
			}
			else
			{
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			try{
				// Any exception while binding is caught, so a row view is still returned.
				ApptObj apptObj= apptList.get(position);
				holder.text.setText(apptObj.getName());
				holder.date.setText(apptObj.getApptDate());
				holder.status.setText(apptObj.getStatus());
				// The server's New status is shown to the user as Pending, and every other status
				// is shown as received.
				if(apptObj.status.equals("New"))
					holder.status.setText("Pending");
			}catch(Exception e)
			{

			}

			return convertView;
		}

	}
	
	/*
	 * When we finish loading our Appointments list, we show it on the list.
	 * This is the method that sets the UI in proper format.
	 */
	void initAfterLoad()
	{
		// The layout is set only after loading, so until then the progress dialog is shown over a
		// window with no content.
		setContentView(R.layout.custom_list_view);
		Header header=(Header)findViewById(R.id.header);
		header.setActivityAndTitle(this, "CHECK APPT");
		ListBaseAdapter flb=new ListBaseAdapter(this);
		// When nothing was loaded, exit code 1 makes the dialog's OK close this activity instead
		// of showing an empty list.
		if(apptList.size()==0)
			showAlertAndExit("No Appointments found",1);
		else
		{
		lv=(ListView)findViewById(R.id.androidlist);
		lv.setAdapter(flb);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				ApptObj apptObj= apptList.get(position);
				// Code 2 (New) hands the record and its code to Reservation through static fields,
				// which are set before startActivity.
				if(apptObj.getStatusInt()==2){
					Intent i=new Intent(AppointmentList.this,Reservation.class);

					Reservation.apptObj=apptObj;
					Reservation.statusInt=apptObj.getStatusInt();
					// finish runs before startActivity, so pressing back on the next screen does
					// not return to this list.
					finish();
					startActivity(i);
				}
				else
				{
					Intent i=new Intent(AppointmentList.this,ApptInfo.class);
					ApptInfo.apptObj=apptObj;
					finish();
					startActivity(i);
				}
			}
		});
		}
	}
	
	
	<T> T parseJSON(String resp,Class<T> type)
	{
		// Generic Gson conversion of a JSON string into the given class, separate from the
		// org.json parsing above.
		Gson gson=new Gson();
		return gson.fromJson(resp, type);
	}
	
	/*
	 * Showing alerts on the screen.
	 */
	void showAlertAndExit(String msg,final int exit)
	{
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only exit 1 closes the activity; any other value just dismisses the dialog.
				if(exit==1)
					finish();
			}
		});
		dialog.create().show();
	}
	
	void showAlert(String msg)
	{
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Loading waits for this OK, so the appointments are fetched only after the notice
				// has been acknowledged.
				new DownloadFilesTask().execute();
			}
		});
		dialog.create().show();
	}
	
	/*
	 * Task for loading appointments from the server.
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Boolean> {
		ProgressDialog pd;

		/**
		 * Runs on the main thread after doInBackground has filled apptList. It dismisses the
		 * progress dialog and then builds the list UI.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.cancel();
			initAfterLoad();
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(AppointmentList.this);
			pd.setMessage("Loading appointments...");
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			ServerMethod sm=new ServerMethod();
			// The network call and the parsing both run here, off the main thread, and parsing
			// writes straight into apptList.
			String response=sm.getAppointmentsList();
			parseJSON(response);
			return null;
		}
	}

	
	
	/*
	 * Holds the views of one appointment row in the list.
	 */
	static class ViewHolder {
		TextView text;
		TextView date;
		TextView status;
	}
	
}
