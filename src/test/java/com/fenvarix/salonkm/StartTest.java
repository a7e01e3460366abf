/*
 * Launches the app from its launcher entry through SalonTestBase.home and checks how it starts:
 * the twelve home icons ic1 to ic12, the salon's phone and e-mail, the push id reaching the
 * service, and ic1 opening Specials. The second test first stores a push id on the device.
 */
package com.fenvarix.salonkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.modules.Specials;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher start. */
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

	@Test
	public void aStoredPushIdIsUploadedWithoutANewRegistration() {
		// This is written to the same preference file and key that the GCMRegistrar stub reads,
		// before home() starts the app.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putString("regId", "stored-id").commit();
		home();
		assertEquals("stored-id", Globals.RegistrationId);
		waitFor(() -> service.pushTokens.contains("stored-id"));
	}
}
