/*
 * Registers the user as a referrer with the server and turns the returned id into a referral link.
 * The link is either sent with an ACTION_SEND intent or copied to the clipboard. Name and email
 * are prefilled from saved preferences and checked in getReferralLink before GetRefLink runs.
 * GetRefLink holds name, email and the link type in its fields, posts them in the background, then
 * builds and delivers the link in onPostExecute on the UI thread. A separate button opens the
 * server's referral info page in WebviewLoad.
 */
package com.fenvarix.salonkm.refer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.webview.WebviewLoad;

import java.net.URLEncoder;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriend extends Activity {

	EditText name, email;
	Button currentProgram, share, copy;
	Context ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_a_friend);
		ctx = this;
		name = (EditText) findViewById(R.id.et_nickname);
		email = (EditText) findViewById(R.id.et_email_address);
		// Prefilled from the preferences "reviewName" and "reviewEmail"; the user can still edit
		// both fields.
		name.setText(Globals.loadPreferences(ctx, "reviewName"));
		email.setText(Globals.loadPreferences(ctx, "reviewEmail"));

		currentProgram = (Button) findViewById(R.id.currentProgram);
		share = (Button) findViewById(R.id.share);
		copy = (Button) findViewById(R.id.copyLink);

		currentProgram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webViewLoad = new Intent(ReferFriend.this,
						WebviewLoad.class);
				webViewLoad.putExtra("title", "Referral Credits");
				webViewLoad.putExtra(
						"url",
						"https://referrals.example/wsreferrals/get_referral_info/52/");
				ReferFriend.this.startActivity(webViewLoad);
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 selects sharing in GetRefLink.onPostExecute.
				getReferralLink(1);
			}
		});

		copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any type other than 1 takes the clipboard branch.
				getReferralLink(2);
			}
		});
	}

	/**
	 * Both values are trimmed before the length checks, so "  Al " becomes "Al" and passes. The
	 * email only has to be five characters long; its format is not checked.
	 */
	void getReferralLink(int type) {
		String nameStr = name.getText().toString().trim();
		String emailStr = email.getText().toString().trim();

		if (nameStr.length() < 2) {
			Globals.showAlert(ctx, "Error", "Please enter your name");
		} else if (emailStr.length() < 5) {
			Globals.showAlert(ctx, "Error", "Please enter your email address");
		} else {
			// execute() passes no arguments because the task reads its inputs from the constructor
			// fields.
			new GetRefLink(nameStr, emailStr, type).execute();
		}

	}

	private class GetRefLink extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		String responseStr = null;
		/**
		 * These fields hide the activity's EditText fields of the same names, so the share text
		 * uses the trimmed strings.
		 */
		String name, email;
		int type;

		public GetRefLink(String name, String email, int linkType) {
			this.name = name;
			this.email = email;
			type = linkType;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.cancel();
			if (result == null) {
				Globals.showAlert(ReferFriend.this, "Error",
						"Error connecting to the server. Please try again later.");
			} else {
				try {
					JSONObject json = new JSONObject(result);
					boolean status = json.getBoolean("status");
					if (!status) {
						Globals.showAlert(ReferFriend.this, "Error",
								json.getString("msg"));
					} else {
						// Only the numeric id is used; msg is read only when status is false.
						int refId = json.getInt("id");
						// For an id of 7 this gives "52-7" before encoding.
						String param = "52-" + refId;
						String base64Str = Globals.base64Encode(param);
						// The value is base64 encoded three times in all, once above and twice
						// here. It is then URL encoded so that any characters the encoding
						// produces are escaped before the value becomes the last path segment of
						// the link.
						base64Str = URLEncoder.encode(Globals
								.base64Encode(Globals.base64Encode(base64Str)));
						String refLink = "https://referrals.example/getData/voucherCode/" + base64Str;

						if (type == 1) {// Share
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, name
									+ " referred you to "
									+ "Demo Beauty Studio");
							sendIntent
									.putExtra(
											Intent.EXTRA_TEXT,
											"Hi,\n\nYou are referred to Demo Beauty Studio by "
													+ name
													+ ".\n\nClick the link below to get an exciting voucher. Fill your information and click Submit to get the referral code to your email.\n\n"
													+ refLink);
							sendIntent.setType("text/plain");
							startActivity(sendIntent);
						} else {
							// Below API level 11 only android.text.ClipboardManager exists. From
							// 11 on, the android.content version with ClipData is used.
							if (Build.VERSION.SDK_INT < 11) {
								android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(refLink);
							} else {
								android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText(
										"Referral Link", refLink);
								clipboard.setPrimaryClip(clip);
							}

							Globals.showAlert(ReferFriend.this,
									"Referral Link",
									"The link has been copied to the clipboard.");
						}

					}

				} catch (JSONException e) {
					// Reached when the body is not JSON or lacks status, msg or id.
					e.printStackTrace();
					Globals.showAlert(ReferFriend.this, "Error",
							"Error occured. Please try again later.");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ReferFriend.this);
			pd.setMessage("Validating..");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			// Sends name and email as form fields. Any exception leaves responseStr null, which
			// onPostExecute reports as a connection error.
			HttpPost httppost = new HttpPost("https://referrals.example/wsreferrals/add_referrer/52/");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("name", name));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				responseStr = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseStr;
		}
	}
}
