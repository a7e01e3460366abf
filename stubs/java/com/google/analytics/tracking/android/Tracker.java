// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no registry
// serves: a screen view is logged, not sent.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screen) {
		Log.d("GoogleAnalytics", trackingId + " view " + screen);
	}
}
