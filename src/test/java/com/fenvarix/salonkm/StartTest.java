package com.fenvarix.salonkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.modules.Specials;

import org.junit.Test;

/** J1: the launcher start. */
public class StartTest extends SalonTestBase {

	@Test
	public void startShowsHomeLoadsSalonAndUploadsPushToken() {
		SpaHome home = home();
		for (int i = 1; i <= 12; i++) {
			int id = home.getResources().getIdentifier("ic" + i, "id", home.getPackageName());
			assertNotNull(home.findViewById(id));
		}
		assertEquals("5550100200", SpaHome.phonenumber);
		assertEquals("hello@sample-salon.example", SpaHome.emailString);
		waitFor(() -> service.pushTokens.contains(Globals.RegistrationId));

		click(home, R.id.ic1);
		next(home, Specials.class);
	}
}
