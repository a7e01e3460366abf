/*
 * Lets the user enter a voucher code, checks it with the referral server and, if the server
 * accepts it, stores it in the local voucher list kept by ReferGlobals. The click handler rejects
 * short or already stored codes before any network call. Otherwise AddGiftcardVocuher shows a
 * progress dialog, posts the code in the background and reads the JSON reply on the UI thread.
 * Only a reply with status true and a nonzero success value saves the code, and the OK button then
 * closes the screen.
 */
package com.fenvarix.salonkm.refer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferAdd extends Activity{
	
	EditText card;
	Button submit;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_add);
		((TextView)findViewById(R.id.textView1)).setText("Add Rewards");
		card = (EditText) findViewById(R.id.editText1);
		submit = (Button) findViewById(R.id.button1);
		
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String cardStr = card.getText().toString();
				// The text is not trimmed, so spaces count toward the five-character minimum.
				if(cardStr.length()<5){//Invalid card
					Globals.showAlert(ReferAdd.this, "Error", "Please enter a valid vocher code to continue");
				}else if(ReferGlobals.getGiftcards(ReferAdd.this).contains(cardStr)){
					Globals.showAlert(ReferAdd.this, "Error", "This voucher has already been added");
				}else { 
					// The code travels to the task as params[0].
					new AddGiftcardVocuher().execute(cardStr);
				}
			}
		});
		
	}
	
	/**
	 * voucher keeps the code taken in doInBackground so onPostExecute saves exactly the code that
	 * was sent.
	 */
	private class AddGiftcardVocuher extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		/**
		 * Stays null when the request throws, which onPostExecute reports as a connection error.
		 */
		String responseStr = null;
		String voucher;
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.cancel();
			if(result == null){
				Globals.showAlert(ReferAdd.this, "Error", "Error connecting to the server. Please try again later.");
			}else {
				try {
					JSONObject json = new JSONObject(result);
					boolean status = json.getBoolean("status");
					if(!status){
						// When status is false, the server's own msg text is shown as it is.
						Globals.showAlert(ReferAdd.this, "Error", json.getString("msg"));
					}else {
						// A success value of 0 means the server rejected the code; any other
						// number counts as accepted.
						int valid = json.getInt("success");
						if(valid==0){
							Globals.showAlert(ReferAdd.this, "Error", "This voucher code is invalid or has been redeemed");
						}else {
							// addGiftcard returns 0 if the code is already stored, for example
							// when a second task for the same code finished first. Only the
							// message changes, and OK still closes the screen.
							int added = ReferGlobals.addGiftcard(ReferAdd.this, voucher);
							String message = "The voucher has been successfully added. It is available in My Rewards section";
							if(added==0){
								message = "This voucher has already been added.";
							}
							
							AlertDialog.Builder alert = new AlertDialog.Builder(ReferAdd.this);
							alert.setTitle("Demo Beauty Studio");
							alert.setMessage(message);
							alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						    	public void onClick(DialogInterface dialog, int whichButton) {
						    		// Closing only when OK is pressed keeps the result on screen
						    		// until the user has read it.
						    		finish();
						      	}
						    });
							alert.show();
						}
					}
					
				} catch (JSONException e) {
					// Reached when the body is not JSON or lacks status, msg or success.
					e.printStackTrace();
					Globals.showAlert(ReferAdd.this, "Error", "Error occured. Please try again later.");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ReferAdd.this);
			pd.setMessage("Validating..");
			pd.show(); 
		}

		@Override
		protected String doInBackground(String... params) {
			voucher = params[0];
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://referrals.example/wsreferrals/check_voucher/52/");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("voucher_code", voucher));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				responseStr = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseStr;
		}
	} 
	
}
