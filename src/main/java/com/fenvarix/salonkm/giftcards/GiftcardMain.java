/*
 * Giftcard home screen. Each of its four image buttons starts one screen: giving a giftcard,
 * adding one, the saved list, or the FAQ. GiftcardGive2 comes back here with CLEAR_TOP after a
 * finished purchase.
 */
package com.fenvarix.salonkm.giftcards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.header.Header;

public class GiftcardMain extends Activity {

	ImageButton give, add, my, faq;
	Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		ctx = this;

		// The layout must be set before the findViewById calls below, or they would find no header
		// or buttons.
		setContentView(R.layout.giftcard_main);
		
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "GIFTCARDS");

		give = (ImageButton) findViewById(R.id.giftcard_give);
		add = (ImageButton) findViewById(R.id.giftcard_add);
		my = (ImageButton) findViewById(R.id.giftcard_my);
		faq = (ImageButton) findViewById(R.id.giftcard_faq);
		
		give.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(GiftcardMain.this, GiftcardGive1.class);
				startActivity(i);
				
			}
		});
		
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(GiftcardMain.this, GiftcardAdd.class);
				startActivity(i);				
			}
		});
		
		my.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(GiftcardMain.this, GiftcardMy.class);
				startActivity(i);				
			}
		});
		
		faq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ctx holds this same activity, so it serves here as GiftcardMain.this does in the
				// other listeners.
				startActivity(new Intent(ctx, GiftcardFAQ.class));				
			}
		});
		
		
	}
	
}
