/*
 * Loads the codes stored by GiftcardGlobals and, when there are any, sends them all in one request
 * through GetDetails. The server's giftcards array becomes one four-line text row per card in a
 * simple list. A response that cannot be read shows an error alert instead.
 */
package com.fenvarix.salonkm.giftcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.ServerMethod;
import com.fenvarix.salonkm.constants.Globals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the stored giftcard codes with the details the server holds for each.
 */
public class GiftcardMy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcard_my_list);

		List<String> codes = GiftcardGlobals.getGiftcards(this);
		// With no stored codes, no request is made and only the alert is shown.
		if (codes.size() == 0) {
			Globals.showAlertAndGoBack(this, "My Giftcards", "No giftcards available");
		} else {
			// The codes travel as one JSON array string under voucher_codes, for example
			// ["ABCDE","FGHIJ"].
			new GetDetails().execute(new JSONArray(codes).toString());
		}
	}

	private class GetDetails extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(GiftcardMy.this);
			pd.setMessage("Loading..please wait...");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("voucher_codes", params[0]));
			return new ServerMethod().postData(Globals.URL_GIFTCARD_DETAILS, nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				JSONArray cards = new JSONObject(result).getJSONArray("giftcards");
				List<String> rows = new ArrayList<String>();
				// Rows follow the order of the server's array, not the order in which the codes
				// were stored.
				for (int i = 0; i < cards.length(); i++) {
					JSONObject card = cards.getJSONObject(i);
					// A redeemed value of "1" reads Yes and any other value reads No. A card
					// missing any of the four keys throws, so the whole list is dropped in favour
					// of the error alert.
					rows.add("Code: " + card.getString("code") + "\nValue: $" + card.getString("voucher_value")
							+ "\nTo: " + card.getString("receiver_name")
							+ "\nRedeemed: " + (card.getString("redeemed").equals("1") ? "Yes" : "No"));
				}
				((ListView) findViewById(R.id.lv_reviews)).setAdapter(new ArrayAdapter<String>(GiftcardMy.this,
						android.R.layout.simple_list_item_1, rows));
			} catch (JSONException e) {
				Globals.showAlert(GiftcardMy.this, "Error", "Error connecting to the server. Please try again later.");
			}
		}
	}
}
