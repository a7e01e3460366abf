package com.fenvarix.salonkm.refer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarix.salonkm.R;

/**
 * Shows the code, title and description of the voucher chosen in ReferMy.
 */
public class ReferMyDetails extends Activity {

	TextView tvtitle, tvcontent;
	Button email;
	/**
	 * Must be set by ReferMy before this activity starts, because onCreate reads it directly. When
	 * the system recreates this screen in a new process it is null, and the screen closes.
	 */
	static ReferObj referObj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (referObj == null) {
			finish();
			return;
		}
		setContentView(R.layout.refer_cell_details);
		((TextView)findViewById(R.id.voucher)).setText("Code: "+referObj.getVoucherCode());
		((TextView)findViewById(R.id.title)).setText("Title: "+referObj.getTitle());
		((TextView)findViewById(R.id.desc)).setText("Description: "+referObj.getDescription());
	}

	
}
