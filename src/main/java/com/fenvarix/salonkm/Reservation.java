/*
 * Shows an appointment request form that can submit a new request, edit an existing one, or, when
 * locked, only display it. The static statusInt and apptObj outlive any one instance, and onCreate
 * uses them to choose the mode, fill the fields and wire the buttons. Send and Cancel pass the
 * form to DownloadFilesTask, which posts it through ServerMethod off the UI thread and reports the
 * outcome in a dialog that closes the screen on success. The date comes only from the date-time
 * dialog, which keeps the Calendar c and the button text in step.
 */
package com.fenvarix.salonkm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.fenvarix.salonkm.appointments.ApptObj;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.pickerwidget.DateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Reservation extends Activity {

	/**
	 * info and providers may be left empty; the other four fields must be filled before Send goes
	 * ahead.
	 */
	EditText name,email,phone,req,info,providers;
	Button dateTime,clear,send;
	TextView tv;
	
	/**
	 * Calendar the picker opens on: the current time, the stored appointment time in edit mode, or
	 * the last value picked.
	 */
	Calendar c;
	
	/**
	 * Form mode. 1 gives a blank form that submits an Add, 2 a filled, editable form that submits
	 * an Edit, and 3 a filled form with every control disabled and both buttons hidden. When
	 * apptObj is null, onCreate forces 1.
	 */
	public static int statusInt;
	/**
	 * Appointment being shown, read by onCreate to fill the form and by the task for its id.
	 */
	public static ApptObj apptObj=null;
	
	/**
	 * Trimmed copies of the text fields, taken when Send is pressed.
	 */
	String named,emaild,phoned,reqd,infod,provid;
	
	/**
	 * Request the task will make. 3 means cancel, and any other value lets statusInt decide
	 * between Add and Edit. It is static, so it is shared with the task and with any other
	 * instance.
	 */
	static int actionCurrent;
	
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;

	
	RelativeLayout mDateTimeDialogView;
	DateTimePicker mDateTimePicker;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserv);
		
		GoogleAnalytics mGoogleAnalytics = GoogleAnalytics.getInstance(Reservation.this);
		Tracker mTracker = mGoogleAnalytics.getTracker(Globals.GOOGLE_ANALYTICS_ID);
		mTracker.sendView("/AppointmentCreate");

		name=(EditText) findViewById(R.id.name);
        email=(EditText) findViewById(R.id.email);
        phone=(EditText) findViewById(R.id.phone);
        req=(EditText) findViewById(R.id.request);
        info=(EditText) findViewById(R.id.info);
        providers=(EditText) findViewById(R.id.providers);
        
        dateTime=(Button) findViewById(R.id.dateTime);
        clear=(Button) findViewById(R.id.clear);
        send=(Button) findViewById(R.id.send);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         
        dateTime.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				showDateTimeDialog();
			}
		});
        
        // With no appointment this is a new request, so both the mode and the action are reset
        // before the notice is shown.
        if (apptObj==null) {
        	statusInt=1;
        	actionCurrent=1;
        	Globals.showAlert(this, "Riverside Hair Studio", "Please note, Once you have submitted the Appointment request form, a representative will contact you within 24-hours to confirm your appointment.");
        }
       
        if (statusInt==2 || statusInt==3) {
        	if (apptObj!=null) {
        		name.setText(apptObj.getName());
        		email.setText(apptObj.getEmail());
        		phone.setText(apptObj.getPhone());
        		req.setText(apptObj.getService());
        		info.setText(apptObj.getAddlInfo());
        		providers.setText(apptObj.getServiceProviders());
        		dateTime.setText(apptObj.getApptDate());
        		
        		if (statusInt==3) {
        			name.setEnabled(false);
            		email.setEnabled(false);
            		phone.setEnabled(false);
            		req.setEnabled(false);
            		info.setEnabled(false);
            		providers.setEnabled(false);
            		dateTime.setEnabled(false);
            		
            		// Read-only mode offers no way to submit or cancel.
            		send.setVisibility(View.GONE);
            		clear.setVisibility(View.GONE);
        		}
        		// In both filled modes the buttons become Edit and Cancel, and Cancel now deletes
        		// the appointment instead of blanking the fields.
        		actionCurrent=2;
        		send.setText("Edit");
        		clear.setText("Cancel");
        	}
        	
        }

        send.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				named=name.getText().toString().trim();
				emaild=email.getText().toString().trim();
				phoned=phone.getText().toString().trim();
				reqd=req.getText().toString().trim();
				infod=info.getText().toString().trim();
				provid=providers.getText().toString().trim();
				
				// Name, email, phone and service must be non-empty after trimming. The date counts
				// as set once the button text lacks "Select". getDateTimeStr writes only digits,
				// slashes, a colon, spaces and AM or PM, so any picked date passes.
				if (!named.equals("") && !emaild.equals("") && !phoned.equals("") && !reqd.equals("") && !dateTime.getText().toString().contains("Select")) {
					// A failed cancel leaves actionCurrent at 3, so the form's own add or edit is
					// chosen again here.
					actionCurrent=statusInt;
					// The six values go in the order doInBackground reads them: name, email,
					// phone, service, info, providers.
					new DownloadFilesTask().execute(named,emaild,phoned,reqd,infod,provid);
				}
				else {
					Toast.makeText(Reservation.this, "Please enter the name, email, phone, date and requested service fields to continue", Toast.LENGTH_LONG).show();
				}
				
			}
		});
        
        clear.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// In a new form Cancel only blanks the text fields; the date button keeps its
				// picked value.
				if (statusInt==1) {
					name.setText("");
	        		email.setText("");
	        		phone.setText("");
	        		req.setText("");
	        		info.setText("");
	        		providers.setText("");	
				}
				else {
					actionCurrent=3;
					// A delete needs no form values, so one empty string only fills the varargs
					// call.
					new DownloadFilesTask().execute("");
				}
			}
		});
        
        c = Calendar.getInstance();
        
        // In edit mode the picker should open on the stored time. The pattern matches
        // getDateTimeStr's output because one-letter fields accept unpadded numbers, and a parse
        // failure leaves c at the current time.
        if(statusInt==2) {
        	try {
				Date date1 = new SimpleDateFormat("M/d/yyyy h:m a", Locale.ENGLISH).parse(apptObj.getApptDate());
				c.setTime(date1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }

	}
	
	
	/**
	 * Sends the add, edit or delete request on a worker thread. actionCurrent and statusInt, read
	 * in doInBackground, pick which one, and onPostExecute turns the boolean into the user's
	 * message.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, Boolean> {

		boolean result;
		ProgressDialog pd;

	    
		/**
		 * Dismisses the progress dialog and shows an alert that cannot be dismissed by back. A
		 * cancel attempt gets its own pair of messages. OK closes the activity only on success, so
		 * after a failure the form stays open for another try.
		 */
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			pd.cancel();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Reservation.this);
			String msg="We will be in touch within 24-hours of receiving your request to confirm your appointment.";
			if (!result) {
				msg="Error occured. Please try again.";
			}
			
			if (actionCurrent==3) {
				if (result) msg="Your appointment is cancelled";
				else msg="Please call us to cancel or change this appointment.";
			}
			
			builder.setMessage(msg)
			       .setTitle("Riverside Hair Studio")
			       .setCancelable(false)
			       .setNegativeButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			                if (result) finish();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(Reservation.this);
			pd.setMessage("Loading..");
			pd.show();
		}


		@Override
		protected Boolean doInBackground(String... data) {
			ServerMethod sm=new ServerMethod();
			
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			
			
			if (actionCurrent!=3) {
				if(statusInt==1) {
					nameValuePairs.add(new BasicNameValuePair("action", "Add"));
					nameValuePairs.add(new BasicNameValuePair("appoinmentId", ""));
				}	
				else {
					nameValuePairs.add(new BasicNameValuePair("action", "Edit"));
					nameValuePairs.add(new BasicNameValuePair("appointment_id", apptObj.getApptId()));	
				}
				
				
				nameValuePairs.add(new BasicNameValuePair("name", data[0]));
				nameValuePairs.add(new BasicNameValuePair("email", data[1]));
				nameValuePairs.add(new BasicNameValuePair("phone", data[2]));
				nameValuePairs.add(new BasicNameValuePair("service", data[3]));
				nameValuePairs.add(new BasicNameValuePair("appdate", dateTime.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("info", data[4]));
				nameValuePairs.add(new BasicNameValuePair("user_device_type", "Android"));
				nameValuePairs.add(new BasicNameValuePair("service_providers", data[5]));
				nameValuePairs.add(new BasicNameValuePair("udid", ServerMethod.getUdid()));

				// True only when the JSON reply's msg mentions Inserted or Updated; see
				// ServerMethod.addEditAppt.
				result=sm.addEditAppt("https://booking.example/wsappointments/appointments_add_edit/52/286/",nameValuePairs);
			}
			else {
				
				nameValuePairs.add(new BasicNameValuePair("action", "Delete"));
				
				nameValuePairs.add(new BasicNameValuePair("appdate", dateTime.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("appointment_id", apptObj.getApptId()));
				
				// cancelAppt appends the current time to this list before posting it.
				String txt=sm.cancelAppt("https://booking.example/wsappointments/appointments_add_edit/52/286/",nameValuePairs);
				// The cancel reply is plain text. No reply, or any "not" or "Not" in it, counts as
				// failure, and anything else counts as success.
				if (txt.length()==0 || txt.contains("not") || txt.contains("Not")) result=false;
				else result=true;
			}
			
			
			
			return result;

		}

	}
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Reloads c into the picker last built by showDateTimeDialog before a managed dialog is
		// shown.
		mDateTimePicker.updateDateTime(c);

	}

	

	/**
	 * Builds a new picker dialog on each call, seeded from c. OK copies the picked value into c
	 * and the button text. Cancel leaves both unchanged, and Reset only changes the picker.
	 */
	private void showDateTimeDialog() {
		// Create the dialog
		final Dialog mDateTimeDialog = new Dialog(Reservation.this);
		// Inflate the root layout
		mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
		// Grab widget instance
		mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
		// Apply the picked date and time to the button when the "OK" button is clicked
		mDateTimePicker.updateDateTime(c);
		((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDateTimePicker.clearFocus();
				// c now refers to the picker's own Calendar object, so the next dialog opens on
				// this value.
				c = mDateTimePicker.mCalendar;
				dateTime.setText(getDateTimeStr(c));
				mDateTimeDialog.dismiss();
			}
		});

		// Cancel the dialog when the "Cancel" button is clicked
		((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDateTimeDialog.cancel();
			}
		});

		// Reset Date and Time pickers when the "Reset" button is clicked
		((Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDateTimePicker.reset();
			}
		});

		// Setup TimePicker
		mDateTimePicker.setIs24HourView(false);
		// No title on the dialog window
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the dialog content view 
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		// Display the dialog
		mDateTimeDialog.show();

	}

	/**
	 * Formats as month/day/year and a 12-hour time without zero padding. For example, month index
	 * 2, day 9, hour 14 and minute 5 give 3/9/<year> 2:5 PM. AM or PM comes from the calendar, so
	 * hour 0 prints as 12 AM and hour 12 as 12 PM.
	 */
	static String getDateTimeStr(Calendar c) {
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);

		String s = "";
		s += mMonth + "/" + mDay + "/" + mYear;
		
		// Hours above 12 are reduced and midnight prints as 12, so noon and midnight both show 12.
		if(mHour > 12) mHour = mHour - 12;
		else if(mHour == 0) mHour = 12;

		s = s + " " + mHour + ":" + mMinute + " ";

		s += (c.get(Calendar.AM_PM) == Calendar.AM) ? "AM" : "PM";

		return s;

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared appointment makes the next onCreate fall back to a blank new
		// request.
		apptObj=null;
	}

	
}
