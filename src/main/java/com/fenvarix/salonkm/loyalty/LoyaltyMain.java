/*
 * Shows a punch card of up to 20 slots for the user id saved in preferences, and lets the user add
 * a punch by entering an authorization code. onCreate wires all twenty slot buttons to the code
 * dialog, locks them, and starts LoadPunchCard. LoadPunchCard's onPostExecute parses punch and
 * punch_req and calls showPunchCards, which reveals the needed slots and then calls
 * updatePunchCards to paint punched slots and unlock the next one. SendPunch posts the code and
 * then either opens the redemption dialog or reloads the card. The background tasks hand results
 * to the UI thread through the activity's fields, written in doInBackground and read in
 * onPostExecute.
 */
package com.fenvarix.salonkm.loyalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LoyaltyMain extends Activity {

	/**
	 * Children 0 to 3 of imagesmain are the rows that get shown or hidden. In images1 to images4,
	 * child i of row r (counting rows from 0) is slot 5*r + i + 1, so each row holds indexes 0 to
	 * 4.
	 */
	LinearLayout imagesmain, images1, images2, images3, images4;
	TextView offerText;
	/**
	 * Filled from the JSON replies on the background thread and read back on the UI thread in
	 * onPostExecute, so each value lasts until the next successful parse.
	 */
	String auth_code, punch_req, prize, status, msg, punch, offer,
			punch_equal, punch_update_status, punch_update_msg;

	String userid;
	/**
	 * punchCount is the number of punches made and pun_req the number needed. If parsing fails,
	 * the previous value stays, which is 0 before any load.
	 */
	int punchCount, pun_req;

	/**
	 * Slots in order i1 to i20, so list index n is slot n+1.
	 */
	ArrayList<Button> punchButtons = new ArrayList<Button>();
	Button cardButton1, cardButton2, cardButton3, cardButton4, cardButton5,
			cardButton6, cardButton7, cardButton8, cardButton9, cardButton10,
			cardButton11, cardButton12, cardButton13, cardButton14,
			cardButton15, cardButton16, cardButton17, cardButton18,
			cardButton19, cardButton20;

	/**
	 * Set to 1, 2 or 3 when showPunchCards lays out two, three or four rows. A one-row layout
	 * leaves the previous value, which starts at -1.
	 */
	int check = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loyalty_main);

		imagesmain = (LinearLayout) findViewById(R.id.imageslayout);

		images1 = (LinearLayout) findViewById(R.id.images1);
		images2 = (LinearLayout) findViewById(R.id.images2);
		images3 = (LinearLayout) findViewById(R.id.images3);
		images4 = (LinearLayout) findViewById(R.id.images4);
		offerText = (TextView) findViewById(R.id.offer);

		punchButtons.add((Button) findViewById(R.id.i1));
		punchButtons.add((Button) findViewById(R.id.i2));
		punchButtons.add((Button) findViewById(R.id.i3));
		punchButtons.add((Button) findViewById(R.id.i4));
		punchButtons.add((Button) findViewById(R.id.i5));
		punchButtons.add((Button) findViewById(R.id.i6));
		punchButtons.add((Button) findViewById(R.id.i7));
		punchButtons.add((Button) findViewById(R.id.i8));
		punchButtons.add((Button) findViewById(R.id.i9));
		punchButtons.add((Button) findViewById(R.id.i10));
		punchButtons.add((Button) findViewById(R.id.i11));
		punchButtons.add((Button) findViewById(R.id.i12));
		punchButtons.add((Button) findViewById(R.id.i13));
		punchButtons.add((Button) findViewById(R.id.i14));
		punchButtons.add((Button) findViewById(R.id.i15));
		punchButtons.add((Button) findViewById(R.id.i16));
		punchButtons.add((Button) findViewById(R.id.i17));
		punchButtons.add((Button) findViewById(R.id.i18));
		punchButtons.add((Button) findViewById(R.id.i19));
		punchButtons.add((Button) findViewById(R.id.i20));

		// Every slot opens the same dialog, and the listener ignores which button was tapped.
		for (int i = 0; i < punchButtons.size(); i++) {
			punchButtons.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog();
				}
			});
		}

		// Locks every slot until a successful load lets updatePunchCards unlock exactly one.
		clickables();

		LinearLayout l = (LinearLayout) findViewById(R.id.titleLayout);
		TextView title = (TextView) l.findViewById(R.id.textView1);
		title.setText("Loyalty");

		// Same preferences file and key that LoyaltyRegister writes; "0" is used when nothing is
		// stored.
		userid = getSharedPreferences("loyalty", MODE_PRIVATE).getString(
				"user_id", "0");
		Log.v("", "====userid=====" + userid);

		if (Globals.haveInternet(this))
			new LoadPunchCard().execute();
		else {
			Globals.showAlertAndGoBack(this, "Loyalty",
					"Please check your internet connection and try again later.");
		}
	}

	/**
	 * Clears clickability on all twenty slots. updatePunchCards calls it just before unlocking a
	 * single slot.
	 */
	private void clickables() {
		for (int i = 0; i < punchButtons.size(); i++) {
			punchButtons.get(i).setClickable(false);
		}
	}

	/**
	 * Loads the card for userid into status, msg, punch, offer, punch_req and prize, then draws it
	 * on the UI thread.
	 */
	class LoadPunchCard extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(LoyaltyMain.this);
			pd.setMessage("Loading..");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Cleared so that a failed load is told apart from the last good one.
			status = null;
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			// The URL is the base constant plus the user id plus a trailing slash, and no request
			// body is attached.
			HttpPost httppost = new HttpPost(Globals.LOYALTY_USER_PUNCH
					+ userid + "/");
			Log.d("Trying to send", "Trying to send data");

			try {
				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				String val = generateString(is);
				Log.d("Server response", val);

				// getString throws when a key is absent. The catch then leaves that field and all
				// later ones at their previous values, which are null on the first load; status
				// was cleared above.
				JSONObject jobj = new JSONObject(val);
				status = jobj.getString("status");
				msg = jobj.getString("msg");
				punch = jobj.getString("punch");
				offer = jobj.getString("offer");
				punch_req = jobj.getString("punch_req");
				prize = jobj.getString("prize");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.cancel();
			offerText.setText(offer);
			try {
				// The two parses are independent. If punch is "3" and punch_req is not numeric,
				// punchCount becomes 3 and pun_req keeps its old value.
				punchCount = Integer.parseInt(punch);
				pun_req = Integer.parseInt(punch_req);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Cards are drawn only when status is "true" in any case. A null status means the
			// load failed, which is reported.
			if ("true".equalsIgnoreCase(status)) {

				showPunchCards();
			} else if (status == null) {
				Globals.showAlert(LoyaltyMain.this, "Loyalty", "Error occured. Please try again later.");
			}
		}

	}

	/**
	 * Shows one row per five required punches, rounded up, and reveals pun_req slots. For pun_req
	 * 12, rows one to three are shown, rows one and two are fully revealed, and the loop from 11
	 * to 12 reveals images3 children 0 and 1, for 12 slots. A value above 20 matches no branch, so
	 * nothing is drawn or unlocked. Slots are only ever set visible here, so a reload keeps any
	 * slot an earlier load revealed.
	 */
	private void showPunchCards() {

		if (pun_req <= 5) {

			imagesmain.getChildAt(0).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(1).setVisibility(View.GONE);
			imagesmain.getChildAt(2).setVisibility(View.GONE);
			imagesmain.getChildAt(3).setVisibility(View.GONE);

			for (int i = 0; i < pun_req; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
			}
			updatePunchCards();
		} else if (pun_req <= 10) {
			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
			}

			// Slots 6 to pun_req map to images2 children 0 to pun_req-6. For pun_req 8, children
			// 0, 1 and 2 become visible.
			for (int i = 6; i <= pun_req; i++) {
				images2.getChildAt(i - 6).setVisibility(View.VISIBLE);
			}
			check = 1;

			imagesmain.getChildAt(0).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(1).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(2).setVisibility(View.GONE);
			imagesmain.getChildAt(3).setVisibility(View.GONE);

			updatePunchCards();
		} else if (pun_req <= 15) {
			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images2.getChildAt(i).setVisibility(View.VISIBLE);
			}
			for (int i = 11; i <= pun_req; i++) {
				images3.getChildAt(i - 11).setVisibility(View.VISIBLE);
				if (i == pun_req) {
					break;
				}
			}
			check = 2;
			imagesmain.getChildAt(0).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(1).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(2).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(3).setVisibility(View.GONE);

			updatePunchCards();
		} else if (pun_req <= 20) {
			imagesmain.getChildAt(0).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(1).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(2).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(3).setVisibility(View.VISIBLE);

			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images2.getChildAt(i).setVisibility(View.VISIBLE);
				images3.getChildAt(i).setVisibility(View.VISIBLE);
			}

			for (int i = 16; i <= pun_req; i++) {
				images4.getChildAt(i - 16).setVisibility(View.VISIBLE);
				if (i == pun_req) {
					break;
				}
			}

			check = 3;
			updatePunchCards();
		}
	}

	/**
	 * Paints slots 1 to punchCount with card_icon and makes slot punchCount+1 the only clickable
	 * one. For punchCount 7, row one is fully painted, the loop from 6 to 7 paints images2
	 * children 0 and 1, and images2 child 2 (7-5, slot 8) is unlocked. At 20 punches no slot is
	 * unlocked.
	 */
	private void updatePunchCards() {

		if (punchCount <= 5) {

			for (int i = 0; i < punchCount; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images1.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			}

		// Row one only has indexes 0 to 4, so after five punches the next slot is the first child
		// of row two. Below five, images1 child punchCount is the next slot, and 0 punches unlock
		// child 0.
		if (punchCount == 5) {
			clickables();
			images2.getChildAt(0).setClickable(true);
		} else {
			clickables();
			images1.getChildAt(punchCount).setClickable(true);

		}
}
else if (punchCount <= 10) {

			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images1.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			}

			for (int i = 6; i <= punchCount; i++) {
				images2.getChildAt(i - 6).setVisibility(View.VISIBLE);
				images2.getChildAt(i - 6).setBackgroundResource(R.drawable.card_icon);
			}

		clickables();
		// For 6 to 9, punchCount-5 is the row-two index of slot punchCount+1; for example, 8 gives
		// child 3, which is slot 9. At 10 that index would be 5, past the row, so row three's
		// first child is used.
		if (punchCount == 6) {
			images2.getChildAt(1).setClickable(true);
		} else if (punchCount == 10) {
			images3.getChildAt(0).setClickable(true);
		} else {
			images2.getChildAt(punchCount - 5).setClickable(true);
		}

		}
