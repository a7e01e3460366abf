package com.fenvarix.salonkm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Dials the salon's number, loaded by SpaHome from the salon information.
 */
public class Call {

	public void call(Context ctx) {
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SpaHome.phonenumber));
		ctx.startActivity(i);
	}
}
