/*
 * Runs a once-a-day scratch-off screen. onCreate checks the stored date of the last attempt and
 * then requests a ticket. One receiver handles both the ticket reply and the later claim reply,
 * and tells them apart by whether randomCode is still empty. After a win, the claim button opens a
 * dialog that collects a name and email and posts them with the ticket's code.
 */
package com.fenvarix.salonkm.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.constants.NetworkGlobals;
import com.fenvarix.salonkm.header.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ScratchOff extends Activity {

	TextView label;
	Button claim, claim2;
	String labelStr, randomCode;
	EditText name, email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scratch_off);
		final Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "SCRATCH OFF");


		label = (TextView) findViewById(R.id.label);

		claim = (Button) findViewById(R.id.claim);
		claim2 = (Button) findViewById(R.id.claim2);

		// The date is stored as a yyyy-MM-dd string, and an empty value means no attempt has been
		// recorded yet.
		String prevDate = Globals.loadPreferences(this, "lotteryDate");
		if (prevDate.length() == 0) {
			Globals.savePreferences(this, "lotteryDate", getStringFromDate());
		} else {
			// An equal string means the user already played today. Only when IS_PRODUCTION equals
			// 1011 is the attempt blocked; otherwise the date is rewritten and play continues.
			if (prevDate.equals(getStringFromDate())) {
				if (Globals.IS_PRODUCTION == 1011) {
					Globals.showAlertAndGoBack(ScratchOff.this, "Lottery", "You have already attempted for the day. Please try again tomorrow.");
					return;
				} else
					Globals.savePreferences(this, "lotteryDate", getStringFromDate());
			} else {
				Globals.savePreferences(this, "lotteryDate", getStringFromDate());
			}
		}

		// An empty code makes the receiver treat the next reply as the ticket result.
		randomCode = "";
		labelStr = "";

		String link = "https://lottery-api.example/wslottery/lottery/52/";
		// checkReceiver is passed along with the request. It unregisters itself on every reply, so
		// each request supplies it again.
		NetworkGlobals.PerformAsyncTaskProcess task = new NetworkGlobals.PerformAsyncTaskProcess(
				1, ScratchOff.this, link, null,
				null, "scratchOff", checkReceiver, true);
			task.execute();


		claim2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens only once a winning reply has made claim visible, so a claim
				// always carries a code.
				if (claim.getVisibility() == View.VISIBLE)
					showPopup();
			}
		});
	}

	private BroadcastReceiver checkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters before it parses, so it handles a single reply for each
			// request.
			LocalBroadcastManager.getInstance(ScratchOff.this).unregisterReceiver(checkReceiver);
			String message = intent.getStringExtra("message");
			// A blank reply is ignored and the screen is left as it is.
			if(message.trim().length() == 0){
				return;
			}
			try {
				// For example, status 1 stores the code, shows the gift and reveals claim, so
				// later replies take the claim branch. Status -1 asks the user to return tomorrow,
				// and -2 or lower leaves the screen. Status 0, or anything above 1, sets an empty
				// label.
				if (randomCode.length() == 0) {
					JSONObject jObject = new JSONObject(message);
					int status = jObject.getInt("status");
					if (status == -1)
						labelStr = "Please try again tomorrow!";
					else if (status == 1) {
						randomCode = jObject.getString("random_number");
						labelStr = "Congratulations!! You won \n"
								+ jObject.getString("gift")
								+ "\nClick the Claim button below to claim your gift.";
						claim.setVisibility(View.VISIBLE);
					} else if (status <= -2){
						Globals.showAlertAndGoBack(ScratchOff.this, "ScratchOff", "At this time there are no ScratchOff tickets available. Once we have a new contest, we will notify you.");
					}
					label.setText(labelStr);
				} else {
					// The claim counts as successful only when the trimmed body is exactly "1".
					if (message.length() == 0
							|| !message.trim().equals("1")){
						Globals.showAlert(ScratchOff.this, "ScratchOff", "Error occured. Please try again later.");
					} else {
						Globals.showAlertAndGoBack(ScratchOff.this, "ScratchOff", "Congratulations. The voucher code has been emailed to you.");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Globals.showAlert(ScratchOff.this, "ScratchOff", "Error occured. Please try again later.");
			}
		}
	};

	void showPopup() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		alert.setTitle("Claim your Gift");
		alert.setView(inflater.inflate(R.layout.lottery_popup, null))
				.setPositiveButton("Claim",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The fields are looked up on the dialog because the popup layout
								// was inflated into it.
								AlertDialog aDialog = (AlertDialog) dialog;
								String nameStr = ((EditText) aDialog
										.findViewById(R.id.username)).getText()
										.toString();
								String emailStr = ((EditText) aDialog
										.findViewById(R.id.emailAddr))
										.getText().toString();
								// The dialog's positive button has already closed it, so after
								// this alert the user must press claim again.
								if (nameStr.length() == 0
										|| emailStr.length() == 0) {
									Globals.showAlert(ScratchOff.this, "Scratchoff",
											"Please enter all the fields");
									return;
								}
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("name",
										nameStr));
								params.add(new BasicNameValuePair("email",
										emailStr));
								// The code from the winning reply links this claim to that ticket.
								params.add(new BasicNameValuePair(
										"random_number", randomCode));

								String link = "https://lottery-api.example/wslottery/lottery_winner/52/";
								// Request type 2 sends the params, and the same receiver handles
								// the reply.
								NetworkGlobals.PerformAsyncTaskProcess task = new NetworkGlobals.PerformAsyncTaskProcess(
										2,
										ScratchOff.this, link, null, params,
										"scratchOff", checkReceiver, true);
									task.execute();

							}
						});
		alert.show();

	}
	
	/**
	 * This uses the device's local date with a US locale so the digits stay ASCII. The stored day
	 * changes at local midnight.
	 */
	private String getStringFromDate() {
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		  return sdf.format(new Date());
	  }
}
