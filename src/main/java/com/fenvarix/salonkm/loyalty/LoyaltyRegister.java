/*
 * Registers a loyalty user from four required form fields and saves the returned user id, which
 * LoyaltyMain later reads to load the card. If an id is already stored, onCreate starts
 * LoyaltyMain and finishes. Otherwise the register button checks that every field has non-blank
 * text, then RegisterUser posts the fields with the GCM registration id. A "true" status opens
 * LoyaltyMain.
 */
package com.fenvarix.salonkm.loyalty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoyaltyRegister extends Activity {

	EditText username, email, phone, zip;
	Button register;
	String status, msg, uname, mail, phoneNumber, zipcode, user_id;
	String shuserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loyalty_register);

		username = (EditText) findViewById(R.id.username);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		zip = (EditText) findViewById(R.id.zip);

		// "empty" marks a missing id, and any other stored string counts as registered.
		shuserid = getSharedPreferences("loyalty", MODE_PRIVATE).getString(
				"user_id", "empty");
		if (!shuserid.equalsIgnoreCase("empty")) {
			startActivity(new Intent(this, LoyaltyMain.class));
			// finish() does not return, so the rest of onCreate still runs and builds the form.
			finish();
		}

		LinearLayout l = (LinearLayout) findViewById(R.id.titleLayout);
		TextView title = (TextView) l.findViewById(R.id.textView1);
		title.setText("Register");

		register = (Button) findViewById(R.id.register);

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				uname = username.getText().toString();
				mail = email.getText().toString();
				phoneNumber = phone.getText().toString();
				zipcode = zip.getText().toString();

				// Fields with only whitespace are rejected, but the untrimmed text is what gets
				// posted.
				if (uname.trim().length() > 0 && mail.trim().length() > 0
						&& phoneNumber.trim().length() > 0
						&& zipcode.trim().length() > 0) {

					if (Globals.haveInternet(LoyaltyRegister.this))
						new RegisterUser().execute();
					else {
						Globals.showAlertAndGoBack(LoyaltyRegister.this,
								"Loyalty",
								"Please check your internet connection and try again later.");
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Please fill all the fields", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * Sends the registration form, saves the returned id, and opens LoyaltyMain when the status is
	 * "true".
	 */
	class RegisterUser extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(LoyaltyRegister.this);
			pd.setMessage("Loading..");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Globals.LOYALTY_REGISTER);
			Log.d("Trying to send", "Trying to send data");

			try {

				// The capacity of 1 is only a starting size; the list grows to hold all six pairs.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("salon_id", "52"));
				nameValuePairs.add(new BasicNameValuePair("user_name", uname));
				nameValuePairs.add(new BasicNameValuePair("user_email", mail));
				nameValuePairs.add(new BasicNameValuePair("user_phone",
						phoneNumber));
				nameValuePairs.add(new BasicNameValuePair("user_zip", zipcode));
				// Sends the GCM registration id held for this app under the user_mac field.
				nameValuePairs.add(new BasicNameValuePair("user_mac",
						GCMRegistrar.getRegistrationId(LoyaltyRegister.this)));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				String val = generateString(is);
				// Only a reply whose text contains "user_id" is parsed. The id is saved once the
				// user_id, msg and status keys are all present, whatever the status value is, so
				// the next onCreate will skip straight to LoyaltyMain.
				if (val.contains("user_id")) {
					JSONObject jobj = new JSONObject(val);
					user_id = jobj.getString("user_id");
					msg = jobj.getString("msg");
					status = jobj.getString("status");

					SharedPreferences sp = getSharedPreferences("loyalty",
							MODE_PRIVATE);
					SharedPreferences.Editor e = sp.edit();
					e.putString("user_id", user_id);
					e.commit();

				}

				Log.d("Server response", val);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.cancel();
			// status and msg are never cleared between attempts. A failed retry therefore repeats
			// the previous attempt's status and message, and both are null only on the first
			// attempt.
			if ("true".equalsIgnoreCase(status)) {
				startActivity(new Intent(LoyaltyRegister.this,
						LoyaltyMain.class));
				finish();
			} else {
				// msg is null when the request failed or the reply had no user id.
				Toast.makeText(getApplicationContext(), msg == null ? "Error occured. Please try again later." : msg,
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Joins the stream's lines with a trailing "\n" after each, decoded with the platform default
	 * charset. Read errors keep what was already read, and the stream is closed either way.
	 */
	public static String generateString(InputStream stream) {

		InputStreamReader isr = new InputStreamReader(stream);

		BufferedReader reader = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
