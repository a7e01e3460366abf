/*
 * Home screen of a salon app. It first shows a splash layout, then after two seconds swaps in the
 * home layout on the main thread and runs init, which checks connectivity and loads the salon's
 * phone, email and coordinates into static fields in the background. Taps on the home icons pass
 * through onClick to small methods that mostly start another activity; directions relies on the
 * coordinates loaded earlier. On API level 8 and above, except Kindle Fire, it registers for GCM
 * push messages and reports the token to the server, and onDestroy undoes that setup under the
 * same check. The gallery path downloads a JSON list, fills static lists on GalleryUrlActivity and
 * then opens it.
 */
package com.fenvarix.salonkm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;
import com.fenvarix.salonkm.appointments.AppointmentList;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.feedback.FeedbackMain;
import com.fenvarix.salonkm.footer.HomeFooter;
import com.fenvarix.salonkm.gallery.GalleryUrlActivity;
import com.fenvarix.salonkm.giftcards.GiftcardMain;
import com.fenvarix.salonkm.imagegallery.ImageAlbum;
import com.fenvarix.salonkm.integration.Login;
import com.fenvarix.salonkm.lottery.ScratchOff;
import com.fenvarix.salonkm.modules.Menu;
import com.fenvarix.salonkm.modules.Specials;
import com.fenvarix.salonkm.refer.ReferMain;
import com.fenvarix.salonkm.reviews.ReviewsList;
import com.fenvarix.salonkm.webview.WebviewLoad;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaHome extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate to the current instance; callUs passes it to Call.
	 */
	static Context ctx;
	Handler handler;
	ImageButton fbLink;
	/**
	 * Non-null only while the push token upload is pending; onPostExecute clears it and onDestroy
	 * cancels it if still set.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	ImageButton imgButton;
	/**
	 * Filled by DownloadPhoneNumber; stays empty until that request parses successfully.
	 */
	public static String emailString = "";

	VideoView vv;
	ImageButton share;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	/**
	 * Written from DownloadPhoneNumber's background thread and null until then.
	 */
	public static String phonenumber, lat, lon;
	Timer t;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// SDK_INT above 7 means API level 8 or newer; onDestroy repeats this exact test because
		// unregisterReceiver throws when the receiver was never registered.
		if (Build.VERSION.SDK_INT > 7 && !Globals.isKindleFire()) {
			gcm(this);
		}
		ctx = this;
		// A field, so that onDestroy can cancel the swap when the splash is left early.
		t = new Timer();
		handler = new Handler();
		TimerTask runTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the layout swap is posted to the
				// handler made in onCreate on the main thread, where views may be changed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setContentView(R.layout.home);
						init();
					}
				});
			}
		};
		// The splash stays for 2000 ms before the home layout and its listeners are set up.
		t.schedule(runTask, 2000);
	}

	void init() {
		// An optional "message" extra on the launching intent is shown only when it is non-null
		// and non-empty.
		String msg = getIntent().getStringExtra("message");
		if (msg != null && msg.length() > 0) {
			Globals.showAlert(this, "Alert", msg);
		}
		HomeFooter footer = (HomeFooter) findViewById(R.id.layoutFooter);
		footer.setActivity(this);
		// Without a connection the only way out of the dialog is OK, which ends the whole process.
		if (Globals.haveInternet(this)) {
			// The result is ignored; only the static fields it sets matter, and no progress dialog
			// is shown.
			new DownloadPhoneNumber().execute();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Error");
			dialog.setMessage("Please check your internet connection and try again later.");
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			dialog.create().show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ic1:
			specials();
			break;

		case R.id.ic2:
			services();
			break;

		case R.id.ic3:
			hours();
			break;

		case R.id.ic4:
			checkAppt();
			break;

		case R.id.ic5:
			addAppt();
			break;

		case R.id.ic6:
			directions();
			break;

		case R.id.ic7:
			website();
			break;

		case R.id.ic8:
			giftCards();
			break;

		case R.id.ic9:
			// This icon opens the first gallery directly instead of going through multiGallery.
			gallery(Globals.GALLERY_ID_1);
			break;

		case R.id.ic10:
			aboutUs();
			break;

		case R.id.ic11:
			facebook();
			break;

		case R.id.ic12:
			callUs();
			break;
		}
	}

	void specials() {
		Intent i = new Intent(this, Specials.class);
		startActivity(i);
	}

	void services() {
		Intent i = new Intent(this, Menu.class);
		startActivity(i);
	}

	void multiGallery() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Choose the gallery to continue");

		// The buttons map positive to gallery 1, neutral to gallery 2 and negative to gallery 3.
		alert.setPositiveButton("Gallery 1", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				gallery(Globals.GALLERY_ID_1);
			}
		});

		alert.setNegativeButton("Gallery 3", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				gallery(Globals.GALLERY_ID_3);
			}
		});

		alert.setNeutralButton("Gallery 2", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				gallery(Globals.GALLERY_ID_2);
				
			}
		});
		alert.show();
	}

	void multiServices() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Choose a menu to continue");

		alert.setPositiveButton("Menu 1", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The menu id goes into a static field before services starts Menu.
				Globals.currentMenuId = 1;
				services();
			}
		});

		alert.setNegativeButton("Menu 2", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Globals.currentMenuId = 2;
				services();
			}
		});
		alert.show();
	}

	void addAppt() {
		Intent i = new Intent(this, Reservation.class);
		startActivity(i);
	}

	void checkAppt() {
		// When integration is set to 1, appointments go through Login instead of the local list.
		if (Globals.IS_INTEGRATION_ENABLED == 1) {
			integrationAppt();
		} else {
			// A static flag on AppointmentList, set before the activity starts.
			AppointmentList.shouldShowAlert = 1;
			Intent i = new Intent(this, AppointmentList.class);
			startActivity(i);
		}

	}

	void integrationAppt() {
		Intent i = new Intent(this, Login.class);
		startActivity(i);
	}

	void aboutUs() {
		Intent i = new Intent(this, AboutUs.class);
		startActivity(i);
	}

	void contactUs() {
		Intent i = new Intent(this, ContactUs.class);
		startActivity(i);
	}

	void callUs() {
		Call caller = new Call();
		caller.call(ctx);
	}

	void gallery(int id) {
		// The chosen id is kept in a static field before the download starts.
		Globals.GALLERY_ID = id;
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		Tracker tracker = analytics.getTracker(Globals.GOOGLE_ANALYTICS_ID);
		tracker.sendView("/Gallery");
		new DownloadFilesImages().execute();
	}

	void loadUrlInWebView(String title, String url) {
		Intent i = new Intent(this, WebviewLoad.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		startActivity(i);
	}

	void directions() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		Tracker tracker = analytics.getTracker(Globals.GOOGLE_ANALYTICS_ID);
		tracker.sendView("/Directions");
		// lat and lon stay null when the salon information could not be loaded.
		if (lat == null || lon == null) {
			Globals.showAlert(this, "Error", "Please check your internet connection and try again later.");
			return;
		}
		String url;
		url = lat + "," + lon;
		if (Globals.isKindleFire()) {
			url = "http://maps.google.com/?q=" + url;
		} else {
			url = "google.navigation:q=" + url;
		}

		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}

	void hours() {
		Intent i = new Intent(this, Hours.class);
		startActivity(i);
	}

	void reviews() {
		Intent i = new Intent(this, ReviewsList.class);
		startActivity(i);

	}

	void giftCards() {
		Intent i = new Intent(this, GiftcardMain.class);
		startActivity(i);

	}

	void feedback() {
		Intent i = new Intent(this, FeedbackMain.class);
		startActivity(i);

	}

	void referFriend() {
		Intent i = new Intent(this, ReferMain.class);
		startActivity(i);
	}

	/**
	 * Static so other screens can share with their own context; the body ends with a store link
	 * prefix plus this package name, and the Amazon prefix replaces the Play one on Kindle Fire.
	 */
	public static void share(Context ctx) {
		String shareBody = "Hi,\n\n" + "Check out the Lumen Hair Studio" + " mobile app!\n\n You can download it from\n\n"
				+ Globals.PLAY_STORE_SHARE + ctx.getPackageName();
		if (Globals.isKindleFire()) {
			shareBody = "Hi,\n\n" + "Check out the Lumen Hair Studio" + " mobile app!\n\n You can download it from\n\n"
					+ Globals.AMAZON_SHARE + ctx.getPackageName();
		}
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Lumen Hair Studio");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		ctx.startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	void website() {
		Intent invokeBrowser = new Intent(Intent.ACTION_VIEW);
		invokeBrowser.setData(Uri.parse(Globals.SALON_URL));
		startActivity(invokeBrowser);
	}

	void facebook() {
		Intent invokeBrowser = new Intent(Intent.ACTION_VIEW);
		invokeBrowser.setData(Uri.parse(Globals.SALON_FB_URL));
		startActivity(invokeBrowser);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops the pending layout swap if the activity is destroyed during
		// the splash.
		t.cancel();
		if (Build.VERSION.SDK_INT > 7 && !Globals.isKindleFire()) {
			if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
			}
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		}
	}

	/**
	 * checkDevice and checkManifest throw when GCM can't be used. With no registration id stored
	 * locally, registration is requested; with one, it is uploaded in the background unless
	 * GCMRegistrar already marks it as registered on the server.
	 */
	private void gcm(Context ctx) {
		GCMRegistrar.checkDevice(ctx);
		GCMRegistrar.checkManifest(ctx);
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.fenvarix.salonkm.SpaHome"));
		Globals.RegistrationId = GCMRegistrar.getRegistrationId(ctx);
		if (Globals.RegistrationId.equals("")) {
			GCMRegistrar.register(ctx, "YOUR_GCM_SENDER_ID");
		} else {
			if (GCMRegistrar.isRegisteredOnServer(ctx)) {
				Log.d(Globals.LOG_TAG, "GCM Display Message : Already registered");
			} else {
				Log.d(Globals.LOG_TAG, "retrieved registration id is :" + Globals.RegistrationId);
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// The registration id is placed between fixed path segments of the token
						// endpoint.
						String url = "https://salonservice.example/wsplus/add_push_token/52/"
								+ Globals.RegistrationId + "/2/";
						ServerMethod.getSourceCode(url);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clearing the field means onDestroy won't try to cancel a task that has
						// already finished.
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	void lottery() {
		Intent i = new Intent(this, ScratchOff.class);
		startActivity(i);
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Incoming broadcasts are only logged; nothing is shown to the user.
			String newMessage = intent.getExtras().getString("message");
			Log.d("Devon", "GCM Display Message : " + newMessage);
		}
	};

	void beforeNAfter() {
		Intent imageAlbum = new Intent(this, ImageAlbum.class);
		startActivity(imageAlbum);
	}

	/**
	 * The progress dialog is shown on the main thread, the fetch runs in doInBackground, and
	 * parsing and navigation happen back on the main thread in onPostExecute.
	 */
	private class DownloadFilesImages extends AsyncTask<Void, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed first so it closes on success, on an empty list and on error alike.
			pd.cancel();
			try {

				// A null result or anything that isn't a JSON array fails here and ends in the
				// catch's error alert.
				JSONArray imagesArray = new JSONArray(result);
				if (imagesArray.length() != 0) {
					// Fresh lists each run keep the three lists index-aligned: entry i of each
					// comes from JSON object i. A missing key throws mid-loop and leaves them
					// partly filled.
					GalleryUrlActivity.items = new ArrayList<String>();
					GalleryUrlActivity.itemNames = new ArrayList<String>();
					GalleryUrlActivity.itemdesc = new ArrayList<String>();
					for (int i = 0; i < imagesArray.length(); i++) {
						GalleryUrlActivity.items.add(imagesArray.getJSONObject(i).getString("gallery_image"));
						GalleryUrlActivity.itemNames.add(imagesArray.getJSONObject(i).getString("gallery_title"));
						GalleryUrlActivity.itemdesc.add(imagesArray.getJSONObject(i).getString("gallery_description"));
					}
					Intent galleryIntent = new Intent(SpaHome.this, GalleryUrlActivity.class);
					startActivity(galleryIntent);
				} else {
					Globals.showAlert(SpaHome.this, "Gallery", "No images found.");
				}

			} catch (Exception e) {
				e.printStackTrace();
				Globals.showAlert(SpaHome.this, "Gallery", "Error occured. Please try again later.");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(SpaHome.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return ServerMethod.getSourceCode(Globals.getGalleryURL());
		}
	}

	/**
	 * Static nested class, so it holds no reference to the activity and reports only through
	 * SpaHome's static fields.
	 */
	public static class DownloadPhoneNumber extends AsyncTask<Void, Integer, Boolean> {
		ProgressDialog pd;

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			String source = ServerMethod.getSourceCode("https://salonservice.example/wsplus/information/52/");
			try {
				// Keys are read in order, so one missing key stops the rest: if salon_latitude is
				// absent, phonenumber is set but lat and lon stay null and directions shows its
				// error.
				JSONObject jObject = new JSONObject(source);
				phonenumber = jObject.getString("config_phone");
				lat = jObject.getString("salon_latitude");
				lon = jObject.getString("salon_longitude");
				SpaHome.emailString = jObject.getString("config_emailid");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Always returns null; onPostExecute does nothing with it.
			return null;
		}
	}
}
