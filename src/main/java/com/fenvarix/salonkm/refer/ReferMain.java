/*
 * Entry screen of the referral section. It records a screen view with Google Analytics and wires
 * four image buttons. Three of them open ReferFriend, ReferAdd and ReferMy. The fourth opens
 * WebviewLoad with a title and a URL passed as intent extras, the same extras ReferFriend uses for
 * its info page.
 */
package com.fenvarix.salonkm.refer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.header.Header;
import com.fenvarix.salonkm.webview.WebviewLoad;

public class ReferMain extends Activity {

	ImageButton friend, add, rewards, faq;
	Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.refer_main);

		((Header) findViewById(R.id.header)).setActivityAndTitle(this,
				"REFERRAL");
		friend = (ImageButton) findViewById(R.id.refer_friend);
		add = (ImageButton) findViewById(R.id.refer_add);
		rewards = (ImageButton) findViewById(R.id.refer_rewards);
		faq = (ImageButton) findViewById(R.id.refer_faq);

		// Get Google Analytics tracker with the product tracking id
		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker(
				Globals.GOOGLE_ANALYTICS_ID);
		// Sent on every onCreate, so a recreated activity, for example after rotation, records the
		// view again.
		tracker.sendView("/ReferAFriend"); 
		
		
		friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(ReferMain.this, ReferFriend.class));
			}
		});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(ReferMain.this, ReferAdd.class));
			}
		});

		rewards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(ReferMain.this, ReferMy.class));
			}
		});

		faq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent webViewLoad = new Intent(ReferMain.this,
						WebviewLoad.class);
				// WebviewLoad gets its page through the "title" and "url" extras.
				webViewLoad.putExtra("title", "FAQ");
				webViewLoad.putExtra("url", "https://referrals.example/tnc/referralfaq.txt");
				ReferMain.this.startActivity(webViewLoad);
			}
		});
	}
}
