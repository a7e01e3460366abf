/*
 * Shows one appointment, passed in through the static apptObj, in a form whose editable fields and
 * buttons depend on the appointment's status code. Confirmed appointments can be added to the
 * device calendar. For Recommended appointments, a checklist dialog is built from the split
 * recommendations string, and Save posts the checked items. Codes outside 3 to 6 keep editable
 * fields and a Cancel button that cancels the appointment after confirmation. The post and the
 * cancel run on one AsyncTask chosen by tasktoDo, and on success this screen closes and reopens
 * AppointmentList, which loads the list fresh.
 */
package com.fenvarix.salonkm.appointments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.ServerMethod;
import com.fenvarix.salonkm.constants.Globals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** This activity is about showing appointments information in more detail.
 */
public class ApptInfo extends Activity {
	EditText name;
	EditText email;
	EditText phone;
	EditText req;
	EditText providers;
	EditText info;
	EditText recNotes;
	Button send;
	Button clear;
	String[] items;
	/**
	 * Must be set before this activity starts, since onCreate fills the whole form from it.
	 */
	public static ApptObj apptObj;
	String userid;
	String status;
	String infod;
	String reqd;
	String named;
	String emaild;
	String phoned;
	String provid;
	Button dateTime;
	TextView cancelled;
	Button date;
	Button time;
	Calendar mCal;
	TextView tv;
	Date date1;
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;
	int statusInt;
	/**
	 * Selects the task's job: 0 cancels the appointment, and any other value (default -1) posts
	 * the checked recommendations.
	 */
	int tasktoDo=-1;
	String dateTimeStr;
	/**
	 * Recommendation texts the user has checked, in the order they were checked; they are joined
	 * with semicolons when posted.
	 */
	List<String> checked=new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.reserv);
		name=(EditText)findViewById(R.id.name);
		email=(EditText)findViewById(R.id.email);
		phone=(EditText)findViewById(R.id.phone);
		req=(EditText)findViewById(R.id.request);
		info=(EditText)findViewById(R.id.info);
		providers=(EditText)findViewById(R.id.providers);
		send=(Button)findViewById(R.id.send);
		clear=(Button)findViewById(R.id.clear);
		cancelled=(TextView)findViewById(R.id.cancelled);
		dateTime=(Button)findViewById(R.id.dateTime);
		recNotes=(EditText)findViewById(R.id.recommendationNotes);
		clear.setText("Cancel");
		send.setText("Save");

		name.setText(apptObj.getName());
		email.setText(apptObj.getEmail());
		phone.setText(apptObj.getPhone());
		req.setText(apptObj.getService());
		info.setText(apptObj.getAddlInfo());
		userid=apptObj.getDeviceId();
		status=apptObj.getStatus();
		providers.setText(apptObj.getServiceProviders());
		statusInt=apptObj.getStatusInt();
		try {
			// Expects month/day/year hour:minute with AM/PM, single-digit parts allowed. On a
			// parse failure date1 stays null, which the Save handler checks before adding the
			// appointment to the calendar.
			date1=new SimpleDateFormat("M/d/yyyy h:m a",Locale.ENGLISH).parse(apptObj.getApptDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Code 3 (Cancelled) makes the form read-only and hides both buttons, leaving only the
		// cancelled notice.
		if(statusInt==3)
		{
			name.setEnabled(false);
			email.setEnabled(false);
			phone.setEnabled(false);
			req.setEnabled(false);
			info.setEnabled(false);
			providers.setEnabled(false);
			clear.setVisibility(TextView.GONE);
			send.setVisibility(TextView.GONE);
			cancelled.setText("This appointment is cancelled.");
			cancelled.setVisibility(TextView.VISIBLE);
		}
		else if(statusInt==4)
		{
			// Code 4 (Confirmed) makes the form read-only, shows the date on the date button and
			// turns Save into the calendar action handled in the send listener.
			clear.setVisibility(TextView.GONE);
			send.setText("Add to your Calendar");

			name.setEnabled(false);
			email.setEnabled(false);
			phone.setEnabled(false);
			req.setEnabled(false);
			info.setEnabled(false);
			providers.setEnabled(false);
			dateTime.setText(apptObj.getApptDate());
		}
		else if(statusInt==5)
		{
			// Code 5 (Recommended): the date button opens the checklist, the notes are shown
			// read-only and Save posts the choices.
			dateTime.setText("Select Recommendations");
			recNotes.setVisibility(View.VISIBLE);
			recNotes.setText("Notes: "+apptObj.getRecommendationNotes());
			recNotes.setEnabled(false);
			clear.setVisibility(TextView.GONE);
			send.setText("Respond");
		}
		else if(statusInt==6)
		{
			// Code 6 (Responded) hides both buttons; the date button only lists the stored
			// response.
			dateTime.setText("Responded");

			clear.setVisibility(TextView.GONE);
			send.setVisibility(TextView.GONE);
		}
		// Codes 5 and 6 share the read-only fields, and any other code not handled above keeps
		// them editable.
		if(statusInt==5||statusInt==6)
		{
			name.setEnabled(false);
			email.setEnabled(false);
			phone.setEnabled(false);
			req.setEnabled(false);
			info.setEnabled(false);
			providers.setEnabled(false);
		}

		mCal=Calendar.getInstance();
		// An unreadable date leaves mCal at the current time.
		if(date1!=null)
			mCal.setTime(date1);


		dateTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The dialog opens only for codes 5 and 6, and onCreateDialog does not examine the
				// id passed here.
				if(statusInt==5||statusInt==6)
					ApptInfo.this.showDialog(5);
			}
		});
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The Save button acts only for code 4, which adds the appointment to the
				// calendar when its date could be read, and code 5, which needs at least one
				// recommendation checked. For other codes it does nothing.
				if(statusInt==4){
					if(date1==null)
						Globals.showAlert(ApptInfo.this, "Error", "The appointment time could not be read.");
					else
						addApptToCalendar();
				}
				else if(statusInt==5)
				{

					if(checked.size()==0)
					{	
						Globals.showAlert(ApptInfo.this, "Error", "Please select atleast one recommendation");
					}else{
						new DownloadFilesTask().execute();
					}
				}
			}
		});

		clear.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ApptInfo.this);
				builder.setMessage("Are you sure you want to cancel the appointment?")
				.setTitle("Cancel")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Yes starts the same task, which then sends a cancel instead of the checked
						// recommendations.
						tasktoDo=0;
						new DownloadFilesTask().execute();
					}
				})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();


			}
		});
	}

	/**
	 * Activity.showDialog calls this only the first time an id is shown and reuses the dialog
	 * after that. As a result, items is built and checked is reset once per activity, and later
	 * openings keep earlier checks. Items come from splitting on semicolons, so "Cut;Color;Trim"
	 * gives three entries. Code 6 lists the stored response without checkboxes, and code 5 shows a
	 * checklist that updates checked.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {



		if(statusInt==5)
			items=apptObj.getRecommendations().split(";");
		else if(statusInt==6)
		{
			items=apptObj.getResponse().split(";");
		}
		checked=new ArrayList<>();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);


		alert.setTitle("Recommendations");

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing.
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing
			}
		});
		if(statusInt==6)
		{
			alert.setItems(items, null);
		}
		else
			alert.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					// Adds an item on check, skipping one already present, and removes it on
					// uncheck. For example, checking Cut then Trim gives [Cut, Trim], and
					// unchecking Cut leaves [Trim].
					if (isChecked && !checked.contains(items[which])) {
						// If the user checked a new item, add it to the selected items
						checked.add(items[which]);
					} else {
						// Otherwise remove it from the selected items
						checked.remove(items[which]);
					}
				}
			});

		return alert.create();



	}

	@Override
	public void onBackPressed() {
		// AppointmentList finished itself before opening this screen, so back leaves both screens
		// instead of returning to the list.
		finish();
	}

	/*
	 * Method to send the appointment to the installed calendar.
	 */
	void addApptToCalendar()
	{

		// ACTION_EDIT with the event item type asks a calendar app to edit a new event prefilled
		// from these extras.
		Intent intent = new Intent(Intent.ACTION_EDIT); 
		intent.setType("vnd.android.cursor.item/event"); 
		// The event runs from 30 minutes before to 30 minutes after the appointment time:
		// 30*60*1000 is 1,800,000 ms on each side, one hour in total.
		intent.putExtra("beginTime", date1.getTime()-30*60*1000); 
		intent.putExtra("allDay", false); 
		// Makes the event repeat once a year.
		intent.putExtra("rrule", "FREQ=YEARLY"); 
		intent.putExtra("endTime", date1.getTime()+30*60*1000); 
		intent.putExtra("title", "Appointment of "+getResources().getString(R.string.app_name)); 
		startActivity(intent);	
	}
	
	/*
	 * Task that posts the selected recommendations of the appointment to the server, or cancels the
	 * appointment when tasktoDo is 0.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog pd;
		String title;

		/**
		 * Shows the outcome. Only on success does OK close this screen and start AppointmentList,
		 * so the list is fetched again with the change; on failure the user stays here and can
		 * retry.
		 */
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			pd.cancel();
			AlertDialog.Builder builder = new AlertDialog.Builder(ApptInfo.this);
			title="Edit Appointment";
			String msg="Your response has been recorded.";
			if(!result)
			{
				msg="Error occured. Please try again.";
			}
			builder.setMessage(msg)
			.setTitle(title)
			.setCancelable(false)
			.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					if(result)
					{
						finish();
						startActivity(new Intent(ApptInfo.this,AppointmentList.class));
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(ApptInfo.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			ServerMethod sm=new ServerMethod();
			if(tasktoDo==0)
			{
				// The same cancel that Reservation sends: no reply, or "not" in it, is a failure.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("action", "Delete"));
				nameValuePairs.add(new BasicNameValuePair("appdate", apptObj.getApptDate()));
				nameValuePairs.add(new BasicNameValuePair("appointment_id", apptObj.getApptId()));
				String txt=sm.cancelAppt("https://booking.example/wsappointments/appointments_add_edit/52/286/",nameValuePairs);
				return !(txt.length()==0 || txt.contains("not") || txt.contains("Not"));
			}
			// Joins checked with semicolons and then drops the trailing one, so [Cut, Trim]
			// becomes "Cut;Trim;" and then "Cut;Trim".
			String recommend="";
			for(int i=0;i<checked.size();i++)
			{
				recommend+=checked.get(i)+";";
			}
			if(recommend.endsWith(";"))
				recommend=recommend.substring(0,recommend.length()-1);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("response",recommend ));
			// The appointment id goes in the path and the joined choices in the response field;
			// any reply containing "true" counts as success.
			String response=sm.postData("https://salonapi.example/wsappointments/appointment_set_response/"+apptObj.getApptId()+"/",nameValuePairs);
			return response.contains("true");
		}
	}

}
