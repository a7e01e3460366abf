/*
 * Collects an email and a second value, which the messages call the zip code. When both are
 * non-empty after trimming, it runs DownloadAppointments. That task shows a progress dialog and
 * calls ServerMethod.postLogin on a background thread with the two values and
 * Globals.RegistrationId. It then reads the JSON status on the UI thread. Statuses 0, 2, 3 and 4
 * each become an alert, while any other status with a non-empty "appointments" array opens
 * MillList with that array.
 */
package com.fenvarix.salonkm.integration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.ServerMethod;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.header.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

	EditText email, password;
	/**
	 * Written by the click handler just before the task starts, and read later by doInBackground
	 * on the worker thread.
	 */
	String loginStr, passwordStr;
	Button login, signup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.signin);

		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "LOGIN");

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loginStr = email.getText().toString().trim();
				passwordStr = password.getText().toString().trim();
				// Input is trimmed first, so whitespace-only text counts as empty.
				if (loginStr.equals(""))
					Toast.makeText(Login.this,
							"Please enter your email address",
							Toast.LENGTH_SHORT).show();
				else if (passwordStr.equals(""))
					Toast.makeText(Login.this, "Please enter the zip code",
							Toast.LENGTH_SHORT).show();
				else {
					// A new task is built on each click, because an AsyncTask instance can be
					// executed only once.
					new DownloadAppointments().execute();
				}
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public class DownloadAppointments extends
			AsyncTask<Void, Integer, String> {

		/**
		 * Created in onPreExecute and cancelled in onPostExecute, so it is dismissed on every
		 * result path.
		 */
		ProgressDialog pd;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.cancel();
			if (result.equals("")) { // No response

				showAlert("Cannot connect to the server. Please try again later.");

			} else { // show appointments list
				// Only a body containing the text "status" is parsed as JSON.
				if (result.contains("status")) {
					try {
						JSONObject obj = new JSONObject(result);
						int status = obj.getInt("status");
						// Any status other than 0, 2, 3 or 4 (for example 1) counts as success and
						// must carry an "appointments" array.
						if (status == 4) {
							showAlert("There are no appointments corresponding to your username.");
						} else if (status == 3) {
							showAlert("Sorry, the ZIP code doesn't match with your email ID. Please try again");
						} else if (status == 2) {
							showAlert("Sorry, your email doesn't exist in our database. Please update it at the salon");
						} else if (status == 0) {
							showAlert("Error occured, please try again later!");
						} else {
							JSONArray array = obj.getJSONArray("appointments");
							if (array.length() == 0) {
								showAlert("There are no appointments corresponding to your username.");
							} else {
								Intent i = new Intent(Login.this,
										MillList.class);
								// The array travels as a string extra and is parsed again by
								// MillList.
								i.putExtra("json", array.toString());
								startActivity(i);
							}
						}
					} catch (JSONException e) {
						// Malformed JSON, or a success without an "appointments" array.
						e.printStackTrace();
						showAlert("Error occured, please try again later!");
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Login.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			ServerMethod sm = new ServerMethod();
			// Runs off the UI thread, so the network call does not block the screen.
			return sm.postLogin(loginStr, passwordStr,
					Globals.RegistrationId);
		}

	}

	public void showAlert(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		// A null listener means OK only dismisses the dialog.
		dialog.setNeutralButton("OK", null);
		dialog.create().show();
	}

}
