/*
 * Collects a giftcard order on one screen and hands it either to the GiftcardGive2 screen or to
 * PayPal checkout. On creation a background task fetches the settings JSON, which fills the value
 * spinner, the shared image list, the discount and, when PayPal is used, the PayPal account
 * fields; the next control stays unclickable until that task finishes. Pressing next checks the
 * five text fields, writes them, the chosen value and the discounted price into static fields of
 * GiftcardGive2, and then starts GiftcardGive2 or PayPal's PaymentActivity. The result callback
 * either fills the recipient from a picked contact or, after a confirmed payment, stores the
 * transaction id and runs GiftcardGive2's SendToServer task.
 */
package com.fenvarix.salonkm.giftcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.ServerMethod;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.header.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftcardGive1 extends Activity
{
	ImageView addrBook;
	/**
	 * Public and static, so it can be reached without an instance; it is rebuilt empty in each
	 * onCreate and filled by the settings task with image file names other than no_image.png.
	 */
	public static ArrayList<String> imagesList;
	LinearLayout next; 
	EditText rName, rEmail, message, name, email;
	Spinner values;
	ArrayList<String> valuesStr;
	/**
	 * Raw percentage string from the settings JSON; it stays null until the task sets it, and the
	 * parse in the next handler then treats it as zero.
	 */
	String discount;
	/**
	 * Results of the most recent contact pick; each pick first resets both to null, so a failed
	 * lookup leaves them null.
	 */
	static String addrName = null, addrEmail = null;
	static String selectedImageName;
	Button giftcardImage;
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_a_giftcard);
		
		ctx = this;
		
		rName = (EditText) findViewById(R.id.recipientName);
		rEmail = (EditText) findViewById(R.id.recipientEmail);
		message = (EditText) findViewById(R.id.message);
		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		
		// Prefills the sender fields from saved preferences, so a returning user need not retype
		// them.
		name.setText(Globals.loadPreferences(ctx, "reviewName"));
		email.setText(Globals.loadPreferences(ctx, "reviewEmail"));
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "GIVE A GIFTCARD");
		
		// Cleared here because the settings task only appends, so images from an earlier visit
		// would otherwise pile up.
		imagesList = new ArrayList<String>();
		selectedImageName = "";
		
		addrBook = (ImageView) findViewById(R.id.addrBook);
		next = (LinearLayout) findViewById(R.id.nextLayout);
		values = (Spinner) findViewById(R.id.giftcardValue);
		valuesStr = new ArrayList<String>();
		
		giftcardImage = (Button) findViewById(R.id.giftcardImage);
		
		giftcardImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GiftcardGive1.this, GiftcardImageList.class);
				startActivity(i);
			}
		});
		
		// Its onPreExecute disables next and its onPostExecute enables it again, so the spinner
		// list exists before an order can be built.
		GetDropDownValues gdd = new GetDropDownValues();
		gdd.execute();
		
		// 1008: payment through PayPal, 1010: sandbox environment
		if (Globals.PAYMENT_METHOD == 1008)
		{
			// The PayPal service is started here and stopped in onDestroy under the same
			// payment-method check.
			Intent intent = new Intent(this, PayPalService.class);

			if(Globals.PAYMENT_STATUS == 1010)
				intent.putExtra("com.paypal.android.sdk.environment", "sandbox");

			intent.putExtra("com.paypal.android.sdk.clientId", GiftcardGlobals.clientId);

			startService(intent);
		}
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		addrBook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 marks a contact pick, while payment uses 0; onActivityResult uses
				// this to tell the two apart.
				startActivityForResult(intent, 1);
				
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String rNameStr = rName.getText().toString().trim();
				String rEmailStr = rEmail.getText().toString().trim();
				String messageStr = message.getText().toString().trim();
				String nameStr = name.getText().toString().trim();
				String emailStr = email.getText().toString().trim();
				
				if (rNameStr.length() == 0)
					Globals.showAlert(ctx, "Error", "Please enter the recipient name");
				else if (rEmailStr.length() == 0)
					Globals.showAlert(ctx, "Error", "Please enter the recipient email");
				else if (messageStr.length() == 0)
					Globals.showAlert(ctx, "Error", "Please enter the message");
				else if (nameStr.length() == 0)
					Globals.showAlert(ctx, "Error", "Please enter your name");
				else if (emailStr.length() == 0)
					Globals.showAlert(ctx, "Error", "Please enter your email address");
				else
				{
					GiftcardGive2.rName = rNameStr;
					GiftcardGive2.rEmail = rEmailStr;
					GiftcardGive2.message = messageStr;
					GiftcardGive2.name = nameStr;
					GiftcardGive2.email = emailStr;
					// The spinner position indexes valuesStr directly because the adapter was
					// built on that same list.
					GiftcardGive2.amount = valuesStr.get(values.getSelectedItemPosition());
					float total = Float.parseFloat(valuesStr.get(values.getSelectedItemPosition()));
					float disc = 0;
					
					// a missing or malformed discount means no discount
					try{	
						disc = Float.parseFloat(discount);
					} catch (Exception ex)
					{
					
					}
					// Applies the discount as a percentage, e.g. total 50 and disc 10 gives 50 -
					// (500/100) = 45.
					float discountedAmt = total - ((total * disc)/100);
					// Rounds to cents, e.g. 33.3333 becomes 3333.33, rounds to 3333, and divides
					// back to 33.33.
					discountedAmt  = (float) Math.round(discountedAmt  * 100) / 100;
					// Float-to-string concatenation, so 45 becomes "45.0"; this text is later
					// parsed into the PayPal BigDecimal.
					GiftcardGive2.discountedAmount = discountedAmt + "";
					
					GiftcardGive2.selectedImage = selectedImageName;
					
					if (Globals.PAYMENT_METHOD != 1008)
					{
						Intent intent = new Intent(GiftcardGive1.this, GiftcardGive2.class);
						startActivity(intent);
					} else
					{
						PayPalPayment payment = new PayPalPayment(new BigDecimal(GiftcardGive2.discountedAmount), "USD", "Giftcard Purchase from Sample Studio");

						Intent intent = new Intent(GiftcardGive1.this, PaymentActivity.class);

						if(Globals.PAYMENT_STATUS == 1010)
							intent.putExtra("com.paypal.android.sdk.environment", "sandbox");

						intent.putExtra("com.paypal.android.sdk.clientId", GiftcardGlobals.clientId);
						intent.putExtra("com.paypal.android.sdk.payerId", GiftcardGive2.email);
						intent.putExtra("com.paypal.android.sdk.receiverEmail", GiftcardGlobals.paypalEmail);
						intent.putExtra("com.paypal.android.sdk.payment", payment);

						// Request code 0 sends the outcome to the payment branch of
						// onActivityResult.
						startActivityForResult(intent, 0);
					}
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		if (Globals.PAYMENT_METHOD == 1008)
			stopService(new Intent(this, PayPalService.class));
	    super.onDestroy();
	}
	

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
	    // Only request 1 is treated as a contact pick; any other OK result is handled as a payment
	    // confirmation.
	    if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
	    	addUserFromContactData(data);
	    } else if (resultCode == RESULT_OK) {
	        PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
	        if (confirm != null) {
	            try {
	                Log.i("paymentExample", confirm.toJSONObject().toString(4));
	                JSONObject obj = confirm.toJSONObject();
	                String transactionId = "";
	    			//if payment is through REST API
    				if(obj.toString().contains("rest_api"))
    				{
    					String payment_id = obj.getJSONObject("proof_of_payment").getJSONObject("rest_api").getString("payment_id");
    					transactionId = payment_id;
    					Log.d("GiftcardPayment", payment_id);
    				} else if (obj.toString().contains("adaptive_payment"))
    				{
    					String pay_key = obj.getJSONObject("proof_of_payment").getJSONObject("adaptive_payment").getString("pay_key");
    					String app_id = obj.getJSONObject("proof_of_payment").getJSONObject("adaptive_payment").getString("app_id");
    					
    					// For adaptive payments the key and app id are joined with a comma, e.g.
    					// "KEY,APPID".
    					transactionId = pay_key+","+app_id;
    				}
        			// The id goes into the static field before SendToServer is started with this
        			// activity as its context.
        			GiftcardGive2.transactionId = transactionId;
        			GiftcardGive2.SendToServer stsTask = new GiftcardGive2.SendToServer(this);
        			stsTask.execute("");
	            } catch (JSONException e) {
	            	Globals.showAlert(this, "Error", "Error processing the payment, please try again!");
	            }
	        }
	    } 
	    else if (resultCode == RESULT_CANCELED) {
	        Log.i("paymentExample", "The user canceled.");
	    }
	    else if (resultCode == 2) {
	    	Globals.showAlert(this, "Error", "Error processing the payment, please try again!");
	    }
	}
	
	/**
	 * Runs two queries keyed by the last path segment of the returned contact URI, one for the
	 * display name and one for email rows. loadInBackground is called directly, so both queries
	 * run on the calling thread.
	 */
	private void addUserFromContactData(Intent data){       
	    Uri contactData = data.getData();
	    addrName = null;
	    addrEmail = null;

	    // Query the picked contact's display name and its email addresses
	    CursorLoader clName = new CursorLoader(this);
	    clName.setProjection(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
	    clName.setUri(ContactsContract.Contacts.CONTENT_URI);
	    clName.setSelection(ContactsContract.Contacts._ID + " = ?");
	    clName.setSelectionArgs(new String [] {contactData.getLastPathSegment()});
	    
	    CursorLoader clEmail = new CursorLoader(this);
	    clEmail.setProjection(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
	    clEmail.setUri(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
	    clEmail.setSelection(ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?");
	    clEmail.setSelectionArgs(new String [] {contactData.getLastPathSegment()});

	    Cursor cName = clName.loadInBackground();
	    Cursor cEmail = clEmail.loadInBackground();

	    final int idxName = cName.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
	    final int idxEmail = cEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

	    // Only the first row of each cursor is read.
	    if(cName.moveToFirst()) {
	        addrName = cName.getString(idxName);
	    }

	    // Let's read the first email
	    if(cEmail.moveToFirst()) {
	    	addrEmail = cEmail.getString(idxEmail);
	    }
	    else
	    {
	    	Toast.makeText(ctx, "There is no email address associated with the selected contact.", Toast.LENGTH_SHORT).show();
	    }
	    cName.close();
	    cEmail.close();
	    
	    // The recipient fields change only when both a name and an email were found; otherwise the
	    // user's typed values are kept.
	    if(addrName != null && addrName.length() > 0 && addrEmail != null && addrEmail.length() > 0)
	    {
	    	rName.setText(addrName);
			rEmail.setText(addrEmail);
	    }
	    
	}
	
	/**
	 * Fetches the giftcard settings off the main thread; doInBackground fills the shared fields,
	 * and onPostExecute turns the returned comma list into spinner entries.
	 */
	private class GetDropDownValues extends AsyncTask<Void, Integer, String>{
		ProgressDialog pd;
		String txt;
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.cancel();
			next.setClickable(true);
			// null comes from a JSON failure in doInBackground, and an empty string from an empty
			// amount_values; both alert and leave the screen.
			if (result == null) {
				Globals.showAlertAndGoBack(ctx, "Error", "Error occured. Please try again later");
			}
			else if (result.length() == 0) {
				Globals.showAlertAndGoBack(ctx, "Error", "Error, please try again later");
			}
			else {
				// Spaces were already removed in doInBackground, so "25, 50,100" arrives as
				// "25,50,100" and splits to three entries.
				List<String> list = Arrays.asList(result.split(","));
				valuesStr = new ArrayList<String>(list);
				
				ArrayAdapter<String> aa = new ArrayAdapter<String>(GiftcardGive1.this, android.R.layout.simple_spinner_item,valuesStr);
				aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				values.setAdapter(aa);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			next.setClickable(false);
			pd = new ProgressDialog(GiftcardGive1.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String link = "https://giftcards.example/wsgiftcard/settings/52/";
			
			String result = ServerMethod.getSourceCode(link);
			
			JSONObject object;
			try {
				object = new JSONObject(result);
				txt = object.getString("amount_values");
				// Removes every space so that the split in onPostExecute yields clean numbers.
				txt = txt.replaceAll(" ", "");
				
				String topImage = object.getString("top_image");
				String eventImages = object.getString("event_images");
				
				// The top image is added before the event images, and the no_image.png placeholder
				// is skipped.
				if (topImage != null && topImage.length() > 0 && !topImage.equals("no_image.png"))
					imagesList.add(topImage);
				
				if (eventImages != null && eventImages.length() > 0)
				{
					String[] temp = eventImages.split(",");
					// Each comma-separated event image name is added unless it is the placeholder.
					for (String tem : temp)
					{
						if (!tem.equals("no_image.png"))
							imagesList.add(tem);
					}
				}
				
				discount = object.getString("discount");
				
				// Falls back to zero percent.
				if (discount == null)
					discount = "0.0";
				
				// The PayPal account fields are read only when PayPal is the payment method.
				if (Globals.PAYMENT_METHOD == 1008)
				{
					GiftcardGlobals.paypalEmail = object.getString("account_email");
					GiftcardGlobals.clientId = object.getString("client_id");
				}
				
				return txt;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any JSONException, including a missing key, ends here and returns null to
			// onPostExecute, even though imagesList may already be partly filled.
			return null;
		}
		
	}

}
