/*
 * Shows the salon's opening hours. It reuses the About Us layout with a larger text size.
 * DownloadFilesTask shows a "Loading.." dialog, fetches the information endpoint in the background
 * and reads config_hours. On the UI thread it then closes the dialog and shows the text, or shows
 * an alert if the hours could not be read.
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

public class Hours extends Activity {

	Context ctx;
	TextView tvcontent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It shares the aboutus layout, so the same header, footer and content ids are looked up.
		setContentView(R.layout.aboutus);
		ctx=this;
		
		((Header) this.findViewById(R.id.header)).setActivityAndTitle(this, "HOURS");
        Footer footer = (Footer) this.findViewById(R.id.footer);
        footer.setActivity(this);
        tvcontent=(TextView)this.findViewById(R.id.content);
        // setTextSize(float) takes scaled pixels, so this is 18sp.
        tvcontent.setTextSize(18);
		
        DownloadFilesTask oDownloadXMLData = new DownloadFilesTask();
        oDownloadXMLData.execute();
		
	}
	
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Boolean> {
		
		ProgressDialog pd;
		/**
		 * Set only in doInBackground and read in onPostExecute. A null value means the hours could
		 * not be read.
		 */
		String txt;
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is cancelled before the text is set or an alert is raised.
			pd.cancel();
			
			tvcontent.setText(txt);
			if (txt == null)
				Globals.showAlert(Hours.this, "Error", "Error occured. Please try again later.");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Hours.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
	        String txt1 = ServerMethod.getSourceCode("https://service.example/wsplus/information/52/");
			try {
				JSONObject jObject = new JSONObject(txt1);
				// If the body is not JSON or lacks "config_hours", txt stays null, the content
				// view ends up empty and an error is shown.
				txt=jObject.getString("config_hours");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The Boolean result is unused; success is judged only by txt.
			return null;
		}
		
	}
	
}
