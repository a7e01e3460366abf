/*
 * Shows one appointment's service, display time and employee, and lets the user open the
 * calendar's event editor pre-filled with it. The appointment comes through the static field obj,
 * which MillList sets before starting this activity.
 */
package com.fenvarix.salonkm.integration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.header.Header;

public class ApptDesc extends Activity {

	/**
	 * Must be assigned before onCreate runs, because onCreate reads its fields at once and a null
	 * here would throw.
	 */
	static MillObj obj;
	TextView tv;
	Button addToCal;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apptdesc);
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "APPT INFO");
		
		tv = (TextView) findViewById(R.id.textView2);
		addToCal = (Button) findViewById(R.id.button1);
		
		tv.setText("Service : "+obj.apptService+"\n\nAppointment Time : "+obj.apptDate+"\n\nEmployee : "+obj.empName);
		
		addToCal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Calendar event spanning half an hour before and after the appointment
				Intent intent = new Intent(Intent.ACTION_EDIT);
	            intent.setType("vnd.android.cursor.item/event");
	            // 60000*30 is 1,800,000 ms (30 minutes), so an appointment at 14:00 gives an event
	            // from 13:30 to 14:30.
	            intent.putExtra("beginTime", obj.date.getTime()-(60000*30));
	            intent.putExtra("allDay", false);
	            intent.putExtra("endTime", obj.date.getTime()+(60000*30));
	            intent.putExtra("title", "Appointment of "+ApptDesc.this.getResources().getString(R.string.app_name));
	            intent.putExtra("description",obj.apptService);
	            startActivity(intent);
				
			}
		});
		
	}
	
	
}
