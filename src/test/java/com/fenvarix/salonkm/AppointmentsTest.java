/*
 * Drives the appointment screens under Robolectric against the test service from SalonTestBase,
 * whose JSON in service.data the tests both read and change. There are two paths. With integration
 * on, the ic4 button leads to Login, MillList and ApptDesc. With IS_INTEGRATION_ENABLED at 0, it
 * leads to AppointmentList for this device, whose rows open either Reservation for editing or
 * ApptInfo for other states. Requests, cancellations and push confirmations are checked through
 * the alerts shown and through what the service stored.
 */
package com.fenvarix.salonkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.salonkm.appointments.AppointmentList;
import com.fenvarix.salonkm.appointments.ApptInfo;
import com.fenvarix.salonkm.appointments.ConfirmAppt;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.integration.ApptDesc;
import com.fenvarix.salonkm.integration.Login;
import com.fenvarix.salonkm.integration.MillList;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Check, request, manage and confirm appointments. */
public class AppointmentsTest extends SalonTestBase {

	/**
	 * Read once when the class loads, so that integrationOn can restore the address after a test
	 * points it elsewhere.
	 */
	static final String CONFIRM_URL = Globals.Confirm_APT;

	/**
	 * Both fields are statics that outlive a single test: myAppointments turns integration off and
	 * the push test changes the confirm address. Each test therefore ends by restoring them.
	 */
	@After
	public void integrationOn() {
		Globals.IS_INTEGRATION_ENABLED = 1;
		Globals.Confirm_APT = CONFIRM_URL;
	}

	/**
	 * The ZIP code is typed into the password field, and the sign-in button sends both fields.
	 */
	static Login login(SpaHome home, String email, String zip) {
		Login login = open(home, R.id.ic4, Login.class);
		type(login, R.id.email, email);
		type(login, R.id.password, zip);
		click(login, R.id.signin);
		return login;
	}

	@Test
	public void checkAppointmentsLogsInListsAndAddsToCalendar() throws Exception {
		Login login = login(home(), "jane@example.com", "90210");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MillList list = next(login, MillList.class);
		ListView rows = list.findViewById(R.id.androidlist);
		assertEquals("Colour", ((TextView) row(rows, 0).findViewById(R.id.make)).getText().toString());
		tapRow(rows, 0);
		ApptDesc desc = next(list, ApptDesc.class);
		assertEquals("Service : Colour\n\nAppointment Time : 24 Dec, 2026 02:30 PM\n\nEmployee : Rita", text(desc, R.id.textView2));

		click(desc, R.id.button1);
		Intent event = shadowOf(desc).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		// Parsed in the default time zone. The calendar event spans 30 minutes on either side of
		// the appointment, so a 14:30 appointment runs from 14:00 to 15:00.
		long at = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse("12/24/2026 14:30").getTime();
		assertEquals(at - 30 * 60 * 1000, event.getLongExtra("beginTime", 0));
		assertEquals(at + 30 * 60 * 1000, event.getLongExtra("endTime", 0));
	}

	@Test
	public void loginChecksFieldsAndShowsEachRefusal() {
		// Blank fields are refused locally with toasts, the email field first. Each later login
		// reaches the server, and each refusal shows as its own alert.
		SpaHome home = home();
		Login login = login(home, "", "");
		assertEquals("Please enter your email address", ShadowToast.getTextOfLatestToast());
		type(login, R.id.email, "jane@example.com");
		click(login, R.id.signin);
		assertEquals("Please enter the zip code", ShadowToast.getTextOfLatestToast());

		login(home, "nobody@example.com", "1");
		alert("your email doesn't exist");
		login(home, "jane@example.com", "11111");
		alert("the ZIP code doesn't match");
		login(home, "sam@example.com", "10001");
		alert("There are no appointments corresponding to your username.");
		// With an empty registration id, a login that would otherwise succeed ends in the generic
		// error.
		Globals.RegistrationId = "";
		login(home, "jane@example.com", "90210");
		alert("Error occured, please try again later!");
	}

