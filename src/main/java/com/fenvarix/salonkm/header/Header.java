package com.fenvarix.salonkm.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.salonkm.R;

/**
 * The title bar drawn at the top of each screen: a back control and the screen's title.
 */
public class Header extends LinearLayout {

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.header, this, true);
	}

	public void setActivityAndTitle(final Activity activity, String title) {
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
