/*
 * A ListActivity whose onCreate only calls the base class, setting no content view or adapter.
 */
package com.fenvarix.salonkm.giftcards;

import android.app.ListActivity;
import android.os.Bundle;

public class GiftcardImages extends ListActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
