/*
 * Collects a salon review (name, email, title, description and a 0 to 5 star rating) and posts it
 * as a form to the review service. onCreate wires five star images to rate1 to rate5, which set
 * the shared rating field. The submit button checks the fields, saves them to preferences and
 * starts a ReviewAsync. ReviewAsync shows a blocking progress dialog and posts the form on a
 * background thread, then on the UI thread parses the JSON reply, stores the returned review id
 * and closes the screen once the user taps OK. The stored review id is sent with any later submit,
 * and onDestroy cancels an unfinished submit.
 */
package com.fenvarix.salonkm.reviews;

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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.header.Header;
import com.fenvarix.salonkm.webview.WebviewLoad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class ReviewDetail extends Activity implements  RatingBar.OnRatingBarChangeListener{
	Context ctx;
	EditText name,email,title,desc;
	TextView submit,terms;
	ImageView rate1,rate2,rate3,rate4,rate5;
	/**
	 * Star count sent with the review; it stays 0 until a star is tapped and is changed only by
	 * rate1 to rate5.
	 */
	int rating = 0;
    String regEx =  "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\b";
	/**
	 * The last submit, cancelled at onDestroy so that it touches no closed screen.
	 */
	ReviewAsync review;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.reviewus);
    	
    	ctx = this;
        
        Header h = (Header) findViewById(R.id.header);
		h.setActivityAndTitle(ReviewDetail.this, "REVIEW US");
		
		name = (EditText) findViewById(R.id.et_nickname);
		email = (EditText) findViewById(R.id.et_email_address);
		title = (EditText) findViewById(R.id.et_review_title);
		desc = (EditText) findViewById(R.id.et_review_desc);
		
		rate1 = (ImageView) findViewById(R.id.rate1);
		rate2 = (ImageView) findViewById(R.id.rate2);
		rate3 = (ImageView) findViewById(R.id.rate3);
		rate4 = (ImageView) findViewById(R.id.rate4);
		rate5 = (ImageView) findViewById(R.id.rate5);
		
		rate1.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rate1();
			}
		});
		rate2.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rate2();
			}
		});
		rate3.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rate3();
			}
		});
		rate4.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rate4();
			}
		});
		rate5.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rate5();
			}
		});
		
		// Name and email are refilled from the last submit; title, description and rating are
		// saved on submit but not restored here.
		name.setText(Globals.loadPreferences(ctx, "reviewName"));
		email.setText(Globals.loadPreferences(ctx, "reviewEmail"));
		
		submit = (TextView) findViewById(R.id.txtSub);
		terms = (TextView) findViewById(R.id.txtTerms);
		terms.setText("Terms & Conditions");
		
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);   
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Fields are checked in form order and only the first empty one is reported;
				// whitespace-only text counts as empty because of trim.
				String nameStr = name.getText().toString().trim();
				String emailStr = email.getText().toString().trim();
				String titleStr = title.getText().toString().trim();
				String descStr = desc.getText().toString().trim();
				Pattern p = Pattern.compile(regEx);
                Matcher m2 = p.matcher(email.getText().toString().trim());
				  
				  if(nameStr.length()==0){
					  Globals.showAlert(ctx, "Error", "Please enter your name");
				  }else if(emailStr.length()==0){
					  Globals.showAlert(ctx, "Error", "Please enter the email address");
				  }else if(titleStr.length()==0){
					  Globals.showAlert(ctx, "Error", "Please enter the review title");
				  }else if(descStr.length()==0){
					  Globals.showAlert(ctx, "Error", "Please enter the review description");
				  }else{
					  // All five values are written to preferences before the email format is
					  // tested, so a rejected address is still stored and is shown again the next
					  // time the screen opens.
					  Globals.savePreferences(ctx, "reviewName", nameStr);
					  Globals.savePreferences(ctx, "reviewEmail", emailStr);
					  Globals.savePreferences(ctx, "reviewTitle", titleStr);
					  Globals.savePreferences(ctx, "reviewDesc", descStr);
					  Globals.savePreferences(ctx, "reviewRating", ""+rating);
					  if(m2.find()){
					   review = new ReviewAsync();
					   // Arguments are the URL, then title, name, email and description, matching
					   // params[0] to params[4] in doInBackground; the rating is not passed here.
					   // Each accepted tap starts a new task and replaces the reference that
					   // onDestroy cancels.
					   review.execute("https://api.example/wsreviews/savereviews/",titleStr,nameStr,emailStr,descStr);
					  }else{
						  Globals.showAlert(ctx, "Error", "Please enter valid email address");
					  }
					  
				  }
			}
		});
		
		terms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the terms text in WebviewLoad, which receives its heading and address as
				// the "title" and "url" extras.
				Intent i = new Intent(ReviewDetail.this, WebviewLoad.class);
				i.putExtra("title", "Terms and Conditions");
				i.putExtra("url", "https://api.example/tnc/reviews_terms.txt");
				startActivity(i);
			}
		});
    }

	/**
	 * Each rateN sets rating to N, fills stars 1 to N and empties the rest, so tapping a lower star
	 * clears the higher ones.
	 */
	protected void rate1() {
		rating = 1;
		rate1.setImageResource(R.drawable.starfull);
		rate2.setImageResource(R.drawable.starempty);
		rate3.setImageResource(R.drawable.starempty);
		rate4.setImageResource(R.drawable.starempty);
		rate5.setImageResource(R.drawable.starempty);
	}
	
	protected void rate2() {
		rating = 2;
		rate1.setImageResource(R.drawable.starfull);
		rate2.setImageResource(R.drawable.starfull);
		rate3.setImageResource(R.drawable.starempty);
		rate4.setImageResource(R.drawable.starempty);
		rate5.setImageResource(R.drawable.starempty);
	}
	
	protected void rate3() {
		rating = 3;
		rate1.setImageResource(R.drawable.starfull);
		rate2.setImageResource(R.drawable.starfull);
		rate3.setImageResource(R.drawable.starfull);
		rate4.setImageResource(R.drawable.starempty);
		rate5.setImageResource(R.drawable.starempty);
	}
	
	protected void rate4() {
		rating = 4;
		rate1.setImageResource(R.drawable.starfull);
		rate2.setImageResource(R.drawable.starfull);
		rate3.setImageResource(R.drawable.starfull);
		rate4.setImageResource(R.drawable.starfull);
		rate5.setImageResource(R.drawable.starempty);
	}
	
	protected void rate5() {
		rating = 5;
		rate1.setImageResource(R.drawable.starfull);
		rate2.setImageResource(R.drawable.starfull);
		rate3.setImageResource(R.drawable.starfull);
		rate4.setImageResource(R.drawable.starfull);
		rate5.setImageResource(R.drawable.starfull);
	}
	
	/**
	 * Posts one review: onPreExecute and onPostExecute run on the UI thread around doInBackground,
	 * which does the network call. pd is created in onPreExecute, which runs inside execute(), so
	 * it is set before onDestroy can reach it.
	 */
	class ReviewAsync extends AsyncTask<String, String, String>{
		ProgressDialog pd;
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// doInBackground returns null when the request throws, so null is reported as a
			// connection error.
			if(result==null){
				Globals.showAlert(ReviewDetail.this, "Error", "Error connecting to the server. Please try again later.");
			}else{
				try {
					JSONObject json = new JSONObject(result);
					// The reply must be a JSON object with a boolean "status"; a missing or
					// non-boolean status throws JSONException and shows the generic error. On
					// true, "review_id" is read as a string and parsed to an int.
					boolean status = json.getBoolean("status");
					if(!status){
						Globals.showAlert(ReviewDetail.this, "Reviews", "Error occured. Please try again later.");
					}else{
						int reviewId = Integer.parseInt(json.getString("review_id"));
						// Stored so that doInBackground attaches it as review_id on the next
						// submit.
						Globals.savePreferences(ReviewDetail.this, "reviewId", ""+reviewId);
						AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
						
						alert.setTitle("Thank you!");
						alert.setMessage("Your review has been sent to the salon. Thank you for taking the time to review us.");
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// finish runs only when the user taps OK, so the thank-you dialog
								// stays up until dismissed.
								finish();
							}
						});
						alert.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Globals.showAlert(ReviewDetail.this, "Reviews", "Error occured. Please try again later.");
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd= new ProgressDialog(ReviewDetail.this);
			pd.setMessage("Loading..please wait...");
			// Not cancelable, so the user can't dismiss the dialog while the post is in flight;
			// onPostExecute or onDestroy closes it.
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String source_code = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// params[0] is the endpoint; the form fields come from params[1] to params[4] in
				// the order submit passes them.
				HttpPost httppost = new HttpPost(params[0]);

				try {
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							8);
					
					// salon_id is a fixed value here, not taken from the form.
					nameValuePairs.add(new BasicNameValuePair("salon_id", "52"));
					nameValuePairs.add(new BasicNameValuePair("title", params[1]));
					nameValuePairs.add(new BasicNameValuePair("name", params[2]));
					nameValuePairs.add(new BasicNameValuePair("email", params[3]));
					nameValuePairs.add(new BasicNameValuePair("description", params[4]));
					// The rating field is read when the task runs, not passed in params. It
					// is 0 if no star was tapped, since submit does not require one.
					nameValuePairs.add(new BasicNameValuePair("rating", ""+rating));
					
					String reviewId = Globals.loadPreferences(ReviewDetail.this, "reviewId");
					// review_id is sent only when a previous successful submit stored one;
					// otherwise the form carries six fields.
					if(reviewId.length()>0){
						nameValuePairs.add(new BasicNameValuePair("review_id", ""+reviewId));
					}
					
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					// The whole body is read as one string; if execute throws, source_code stays
					// null and onPostExecute shows the connection error.
					source_code = EntityUtils.toString(response.getEntity());
					Log.v("reviews", "response string....:" + source_code);
					
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
					
				}
				// Runs after both the success path and the caught-exception paths, releasing the
				// client's connections.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return source_code;
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled task skips onPostExecute, so its dialog is closed here.
		if (review != null) {
			review.cancel(false);
			review.pd.dismiss();
		}
	}

	/**
	 * Left empty: the stars on this screen are ImageViews driven by rate1 to rate5, and this class
	 * registers itself with no RatingBar.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
	}
}
