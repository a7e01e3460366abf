/*
 * Shows the salon's contact details. onCreate sets up the header and footer and starts
 * DownloadFilesTask. The task shows a "Loading.." dialog, fetches the information endpoint off the
 * UI thread and joins config_contactus and config_emailid into one string. Back on the UI thread
 * it closes the dialog and puts that string in textView2, alerting if it could not be built.
 */
package com.fenvarix.salonkm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.footer.Footer;
import com.fenvarix.salonkm.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends Activity {

	Context ctx;
	TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		ctx = this;

		tv = (TextView) this.findViewById(R.id.textView2);

		((Header) this.findViewById(R.id.header)).setActivityAndTitle(this, "CONTACT US");

		Footer oFooter = (Footer) findViewById(R.id.footer);
		oFooter.setActivity(this);
		DownloadFilesTask oDownloadXMLData = new DownloadFilesTask();
		oDownloadXMLData.execute();

	}

	/**
	 * The task reports its outcome through the txt field rather than its Boolean result, which is
	 * always null.
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Boolean> {

		ProgressDialog pd;
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order,
		 * so the UI thread sees the value the worker set.
		 */
		String txt;

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is closed before any error alert, so the two never overlap on screen.
			pd.cancel();

			tv.setText(txt);
			if (txt == null)
				Globals.showAlert(ContactUs.this, "Error", "Error occured. Please try again later.");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ContactUs.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			String txt1 = ServerMethod.getSourceCode("https://service.example/wsplus/information/52/");
			try {
				JSONObject jObject = new JSONObject(txt1);
				// Both keys must be present. If either is missing or the body is not JSON, txt
				// stays null, the view ends up empty and an error is shown.
				txt = jObject.getString("config_contactus") + "\n"
						+ "Email:" + jObject.getString("config_emailid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The return value is ignored; onPostExecute decides success only from whether txt is
			// null.
			return null;
		}

	}
}
