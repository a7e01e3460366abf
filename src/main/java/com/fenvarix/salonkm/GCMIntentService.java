/*
 * Receives GCM push events. When the device registers, onRegistered stores the registration id in
 * Globals and sends it to the add_push_token endpoint on a background AsyncTask. Each incoming
 * message goes to generateNotification, which reads the message, type and values extras and builds
 * a notification. The type picks the screen a tap opens, and the message and values are passed on
 * to that screen. Unregistration is only logged, while deleted-message and error callbacks do
 * nothing.
 */
package com.fenvarix.salonkm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.fenvarix.salonkm.appointments.AppointmentList;
import com.fenvarix.salonkm.appointments.ConfirmAppt;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.lottery.ScratchOff;
import com.fenvarix.salonkm.modules.Specials;
import com.fenvarix.salonkm.reviews.ReviewDetail;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public static final String EXTRA_MESSAGE = "message";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final String TAG = "Tomas";

	public static final String DISPLAY_MESSAGE_ACTION = "com.fenvarix.salonkm.SpaHome";

	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Held only while the token upload runs. onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	protected void onRegistered(final Context context, final String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// The id is stored globally before the upload, so it is available even if the server call
		// fails.
		Globals.RegistrationId=registrationId;
		mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The registration id is placed in the URL path, and the server's response is
				// discarded.
				ServerMethod.getSourceCode("https://service.example/wsplus/add_push_token/52/"+registrationId+"/2/");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mRegisterTask = null;
			}

		};

		mRegisterTask.execute(null, null, null);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		generateNotification(context, intent);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}
	/**
	 * Errors are swallowed, so a failed registration leaves Globals.RegistrationId unchanged.
	 */
	@Override public void onError(Context context, String errorId) {
	}


	/**
	 * Maps the "type" extra to a target screen: "1" reviews, "2" specials, "3" appointment list,
	 * "4" appointment confirmation and "6" scratch-off. Any other value, for example "5", opens
	 * SpaHome.
	 */
	private static void generateNotification(final Context context, Intent intent) {
		String message = intent.getExtras().getString("message");
		String type = intent.getExtras().getString("type");
		String str = intent.getExtras().getString("str");
		String id = intent.getExtras().getString("values");

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
		Intent resultIntent;

		// The type values are digit strings, so equalsIgnoreCase behaves the same as equals here.
		if (type.equalsIgnoreCase("1")) {
			resultIntent = new Intent(context, ReviewDetail.class);
		} else if (type.equalsIgnoreCase("2")) {
			resultIntent = new Intent(context, Specials.class);
		} else if (type.equalsIgnoreCase("3")) {
			resultIntent = new Intent(context, AppointmentList.class);
		} else if (type.equalsIgnoreCase("4")) {
			resultIntent = new Intent(context, ConfirmAppt.class);
		} else if (type.equalsIgnoreCase("6")) {
			resultIntent = new Intent(context, ScratchOff.class);
		} else {
			resultIntent = new Intent(context, SpaHome.class);
		}
		// The target screen gets the same text as the notification, plus the "values" extra, which
		// it receives under the key "values" and which is read from the push under that key.
		resultIntent.putExtra("message", message);
		resultIntent.putExtra("values", id);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen at the top of
		// the stack instead of stacking a new copy.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so a new push replaces
		// the extras of any pending intent already issued.
		PendingIntent pintent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pintent);
		NotificationManager   mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means each new message replaces the previous notification rather than
		// adding another.
		mNotifyMgr.notify(1, mBuilder.build());
	}
}
