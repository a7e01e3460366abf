/*
 * Shows the salon's "About Us" text. onCreate sets up the shared header and footer, then starts a
 * NetworkGlobals task against the information endpoint and hands it mMessageReceiver. The receiver
 * takes the first non-blank "message" extra, stops listening and puts the JSON field
 * config_aboutus into tvcontent, or shows an error alert if that JSON can't be read.
 */
package com.fenvarix.salonkm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.constants.NetworkGlobals;
import com.fenvarix.salonkm.footer.Footer;
import com.fenvarix.salonkm.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends Activity {

	TextView tvcontent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		((Header) this.findViewById(R.id.header)).setActivityAndTitle(this, "ABOUT US");

		Footer footer = (Footer) this.findViewById(R.id.footer);
		footer.setActivity(this);
		// tvcontent must be assigned before the task starts, because the receiver writes into it
		// when the reply arrives.
		tvcontent = (TextView) this.findViewById(R.id.content);
		NetworkGlobals.PerformAsyncTaskProcess oPerformAsyncTaskProcess = new NetworkGlobals.PerformAsyncTaskProcess(1, this,
				"https://service.example/wsplus/information/52/", null, null, "aboutUs",
				mMessageReceiver,true);
		oPerformAsyncTaskProcess.execute();
	}
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			// A blank message is ignored and the receiver stays registered, so a later non-blank
			// one can still fill the view.
			if (message.trim().length() != 0) {
				// Unregistering comes before parsing, so even a reply that fails to parse ends the
				// listening and no later broadcast updates the view twice.
				LocalBroadcastManager.getInstance(AboutUs.this)
						.unregisterReceiver(mMessageReceiver);
				try {
					JSONObject jObj = new JSONObject(message);
					String txt = jObj.getString("config_aboutus");
					tvcontent.setText(txt + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
					Globals.showAlert(AboutUs.this, "Error", "Error occured. Please try again later.");
				}
			}
		}
	};
}
