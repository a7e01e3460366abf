/*
 * Reads a giftcard code and refuses short codes, or codes already stored, without contacting the
 * server. Otherwise it asks the server through CheckGiftcard whether the code is valid. A progress
 * dialog covers the request. The response leads to one of three results: an invalid-code alert,
 * the code being stored with GiftcardGlobals.addGiftcard, or a connection-error alert when the
 * JSON cannot be read.
 */
package com.fenvarix.salonkm.giftcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.ServerMethod;
import com.fenvarix.salonkm.constants.Globals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a giftcard code with the server and, if it is valid, stores it through GiftcardGlobals.
 */
public class GiftcardAdd extends Activity {

	EditText card;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the referral entry layout, retitled for giftcards.
		setContentView(R.layout.refer_add);
		((TextView) findViewById(R.id.textView1)).setText("Add Giftcard");
		card = (EditText) findViewById(R.id.editText1);

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String cardStr = card.getText().toString().trim();
				// The trimmed code needs at least five characters: " AB12 " trims to four
				// characters and is refused without a request.
				if (cardStr.length() < 5) {
					Globals.showAlert(GiftcardAdd.this, "Error", "Please enter a valid giftcard code to continue");
				} else if (GiftcardGlobals.getGiftcards(GiftcardAdd.this).contains(cardStr)) {
					Globals.showAlert(GiftcardAdd.this, "Error", "This giftcard has already been added");
				} else {
					new CheckGiftcard().execute(cardStr);
				}
			}
		});
	}

	private class CheckGiftcard extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		String code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(GiftcardAdd.this);
			pd.setMessage("Validating..");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field so that onPostExecute stores exactly the code that was checked.
			code = params[0];
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("voucher_code", code));
			return new ServerMethod().postData(Globals.URL_CHECK_GIFTCARD, nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.cancel();
			try {
				JSONObject json = new JSONObject(result);
				// The code counts as valid only when status is true and success is non-zero. A
				// missing key or a non-JSON body throws JSONException, which shows the connection
				// error instead.
				if (!json.getBoolean("status") || json.getInt("success") == 0) {
					Globals.showAlert(GiftcardAdd.this, "Error", "This giftcard code is invalid or has been redeemed");
				} else {
					GiftcardGlobals.addGiftcard(GiftcardAdd.this, code);
					Globals.showAlertAndGoBack(GiftcardAdd.this, "Giftcards", "The giftcard has been successfully added. It is available in My Giftcards section");
				}
			} catch (JSONException e) {
				Globals.showAlert(GiftcardAdd.this, "Error", "Error connecting to the server. Please try again later.");
			}
		}
	}
}
