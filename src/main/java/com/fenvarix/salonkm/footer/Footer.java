package com.fenvarix.salonkm.footer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvarix.salonkm.Call;
import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.SpaHome;
import com.fenvarix.salonkm.constants.Globals;

/**
 * The bar at the bottom of the content screens: call the salon, write it an e-mail, or get
 * directions to it.
 */
public class Footer extends LinearLayout {

	Activity activity;

	public Footer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.footer, this, true);
		findViewById(R.id.footer_call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Call().call(activity);
			}
		});
		findViewById(R.id.footer_mail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SpaHome.emailString));
				activity.startActivity(i);
			}
		});
		findViewById(R.id.footer_directions).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same navigation link that SpaHome.directions opens, and the same alert when
				// the salon information could not be loaded.
				if (SpaHome.lat == null || SpaHome.lon == null) {
					Globals.showAlert(activity, "Error", "Please check your internet connection and try again later.");
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + SpaHome.lat + "," + SpaHome.lon));
				activity.startActivity(i);
			}
		});
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
