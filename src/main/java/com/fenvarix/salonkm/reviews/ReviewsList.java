/*
 * Downloads the salon's reviews as JSON and shows each one as a list row with a title, a "By name
 * on date" line, a five-star picture and the description. onCreate binds MyAdapter to mDataList,
 * which the adapter and GetReviewsAsync share. After the download the task fills that list on the
 * UI thread and resets the adapter so the rows appear. A button opens ReviewDetail to write a
 * review, and onDestroy cancels the download and closes its progress dialog.
 */
package com.fenvarix.salonkm.reviews;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.ServerMethod;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.header.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsList extends Activity {
	private Context context;
	private ListView listView;
	private MyAdapter adapter;
	List<BindData> mDataList;
	List<ReviewObj> reviewsList;
	LinearLayout writeReview;
	/**
	 * Scratch value written by MyAdapter.getView for the row being drawn; it carries nothing from
	 * one row to the next.
	 */
	int rating;
	/**
	 * The reviews download, cancelled at onDestroy so that it touches no closed screen.
	 */
	GetReviewsAsync getReviews;

	/**
	 * Row taps are accepted but do nothing.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		}
	};

	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reviews);
		context = this;
		
		Header h = (Header) findViewById(R.id.header);
		h.setActivityAndTitle(ReviewsList.this, "REVIEWS");
		mDataList = new ArrayList<ReviewsList.BindData>();
		adapter = new MyAdapter(context, R.layout.reviews_listitem, mDataList);
		listView = (ListView) findViewById(R.id.lv_reviews);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		
		writeReview = (LinearLayout)findViewById(R.id.submitReview);
		
		writeReview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ReviewsList.this, ReviewDetail.class);
				startActivity(i);
			}
		});
		
		reviewsList = new ArrayList<ReviewObj>();
		getReviews = new GetReviewsAsync();
		// The download starts once per onCreate, so the list is not reloaded when the user comes
		// back from ReviewDetail.
		getReviews.execute("https://api.example/wsreviews/getreviews/52/");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled task skips onPostExecute, so its dialog is closed here.
		getReviews.cancel(false);
		getReviews.pd.dismiss();
	}

	class GetReviewsAsync extends AsyncTask<String, String, String>{
		ProgressDialog pd;
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if(result==null){
				Globals.showAlert(ReviewsList.this, "Error", "Error connecting to the server. Please try again later.");
			}else{
				try {
					JSONObject json = new JSONObject(result);
					// Expects an object whose "ratings" array holds objects with title, name,
					// date, an int rating and description; a missing key throws JSONException and
					// shows the generic error. An empty array adds nothing and shows no message.
					JSONArray reviews = json.getJSONArray("ratings");
					if(reviews.length()<=0){
					}else{
						for (int i = 0; i < reviews.length(); i++) {
							JSONObject jsonObj = reviews.getJSONObject(i);
							// The byline is built here, so a review with name N and date D reads
							// "By N on D".
							mDataList.add(new BindData(jsonObj.getString("title"),
									"By "+jsonObj.getString("name")+" on "+jsonObj.getString("date"),
									jsonObj.getInt("rating"),
									jsonObj.getString("description")));
						}
						
						// Setting the same adapter again makes the ListView redraw with the rows
						// just added to mDataList.
						listView.setAdapter(adapter);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Globals.showAlert(ReviewsList.this, "Reviews", "Error occured. Please try again later.");
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd= new ProgressDialog(ReviewsList.this);
			pd.setMessage("Loading..please wait...");
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String source_code = null;
			try {
				// Any exception from the fetch leaves source_code null, which onPostExecute
				// reports as a connection error.
				source_code = ServerMethod.getSourceCode(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return source_code;
			
		}
		
	}
	/**
	 * One row's display values; rating is the server's int held as a float and truncated back to
	 * an int in getView.
	 */
	public class BindData {
		private String title;
		private String description;
		private String byline;
		private float rating;

		/**
		 * The title, byline and description are shown in tv_comment, tv_date and tv_complement.
		 */
		BindData(String title, String byline, float rating, String description) {
			this.title = title;
			this.byline = byline;
			this.rating = rating;
			this.description = description;

		}
	}

	public class MyAdapter extends ArrayAdapter<BindData> {
		private int layoutId;
		private LayoutInflater inflater;

		public MyAdapter(Context context, int layoutId, List<BindData> objects) {
			// Passes 0 as the resource because getView inflates layoutId itself rather than using
			// the ArrayAdapter default.
			super(context, 0, objects);
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			
			this.layoutId = layoutId;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored as their tag, so findViewById runs only
			// when a row view is first inflated.
			if (convertView == null) {
				convertView  = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.compliment = (TextView) convertView.findViewById(R.id.tv_complement);
				holder.rate1 = (ImageView) convertView.findViewById(R.id.rate1);
				holder.rate2 = (ImageView) convertView.findViewById(R.id.rate2);
				holder.rate3 = (ImageView) convertView.findViewById(R.id.rate3);
				holder.rate4 = (ImageView) convertView.findViewById(R.id.rate4);
				holder.rate5 = (ImageView) convertView.findViewById(R.id.rate5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BindData data = getItem(position);
			holder.comment.setText(data.title);
			holder.date.setText(data.byline);
			// Ratings 1 to 4 fill that many stars. Any other value, including 0 from a review sent
			// without a star, falls to the else branch and fills all five. Every branch sets all
			// five images, so a recycled row keeps no stars from the review it showed before.
			rating = (int) data.rating;
			if(rating==1){
				holder.rate1.setImageResource(R.drawable.starfull);
				holder.rate2.setImageResource(R.drawable.starempty);
				holder.rate3.setImageResource(R.drawable.starempty);
				holder.rate4.setImageResource(R.drawable.starempty);
				holder.rate5.setImageResource(R.drawable.starempty);
			}else if(rating==2){
				holder.rate1.setImageResource(R.drawable.starfull);
				holder.rate2.setImageResource(R.drawable.starfull);
				holder.rate3.setImageResource(R.drawable.starempty);
				holder.rate4.setImageResource(R.drawable.starempty);
				holder.rate5.setImageResource(R.drawable.starempty);
			}else if(rating==3){
				holder.rate1.setImageResource(R.drawable.starfull);
				holder.rate2.setImageResource(R.drawable.starfull);
				holder.rate3.setImageResource(R.drawable.starfull);
				holder.rate4.setImageResource(R.drawable.starempty);
				holder.rate5.setImageResource(R.drawable.starempty);
			}else if(rating==4){
				holder.rate1.setImageResource(R.drawable.starfull);
				holder.rate2.setImageResource(R.drawable.starfull);
				holder.rate3.setImageResource(R.drawable.starfull);
				holder.rate4.setImageResource(R.drawable.starfull);
				holder.rate5.setImageResource(R.drawable.starempty);
			}else{
				holder.rate1.setImageResource(R.drawable.starfull);
				holder.rate2.setImageResource(R.drawable.starfull);
				holder.rate3.setImageResource(R.drawable.starfull);
				holder.rate4.setImageResource(R.drawable.starfull);
				holder.rate5.setImageResource(R.drawable.starfull);
			}
			
			holder.compliment.setText(data.description);
			
			return convertView;
		}

	}

	/**
	 * Caches a row's child views; getView stores it as the row's tag.
	 */
	public class ViewHolder {
		public TextView comment, date, compliment;
		public RatingBar ratingBar;
		public ImageView rate1,rate2,rate3,rate4,rate5;
	}
}
