/*
 * Inflates the home bar and passes a tap on its share control to SpaHome.share, together with the
 * activity given through setActivity.
 */
package com.fenvarix.salonkm.footer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.SpaHome;

/**
 * The home screen's bottom bar, which shares the app.
 */
public class HomeFooter extends LinearLayout {

	/**
	 * This is null until setActivity runs, so the owning screen must set it before share can be
	 * tapped; the click hands it straight to SpaHome.share.
	 */
	Activity activity;

	public HomeFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.main_footer, this, true);
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpaHome.share(activity);
			}
		});
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
