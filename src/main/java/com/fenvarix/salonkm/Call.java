package com.fenvarix.salonkm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvarix.salonkm.constants.Globals;

/**
 * Dials the salon's number, loaded by SpaHome from the salon information.
 */
public class Call {

	public void call(Context ctx) {
		// The number stays null when the salon information could not be loaded.
		if (SpaHome.phonenumber == null) {
			Globals.showAlert(ctx, "Error", "Please check your internet connection and try again later.");
			return;
		}
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SpaHome.phonenumber));
		ctx.startActivity(i);
	}
}
