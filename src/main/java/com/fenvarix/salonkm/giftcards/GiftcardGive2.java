/*
 * Runs the checkout for giving a giftcard: it validates the billing and card fields, charges the
 * card, then records the giftcard on the server. A tap on the checkout layout builds a form and
 * starts CheckOutTask, which posts it to a payment endpoint chosen by Globals.PAYMENT_METHOD. When
 * the reply has a true status and a non-empty transaction_id, the id goes into the static
 * transactionId and SendToServer starts. SendToServer posts the giftcard details from the static
 * fields and, on success, shows the giftcard code and returns to GiftcardMain. The static strings
 * must be filled in before this activity starts, because onCreate and both tasks read them.
 */
package com.fenvarix.salonkm.giftcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.header.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftcardGive2 extends Activity {

	EditText cardNum, cardExpiry, cardCvv;
	EditText bName, bAddr, bState, bZip;	
	EditText checkoutAmount, voucherValue;
	
	/**
	 * These are static so the static SendToServer task can read them without holding the activity.
	 * The labels in onCreate and the request fields show their roles: amount is the voucher's face
	 * value and discountedAmount is the sum charged.
	 */
	static String amount, discountedAmount, rName, rEmail, email, name, message, selectedImage;
	
	LinearLayout checkout;
	/**
	 * This is set only from a successful checkout reply. SendToServer reads it in its request and
	 * in every message it shows, so it must be set before that task starts.
	 */
	static String transactionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.checkout);
		// The click listener's alerts use ctx, so it is set before the listener can fire.
		ctx = this ;
		
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "CHECKOUT");
		
		checkoutAmount = (EditText) findViewById(R.id.checkoutAmount) ;
		// With input disabled and no key listener, the two amount fields act as read-only labels.
		checkoutAmount.setEnabled(false);
		checkoutAmount.setKeyListener(null);
		checkoutAmount.setText("Checkout Amount : $" + discountedAmount);	
		
		voucherValue = (EditText) findViewById(R.id.voucherValue);
		voucherValue.setEnabled(false);
		voucherValue.setKeyListener(null);
		voucherValue.setText("Voucher Value : $" + amount);

		bName = (EditText) findViewById(R.id.bName) ;
		bAddr = (EditText) findViewById(R.id.bAddress) ;
		bState = (EditText) findViewById(R.id.bState) ;
		bZip = (EditText) findViewById(R.id.bZip) ;  
		
		cardNum = (EditText) findViewById(R.id.cardNum) ;
		cardExpiry = (EditText) findViewById(R.id.cardExpiry) ;
		cardCvv = (EditText) findViewById(R.id.cardCode) ;
		
		checkout = (LinearLayout) findViewById(R.id.checkout_layout);
		
		// This keeps the soft keyboard from covering the form when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		checkout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String bNameStr = bName.getText().toString().trim();
				String bAddrStr = bAddr.getText().toString().trim();
				String bStateStr = bState.getText().toString().trim();
				String bZipStr = bZip.getText().toString().trim();
				
				String cardNumStr = cardNum.getText().toString().trim();
				String cardExpiryStr = cardExpiry.getText().toString().trim();
				String cardCvvStr = cardCvv.getText().toString().trim();
				
				// The checks run in order and only the first failure is shown. The limits apply to
				// trimmed lengths, so a one-letter name or a four-digit ZIP is rejected.
				if(bNameStr.length() < 2){
					Globals.showAlert(ctx, "Error", "Please enter the billing name");
				} else if (bAddrStr.length() == 0){
					Globals.showAlert(ctx, "Error", "Please enter the billing address");
				} else if (bStateStr.length() < 2){
					Globals.showAlert(ctx, "Error", "Please enter the state");
				} else if(bZipStr.length() < 5){
					Globals.showAlert(ctx, "Error", "Please enter a ZIP Code");
				} else if(cardNumStr.length() < 10){
					Globals.showAlert(ctx, "Error", "Please enter a valid credit card number.");
				} else if(cardExpiryStr.length() < 5){
					Globals.showAlert(ctx, "Error", "Please enter the card expiry date");
				} else if (!(cardExpiryStr.matches("([0-9]{2})/([0-9]{4})")) && !((cardExpiryStr.matches("([0-9]{2})-([0-9]{4})")))) {
					Globals.showAlert(ctx, "Error", "Please enter the card expiry date in MM/YYYY format");
				} else {					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("salon_id", "52"));
					// Only the card number goes through encryptCard; the expiry and CVV are sent
					// as typed.
					nameValuePairs.add(new BasicNameValuePair("creditcard", encryptCard(cardNumStr)));
					nameValuePairs.add(new BasicNameValuePair("expiration", cardExpiryStr));
					nameValuePairs.add(new BasicNameValuePair("cvv", cardCvvStr));
					nameValuePairs.add(new BasicNameValuePair("tax", "0"));
					nameValuePairs.add(new BasicNameValuePair("total", discountedAmount));
					// The current time in milliseconds serves as the invoice number, so each tap
					// gives a new one.
					nameValuePairs.add(new BasicNameValuePair("invoice", "" + System.currentTimeMillis()));
				
					// The billing fields are added only for this payment method. The single name
					// fills both first and last name, the address fills both address and city, and
					// the same values are repeated as shipping details.
					if (Globals.PAYMENT_METHOD == 1007) {
						nameValuePairs.add(new BasicNameValuePair("business_firstname", bNameStr));
						nameValuePairs.add(new BasicNameValuePair("business_lastname", bNameStr));
						nameValuePairs.add(new BasicNameValuePair("business_address", bAddrStr));
						nameValuePairs.add(new BasicNameValuePair("business_city", bAddrStr));
						nameValuePairs.add(new BasicNameValuePair("business_state", bStateStr));
						nameValuePairs.add(new BasicNameValuePair("business_zipcode", bZipStr));
						nameValuePairs.add(new BasicNameValuePair("business_telephone", "99"));
						
						nameValuePairs.add(new BasicNameValuePair("shipping_firstname", bNameStr));
						nameValuePairs.add(new BasicNameValuePair("shipping_lastname", bNameStr));
						nameValuePairs.add(new BasicNameValuePair("shipping_address", bAddrStr));
						nameValuePairs.add(new BasicNameValuePair("shipping_city", bAddrStr));
						nameValuePairs.add(new BasicNameValuePair("shipping_state", bStateStr));
						nameValuePairs.add(new BasicNameValuePair("shipping_zipcode", bZipStr));
						
						// name and email come from the static fields, not from the form.
						nameValuePairs.add(new BasicNameValuePair("user_id", name));
						nameValuePairs.add(new BasicNameValuePair("email", email));
						nameValuePairs.add(new BasicNameValuePair("product", "Giftcard"));
						
					}
					
					// The progress dialog opened in onPreExecute cannot be cancelled, so the form
					// stays covered until the reply is handled.
					new CheckOutTask().execute(nameValuePairs);
					

				}
			}
		});

	}

	// Obscures the card number by repeated Base64 encoding and reversing
	String encryptCard(String cardNum){
		// The number goes through five rounds of Globals.base64Encode, each followed by reversing
		// the characters. Getting the number back means undoing the rounds in the opposite order,
		// reversing before each decode.
		for(int i=0; i<5; i++){
			cardNum = Globals.base64Encode(cardNum);
			cardNum = new StringBuffer(cardNum).reverse().toString();		
		}


		return cardNum;
	}
	
	
	Context ctx;
	/**
	 * Posts the payment form off the main thread and hands the raw reply text to onPostExecute. A
	 * null result means no reply body was read.
	 */
	class CheckOutTask extends AsyncTask<List<NameValuePair>, String, String>{

		/**
		 * Created in onPreExecute and dismissed at the start of onPostExecute.
		 */
		ProgressDialog pd;
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			
			Log.d("GiftcardLog", String.valueOf(result));
			
			// doInBackground returns null whenever it caught an exception, so this case is
			// reported as a connection error.
			if (result == null) {
				Globals.showAlert(GiftcardGive2.this, "Error", "Error connecting to the server. Please try again later.");
			} else {
				try {
					// A reply that is not JSON, or has no status key, ends in the catch below with
					// the generic error.
					JSONObject json = new JSONObject(result);
					boolean status = json.getBoolean("status");
					
					if (status == true) {
						
						transactionId = json.getString("transaction_id");
						
						// A true status without a non-empty transaction_id also stops here, so
						// SendToServer never runs without an id to record.
						if (transactionId.length() > 0) {
							// The activity is passed as the context for the follow-up task's
							// dialogs and for starting GiftcardMain.
							new SendToServer(GiftcardGive2.this).execute("");							
						} else {
							Globals.showAlert(GiftcardGive2.this, "Error", "Error occured. Please try again later.");							
						}
						
					} else {
						// getString throws if msg is absent, which leads to the generic message in
						// the catch below.
						String msg = json.getString("msg");						
						if (msg == null) {
							msg = "Error occured. Please try again later";
						}
						Globals.showAlert(GiftcardGive2.this, "Error", msg);						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Globals.showAlert(GiftcardGive2.this, "Error", "Error occured. Please try again later.");
				}
			}
			
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd = new ProgressDialog(GiftcardGive2.this);
        	pd.setMessage("Processing..please wait...");
        	pd.setCancelable(false);
        	pd.show();
			
		}
		
		@Override
		protected String doInBackground(List<NameValuePair>... params) {

			String retStr = null;
			
			try{
		        HttpClient httpclient = new DefaultHttpClient();
		        // This is the default endpoint. It is replaced just below when PAYMENT_METHOD is
		        // 1009, so the form built in onClick goes to one of two URLs.
		        HttpPost httppost = new HttpPost("https://salonhost.example/auth/index.php");
		        
		        if (Globals.PAYMENT_METHOD == 1009) {
		        	httppost = new HttpPost("https://salonhost.example/wsgiftcard/ws_cpay/52/");
		        }
		        
		        try {
		            // Only the first list passed to execute is sent.
		            List<NameValuePair> nameValuePairs = params[0];
		            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		            
		            HttpResponse response = httpclient.execute(httppost);
		            // The body is read whatever the HTTP status, so an error page reaches
		            // onPostExecute and fails JSON parsing there.
		            retStr = EntityUtils.toString(response.getEntity());            
		            
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
			catch(Exception e){
		        e.printStackTrace();
		    }
			
			// retStr stays null if any exception was caught above.
			return retStr;
		}
		
		
	}

	
	/**
	 * A static nested class that reads the outer class's static fields directly. It takes a
	 * context through its constructor for its dialogs and for starting the next screen.
	 */
	public static class SendToServer extends AsyncTask<String, String, String>{

		Context ctx;
		ProgressDialog pd;
		
		public SendToServer(Context c) {
			ctx = c;			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			Log.d("GiftcardLog", String.valueOf(result));

			// The payment has been taken by now, so every failure gives the transaction id to keep,
			// not a retry that would charge the card again.
			String keepTransactionId = "Payment successful, but the server isn't available. Please save the transaction id " + transactionId + 
					", and contact support.";
			if (result == null) {
				Globals.showAlert(ctx, "Error", keepTransactionId);
			} else {
				try {
					JSONObject json = new JSONObject(result);
					boolean status = json.getBoolean("status");
					
					if (status == true) {

						// On success, the dialog shows the server's giftcard code together with
						// the transaction id, and OK returns to GiftcardMain.
						AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
						alert.setTitle("Thank you!");						
						alert.setMessage("Your transaction was successful. Your gift certificate number is " + json.getString("code") + 
								". You will receive an email receipt. Please note your transaction id " + transactionId + " for future reference.");
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								Intent i  = new Intent(ctx, GiftcardMain.class);
								// CLEAR_TOP brings back an existing GiftcardMain and closes the
								// screens above it, this checkout included. NEW_TASK lets the
								// start work from any Context, since ctx is not typed as an
								// Activity.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								ctx.startActivity(i);
								
							}
						});
						alert.show();
						
					} else {
						Globals.showAlert(ctx, "Error", keepTransactionId);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Globals.showAlert(ctx, "Error", keepTransactionId);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(ctx);
			pd.setMessage("Loading..please wait...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params)  {
			
			String retStr = null;

			try{
				HttpClient httpclient = new DefaultHttpClient();
				// A fixed endpoint carrying the same 52 that the checkout form sends as salon_id.
				HttpPost httppost = new HttpPost("https://salonhost.example/wsgiftcard/add_giftcard/52/");

				try {

					// The request is built from the static fields set before checkout. Phone,
					// address and service name are sent empty, and transaction_number ties the
					// record to the charge just made.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("customer_name", name));
					nameValuePairs.add(new BasicNameValuePair("customer_email", email));
					nameValuePairs.add(new BasicNameValuePair("customer_phone", ""));
					nameValuePairs.add(new BasicNameValuePair("customer_address", ""));
					nameValuePairs.add(new BasicNameValuePair("receiver_name", rName));
					nameValuePairs.add(new BasicNameValuePair("receiver_email", rEmail));
					nameValuePairs.add(new BasicNameValuePair("receiver_phone", ""));
					nameValuePairs.add(new BasicNameValuePair("receiver_address", ""));
					nameValuePairs.add(new BasicNameValuePair("message", message));
					nameValuePairs.add(new BasicNameValuePair("giftcard_type", "amount"));
					nameValuePairs.add(new BasicNameValuePair("service_name", ""));
					nameValuePairs.add(new BasicNameValuePair("delivery_method", "email"));
					nameValuePairs.add(new BasicNameValuePair("transaction_number", transactionId));
					nameValuePairs.add(new BasicNameValuePair("voucher_value", amount));
					nameValuePairs.add(new BasicNameValuePair("paid_amount", discountedAmount));
					nameValuePairs.add(new BasicNameValuePair("redeemed", "0"));
					nameValuePairs.add(new BasicNameValuePair("source", "Android"));
					
					// The image field is added only when an image was chosen; otherwise it is left
					// out.
					if (selectedImage != null && selectedImage.length() > 0) {
						nameValuePairs.add(new BasicNameValuePair("image", selectedImage));												
					}

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					retStr = EntityUtils.toString(response.getEntity());            

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}			

			// retStr is null when an exception was caught, and onPostExecute turns that into the
			// message asking the user to keep the transaction id.
			return retStr;
		}


	}



}
