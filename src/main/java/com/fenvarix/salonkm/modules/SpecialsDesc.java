/*
 * Shows the text of one special that has no image. The header title comes from the "title" extra
 * and the body from the "content" extra, both set by Specials.
 */
package com.fenvarix.salonkm.modules;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.footer.Footer;
import com.fenvarix.salonkm.header.Header;

public class SpecialsDesc extends Activity {
	
	LinearLayout back;
	Footer footer;
	ImageView info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.description);
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, getIntent().getStringExtra("title"));
		
		Footer footer = (Footer) findViewById(R.id.footer);
		footer.setActivity(this);
		
		
		TextView content = (TextView)findViewById(R.id.content);	
		// Shown as plain text; SpecialsImage instead renders its content as HTML.
		content.setText(getIntent().getStringExtra("content"));
	}

}
