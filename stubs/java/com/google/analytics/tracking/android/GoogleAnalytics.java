// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no registry
// serves: it hands out trackers that only log.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	static final GoogleAnalytics instance = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
