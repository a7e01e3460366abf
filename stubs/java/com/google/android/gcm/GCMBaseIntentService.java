// Stand-in for Google Cloud Messaging's client library (com.google.android.gcm), which no
// registry serves: an IntentService that hands a registration reply to onRegistered (or
// onUnregistered, onError) and a pushed message to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + senderIds[0]);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (REGISTRATION.equals(intent.getAction())) {
			if (intent.hasExtra("error")) {
				onError(context, intent.getStringExtra("error"));
			} else if (intent.hasExtra("unregistered")) {
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else {
				onRegistered(context, intent.getStringExtra("registration_id"));
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			// In this stub every RECEIVE intent goes to onMessage; the GCM library instead routes
			// a deleted_messages notice to onDeletedMessages, which this stub never calls.
			onMessage(context, intent);
		}
	}
}