else if (punchCount <= 15) {
			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images1.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
				images2.getChildAt(i).setVisibility(View.VISIBLE);
				images2.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			}
			for (int i = 11; i <= punchCount; i++) {
				images3.getChildAt(i - 11).setVisibility(View.VISIBLE);
				images3.getChildAt(i - 11).setBackgroundResource(R.drawable.card_icon);
			}

			clickables();
			// Same pattern for row three: punchCount-10 indexes the next slot, and at 15 the next
			// slot is row four's first child.
			if (punchCount == 11) {
				images3.getChildAt(1).setClickable(true);
			} else if (punchCount == 15) {
				images4.getChildAt(0).setClickable(true);
			} else {
				images3.getChildAt(punchCount - 10).setClickable(true);
			}
		}
else if (punchCount <= 20) {
		for (int i = 0; i < 5; i++) {
			images1.getChildAt(i).setVisibility(View.VISIBLE);
			images1.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			images2.getChildAt(i).setVisibility(View.VISIBLE);
			images2.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			images3.getChildAt(i).setVisibility(View.VISIBLE);
			images3.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
		}

			for (int i = 16; i <= punchCount; i++) {
				images4.getChildAt(i - 16).setVisibility(View.VISIBLE);
				images4.getChildAt(i - 16).setBackgroundResource(R.drawable.card_icon);
			}

		clickables();
		// At 20 every slot is punched, so all stay locked. Below 20, punchCount-15 indexes slot
		// punchCount+1 in row four; for example, 17 gives child 2.
		if (punchCount != 20) {
			images4.getChildAt(punchCount - 15).setClickable(true);
		}
		}

	}

	/**
	 * Asks for an authorization code and starts SendPunch with it; Cancel only closes the dialog.
	 */
	private void alertDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Please enter the Authorization code");

		final EditText input = new EditText(this);
		// The capital-letters flag is a keyboard hint, and the stored text is not upper-cased
		// here.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Kept in a field because SendPunch builds its URL from it. Whitespace-only input
				// is rejected, but the untrimmed text is what gets sent.
				auth_code = input.getText().toString();
				if (auth_code.trim().length() > 0) {

					// Hides the keyboard that was opened for the code field before SendPunch's
					// progress dialog appears.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					if (Globals.haveInternet(LoyaltyMain.this))
						new SendPunch().execute();
					else {
						Globals.showAlertAndGoBack(LoyaltyMain.this,
								"Loyalty",
								"Please check your internet connection and try again later.");
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Please enter valid authorization code.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		alert.show();
	}

	/**
	 * Reads the stream line by line with the platform default charset and ends every line,
	 * including the last, with "\n". An IOException keeps whatever was read so far, and the stream
	 * is closed either way.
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

	/**
	 * Posts the user id and code to the punch URL, then reads punch_equal, status and msg from the
	 * reply.
	 */
	class SendPunch extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(LoyaltyMain.this);
			pd.setMessage("Loading..");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// A failed request leaves these as set here, not as the last punch left them.
			punch_update_status = null;
			punch_update_msg = "Error occured. Please try again later.";
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			// userid and auth_code are appended to the URL as path segments; auth_code is
			// encoded as typed, so spaces and other characters reach the server unchanged.
			HttpPost httppost = new HttpPost(Globals.LOYALTY_SET_USER_PUNCH
					+ userid + "/" + Uri.encode(auth_code) + "/");
			Log.d("Trying to send", "Trying to send data");

			try {
				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				String val = generateString(is);
				Log.d("Server response", val);

				JSONObject jobj = new JSONObject(val);
				// punch_equal is parsed before status. A reply without it throws here, so status
				// stays null and the preset message is shown.
				punch_equal = jobj.getString("punch_equal");
				punch_update_status = jobj.getString("status");
				punch_update_msg = jobj.getString("msg");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.cancel();
			if ("true".equalsIgnoreCase(punch_update_status)) {

				// punch_equal cannot be null here because it is parsed before status. "1" opens
				// the redemption dialog, and any other value reloads the card.
				if (punch_equal.equalsIgnoreCase("1")) {
					redemDialog();
				} else {
					Toast.makeText(getApplicationContext(),
							"The punch has been approved!", Toast.LENGTH_LONG)
							.show();
					new LoadPunchCard().execute();
				}
			} else {
				// Shows the server's msg when the reply was parsed, or the preset message when the
				// request or parse failed.
				Toast.makeText(getApplicationContext(), punch_update_msg,
						Toast.LENGTH_LONG).show();

			}

		}

	}

	/**
	 * The dialog is not dismissed by a touch outside it, and OK closes the activity.
	 */
	public void redemDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(LoyaltyMain.this)
				.create();
		alertDialog
				.setMessage("You will receive a redemption code to your email address.");
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