	@Test
	public void requestAnAppointmentSendsTheForm() {
		SpaHome home = home();
		Reservation form = open(home, R.id.ic5, Reservation.class);
		// An alert about the request form appears as soon as the form opens.
		alert("Once you have submitted the Appointment request form");

		click(form, R.id.send);
		// Sending before the required fields are filled is refused with a toast that names them.
		assertEquals("Please enter the name, email, phone, date and requested service fields to continue", ShadowToast.getTextOfLatestToast());

		type(form, R.id.name, "Lee");
		type(form, R.id.email, "lee@example.com");
		type(form, R.id.phone, "5550199");
		type(form, R.id.request, "Highlights");
		click(form, R.id.dateTime);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Setting the picker without moving it stores the current time, formatted through
		// Reservation.getDateTimeStr.
		picker.findViewById(R.id.SetDateTime).performClick();
		String when = text(form, R.id.dateTime);
		assertEquals(Reservation.getDateTimeStr(Calendar.getInstance()), when);
		click(form, R.id.send);
		// The negative button of the confirmation alert closes the form.
		press(alert("We will be in touch"), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());

		// The service data already holds five appointments, so the new one lands at index 5. Its
		// date is stored exactly as the field showed it, and its device id is
		// Globals.RegistrationId.
		JsonObject added = service.data.getAsJsonArray("appointments").get(5).getAsJsonObject();
		assertEquals("Highlights", added.get("user_service").getAsString());
		assertEquals(when, added.get("user_appoinment_date").getAsString());
		assertEquals(Globals.RegistrationId, added.get("user_device_id").getAsString());
		assertEquals("New", added.get("status_reservation").getAsString());
	}

	@Test
	public void clearEmptiesTheForm() {
		Reservation form = open(home(), R.id.ic5, Reservation.class);
		type(form, R.id.name, "Lee");
		type(form, R.id.info, "Window seat");
		click(form, R.id.clear);
		assertEquals("", text(form, R.id.name));
		assertEquals("", text(form, R.id.info));
	}

	/** The device that the data file's appointments were made on. */
	static AppointmentList myAppointments() {
		// Written before SpaHome is built, so the app starts with this registration id.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putString("regId", "demo-device").commit();
		SpaHome home = home();
		// Switched off after SpaHome is built, so ic4 opens AppointmentList instead of Login.
		Globals.IS_INTEGRATION_ENABLED = 0;
		AppointmentList list = open(home, R.id.ic4, AppointmentList.class);
		press(alert("Only appointments that are made through your mobile device"), AlertDialog.BUTTON_NEUTRAL);
		// The list view is polled for, because it is not present right after the notice is
		// dismissed.
		waitFor(() -> list.findViewById(R.id.androidlist) != null);
		return list;
	}

