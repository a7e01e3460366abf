package com.fenvarix.salonkm.feedback;

import android.app.Activity;

/**
 * Opened only by SpaHome.feedback(), which nothing calls.
 */
public class FeedbackMain extends Activity {
}
