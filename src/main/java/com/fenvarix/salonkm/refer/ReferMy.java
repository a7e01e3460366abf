/*
 * Shows the voucher codes stored by ReferGlobals after checking them with the server. If nothing
 * is stored, onCreate leaves at once through an alert. Otherwise it binds an empty list to
 * MyAdapter, builds a JSON array of the codes by hand and starts ValidateRewards. That task posts
 * the array in the background and, on the UI thread, fills giftCardsList from the server's reply,
 * so the list shows only the vouchers the server returns. Each row's button hands its entry to
 * ReferMyDetails through a static field.
 */
package com.fenvarix.salonkm.refer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferMy extends Activity {
	private Context context;
	private ListView listView;
	/**
	 * This is the adapter's backing list. ValidateRewards appends to it, so it must exist before
	 * the task runs.
	 */
	List<ReferObj> giftCardsList;
	List<String> vouchersList;

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcard_my_list);
		context = this;

		vouchersList = ReferGlobals.getGiftcards(this);
		if (vouchersList.size() == 0) {
			Globals.showAlertAndGoBack(this, "Referral Rewards",
					"No rewards available");
		} else {
			giftCardsList = new ArrayList<ReferObj>();
			adapter = new MyAdapter(context, R.layout.refer_my_cell,
					giftCardsList);
			listView = (ListView) findViewById(R.id.lv_reviews);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(listener);

			// For the codes [A, B] the loop builds "A","B", with a trailing comma. The substring
			// drops that comma, and the brackets give ["A","B"]. The list is never empty in this
			// branch, so a comma is always there to remove.
			String vouchersCodes = "";
			for (int i = 0; i < vouchersList.size(); i++) {
				vouchersCodes = vouchersCodes + "\"" + vouchersList.get(i)
						+ "\",";
			}
			vouchersCodes = vouchersCodes.substring(0,
					vouchersCodes.length() - 1);
			vouchersCodes = "[" + vouchersCodes + "]";
			new ValidateRewards().execute(vouchersCodes);

		}
	}

	public class ViewHolder {
		public TextView value;
		public Button moreInfo;
	}

	public class MyAdapter extends ArrayAdapter<ReferObj> {
		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int layoutId,
				List<ReferObj> objects) {
			// Passing 0 as the resource works only because getView inflates layoutId itself and
			// never calls super.getView.
			super(context, 0, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// A holder is made once per inflated row and kept in the row's tag, so recycled rows
			// skip the findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.value = (TextView) convertView
						.findViewById(R.id.value);
				holder.moreInfo = (Button) convertView
						.findViewById(R.id.moreInfo);
				// On click, the entry is handed to ReferMyDetails through its static field, which
				// must be set before that activity starts. The row's position is read from the
				// button's tag, because a recycled row shows another entry.
				holder.moreInfo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ReferMyDetails.referObj = giftCardsList
								.get((Integer) v.getTag());
						Intent i = new Intent(context,
								ReferMyDetails.class);
						startActivity(i);

					}
				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.value.setText(giftCardsList.get(position).getTitle());
			// The tag is reset on every bind, so the click handler set up when the row was
			// inflated reads the row's current position.
			holder.moreInfo.setTag(position);

			return convertView;
		}

	}

	class ValidateRewards extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		String responseStr = null;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before any branch, so the dialog closes on every outcome.
			pd.dismiss();
			if (result == null) {
				Globals.showAlert(ReferMy.this, "Error",
						"Error connecting to the server. Please try again later.");
			} else {
				try {
					JSONObject obj = new JSONObject(result);

					boolean status = obj.getBoolean("status");
					if (!status) {
						// Unlike ReferAdd, a false status shows a fixed message, and the server's
						// msg is not read.
						Globals.showAlert(ReferMy.this, "Error",
								"Error occured. Please try again later");
					} else {
						// Each entry needs voucher, title and desc strings. A missing key stops
						// the loop and shows the generic error.
						JSONArray vouchersArray = obj.getJSONArray("vouchers");
						if (vouchersArray.length() > 0) {
							for (int i = 0; i < vouchersArray.length(); i++) {
								JSONObject jsonObj = vouchersArray
										.getJSONObject(i);
								ReferObj giftCardObj = new ReferObj(
										jsonObj.getString("voucher"),
										jsonObj.getString("title"),
										jsonObj.getString("desc"));
								giftCardsList.add(giftCardObj);
							}
							// Setting the same adapter again makes the ListView rebuild its rows
							// from the list filled above.
							listView.setAdapter(adapter);
						} else {
							// An empty array means the server returned none of the stored codes,
							// so the screen closes.
							Globals.showAlertAndGoBack(ReferMy.this,
									"Referral Rewards", "No rewards available");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Globals.showAlert(ReferMy.this, "Referral Rewards",
							"Error occured. Please try again later.");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ReferMy.this);
			pd.setMessage("Loading..please wait...");
			// Not cancelable, so the user cannot dismiss the dialog while the request is running.
			pd.setCancelable(false);

			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Create a new HttpClient and Post Header

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://referrals.example/wsreferrals/check_vouchers/52/");

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The whole JSON array goes as one form field, voucher_codes. Any exception leaves
				// responseStr null, which onPostExecute reports as a connection error.
				nameValuePairs.add(new BasicNameValuePair("voucher_codes",
						params[0]));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				responseStr = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseStr;
		}

	}

}