	@Test
	public void myAppointmentsEditANewOne() {
		AppointmentList list = myAppointments();
		ListView rows = list.findViewById(R.id.androidlist);
		// Row 4 is the same entry as index 4 of the service data, which the final assertion reads
		// back after the edit.
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("Pending", ((TextView) row(rows, 4).findViewById(R.id.status)).getText().toString());
		// Rows are named after the customer; this device's customer is Dana throughout.
		tapRow(rows, 4);
		Reservation form = next(list, Reservation.class);
		assertEquals("Edit", text(form, R.id.send));
		assertEquals("12/26/2026 9:45 AM", text(form, R.id.dateTime));
		type(form, R.id.request, "Blow-dry and curls");
		click(form, R.id.send);
		press(alert("We will be in touch"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Blow-dry and curls", service.data.getAsJsonArray("appointments").get(4).getAsJsonObject().get("user_service").getAsString());
	}

	@Test
	public void cancellingANewAppointmentSendsTodaysDate() {
		AppointmentList list = myAppointments();
		tapRow(list.findViewById(R.id.androidlist), 4);
		Reservation form = next(list, Reservation.class);
		click(form, R.id.clear);
		alert("Your appointment is cancelled");
		JsonObject appt = service.data.getAsJsonArray("appointments").get(4).getAsJsonObject();
		assertEquals("Cancelled", appt.get("status_reservation").getAsString());
		Calendar now = Calendar.getInstance();
		// The date has no zero padding, and the month is Calendar.MONTH plus one, so 5 March 2026
		// must read "2026-3-5 " followed by the time.
		assertTrue(appt.get("cancelled_on").getAsString()
				.startsWith(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " "));
	}

	@Test
	public void afterAFailedCancelEditSavesTheForm() {
		AppointmentList list = myAppointments();
		tapRow(list.findViewById(R.id.androidlist), 4);
		Reservation form = next(list, Reservation.class);
		JsonArray appointments = service.data.getAsJsonArray("appointments");
		// Taking the entry out of the service data makes the cancel fail. The entry is then added
		// back at the end, and the same JsonObject is checked afterwards, so the edit is found
		// wherever the entry now sits.
		JsonElement appt = appointments.remove(4);
		click(form, R.id.clear);
		press(alert("Please call us to cancel or change this appointment."), AlertDialog.BUTTON_NEGATIVE);
		appointments.add(appt);
		type(form, R.id.request, "Blow-dry and curls");
		click(form, R.id.send);
		alert("We will be in touch");
		assertEquals("New", appt.getAsJsonObject().get("status_reservation").getAsString());
		assertEquals("Blow-dry and curls", appt.getAsJsonObject().get("user_service").getAsString());
	}

	/**
	 * Rows that are not editable open ApptInfo, and the next started activity must be one.
	 */
	static ApptInfo info(int row) {
		AppointmentList list = myAppointments();
		tapRow(list.findViewById(R.id.androidlist), row);
		return next(list, ApptInfo.class);
	}

	@Test
	public void cancelledIsReadOnlyAndConfirmedGoesToTheCalendar() throws Exception {
		ApptInfo cancelled = info(1);
		assertEquals("This appointment is cancelled.", text(cancelled, R.id.cancelled));
		assertEquals(View.GONE, cancelled.findViewById(R.id.send).getVisibility());
		assertTrue(!cancelled.findViewById(R.id.name).isEnabled());

		ApptInfo confirmed = info(0);
		assertEquals("Add to your Calendar", text(confirmed, R.id.send));
		click(confirmed, R.id.send);
		Intent event = shadowOf(confirmed).getNextStartedActivity();
		// The stored date is read in the M/d/yyyy h:m a form, so "10:0 AM" means 10:00 and the
		// event begins at 9:30.
		long at = new SimpleDateFormat("M/d/yyyy h:m a", Locale.ENGLISH).parse("12/20/2026 10:0 AM").getTime();
		assertEquals(at - 30 * 60 * 1000, event.getLongExtra("beginTime", 0));

		// A date written year first cannot be parsed in that form, so the button shows an alert
		// and starts nothing.
		service.data.getAsJsonArray("appointments").get(0).getAsJsonObject().addProperty("user_appoinment_date", "2026-12-20 10:00");
		ApptInfo unreadable = info(0);
		click(unreadable, R.id.send);
		alert("The appointment time could not be read.");
		assertNull(shadowOf(unreadable).getNextStartedActivity());
	}

	@Test
	public void anAppointmentOfAnotherStatusCanBeCancelled() {
		JsonObject appt = service.data.getAsJsonArray("appointments").get(4).getAsJsonObject();
		// A status other than the ones handled elsewhere still opens ApptInfo, with a cancel that
		// asks for confirmation first; its positive button cancels.
		appt.addProperty("status_reservation", "Waitlisted");
		ApptInfo other = info(4);
		click(other, R.id.clear);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		alert("Your response has been recorded.");
		assertEquals("Cancelled", appt.get("status_reservation").getAsString());
	}

	@Test
	public void recommendedNeedsATickThenResponds() {
		ApptInfo recommended = info(2);
		assertEquals("Notes: Your skin is dry this season.", text(recommended, R.id.recommendationNotes));
		click(recommended, R.id.send);
		alert("Please select atleast one recommendation");

		// The dateTime control on this screen opens the recommendation choices; item 1 is
		// Hydrating mask, which is stored as the response.
		click(recommended, R.id.dateTime);
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choices).clickOnItem(1);
		press(choices, AlertDialog.BUTTON_POSITIVE);
		click(recommended, R.id.send);
		press(alert("Your response has been recorded."), AlertDialog.BUTTON_NEGATIVE);
		JsonObject appt = service.data.getAsJsonArray("appointments").get(2).getAsJsonObject();
		assertEquals("Responded", appt.get("status_reservation").getAsString());
		assertEquals("Hydrating mask", appt.get("response").getAsString());

		// Once the appointment has a response, the row shows the status in place of the choices
		// and hides the send button.
		ApptInfo responded = info(2);
		assertEquals("Responded", text(responded, R.id.dateTime));
		assertEquals(View.GONE, responded.findViewById(R.id.send).getVisibility());
	}

	@Test
	public void confirmAppointmentFromAPushSendsYes() {
		SpaHome home = home();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message", "See you tomorrow at 2:30. Tap here for more details");
		push.putExtra("type", "4");
		// Type 4 with these values makes the notification open ConfirmAppt. The 501 and 2 from the
		// values reappear in the confirmation that the service records.
		push.putExtra("values", "a,501,2");
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(push);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		ConfirmAppt confirm = Robolectric.buildActivity(ConfirmAppt.class, tap).setup().get();
		// The message's tap hint is replaced with the yes-or-no instruction.
		assertEquals("See you tomorrow at 2:30. Click Yes if you are coming, or No if you can't.", text(confirm, R.id.capText));

		click(confirm, R.id.capCall);
		assertEquals("tel:5550100200", shadowOf(confirm).getNextStartedActivity().getDataString());
		// Unreachable: the answer stays open for another try.
		Globals.Confirm_APT = "https://offline.invalid/";
		click(confirm, R.id.capYes);
		press(alert("Error occured. Please try again."), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(!confirm.isFinishing());
		Globals.Confirm_APT = CONFIRM_URL;
		click(confirm, R.id.capYes);
		press(alert("Thank you for your confirmation!"), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(confirm.isFinishing());
		// Recorded from the push's 501 and 2, followed by 1, after the Yes tap.
		assertTrue(service.confirmations.contains("501/2/1"));
	}
}
