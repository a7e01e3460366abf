/*
 * Shows an appointment message passed in the launching intent and lets the user answer Yes or No,
 * or start a call. onCreate reads the "message" and "values" extras, puts the message on screen
 * and wires the three buttons. Yes and No store "1" or "0" in the shared confirm field and then
 * start Confirm_Appt. That task reads values and confirm on its worker thread, posts them in the
 * URL path, and reads the reply through generateString. The task's onPostExecute then picks the
 * alert to show.
 */
package com.fenvarix.salonkm.appointments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.salonkm.Call;
import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.header.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfirmAppt extends Activity {
	
	/**
	 * values is the comma-separated extra from the intent. confirm is written by the Yes and No
	 * handlers and read by Confirm_Appt on its worker thread.
	 */
	String  values,confirm;
	String content;
	TextView message,yes,no;
	LinearLayout call;
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_appt);
		ctx=this;

			
		Header header=(Header)findViewById(R.id.header);
		header.setActivityAndTitle(this, "CONFIRM APPT");
	
		Intent intent=getIntent();
		
		 content =intent.getStringExtra("message");
		 
		 // Swaps the notification's prompt for wording that matches the Yes and No buttons. If the
		 // phrase is absent, the text is shown unchanged.
		 content=content.replace("Tap here for more details", "Click Yes if you are coming, or No if you can't.");
		 values=intent.getStringExtra("values");
		 
		call=(LinearLayout)findViewById(R.id.capCall);
		no=(TextView)findViewById(R.id.capNo);
		yes=(TextView)findViewById(R.id.capYes);
		message=(TextView)findViewById(R.id.capText);

		message.setText(content);
		
		no.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) 
			{
				// The field must be set before execute, because doInBackground reads it when it
				// builds the URL. For No the path ends in ".../0/".
				confirm="0";
				
				new Confirm_Appt().execute();
			}
			
		});
		
		yes.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) 
			{
				
			// The value is set before the task starts for the same reason, so Yes produces a URL
			// ending in ".../1/".
			confirm="1";
				new Confirm_Appt().execute();
				
				
			}
			
		});
		
		
		call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Call c=new Call();

				c.call(ctx);
			}
		}); 

		
		
	}
	
	
	/**
	 * Posts the answer, then shows the thank-you alert, or an error alert that leaves the answer
	 * open for another try when the request failed.
	 */
	class Confirm_Appt extends AsyncTask<Void,Void,Void>
	{
		/**
		 * str is written only after a response body has been read. It stays null on any exception.
		 */
		String str;
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Created on the UI thread before the background work, and cancelled in onPostExecute
			// before the alert appears.
			pd=new ProgressDialog(ConfirmAppt.this);
			pd.setMessage("Loading..");
			pd.show();
			
		}
		@Override
		protected Void doInBackground(Void... arg0) 
		{
						
			// values is "<x>,<appointment id>,<type>,..."
			String[] fields=values.split(",");
			// For values "5,123,2", apptId is "123" and type is "2". A Yes answer then posts to
			// Confirm_APT + "123/2/1/".
			String apptId=fields[1];
			String type=fields[2];
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Globals.Confirm_APT+apptId+"/"+type+"/"+confirm+"/");
			Log.d("Trying to send","Trying to send data");
		    
			
			 try {
				
		    HttpResponse httpResponse = httpclient.execute(httppost);
		    
		
			
			InputStream is = httpResponse.getEntity().getContent(); 
			str=generateString(is);
			Log.d("Server response",str);
			
			
			
			 }
			 catch(Exception e)
				{
					e.printStackTrace();
				}
			// This runs after the try/catch, so the connection manager is released whether the
			// request succeeded or threw.
			httpclient.getConnectionManager().shutdown();
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
	
			super.onPostExecute(result);
			
			// The dialog is closed before either alert appears, so the two never overlap.
			pd.cancel();
	

			// str stays null when the request failed.
			if (str == null)
				Globals.showAlert(ConfirmAppt.this, "Appointment Status", "Error occured. Please try again.");
			else
				Globals.showAlertAndGoBack(ConfirmAppt.this,"Appointment Status", "Thank you for your confirmation!");
			
		
		}
	}
	
	/**
	 * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes
	 * "a\nb\n". If a read fails, it returns what was read so far. The stream is closed in both
	 * cases.
	 */
	public static String generateString(InputStream stream) 
	   {

	      InputStreamReader reader = new InputStreamReader(stream);
	      BufferedReader buffer = new BufferedReader(reader);
	      StringBuilder sb = new StringBuilder();
	      
	      try
	      {

	         String cur;
	         while ((cur = buffer.readLine()) != null) 
	         {
	            sb.append(cur + "\n");
	         }
	      
	      } 
	      catch (IOException e) 
	      {
	         e.printStackTrace();
	      }

	      try 
	      {
	         stream.close();
	      } 
	      catch (IOException e) 
	      {
	         e.printStackTrace();
	      }
	      
	      return sb.toString();

	   }
	
	}
