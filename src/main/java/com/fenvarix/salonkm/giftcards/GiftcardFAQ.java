/*
 * Shows the fixed giftcard FAQ layout under a header titled GIFTCARD FAQ, whose back control
 * finishes the screen.
 */
package com.fenvarix.salonkm.giftcards;

import android.app.Activity;
import android.os.Bundle;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.header.Header;

/**
 * The giftcard questions and answers, written in its layout.
 */
public class GiftcardFAQ extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcard_faq);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "GIFTCARD FAQ");
	}
}
