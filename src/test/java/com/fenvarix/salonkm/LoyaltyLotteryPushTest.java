/*
 * Robolectric tests cover loyalty registration and the punch card, the scratch-off lottery and
 * push notifications. register() fills the registration form, checks that all fields are required
 * and returns the punch card once its offer has loaded. punch() taps a slot button, found by its
 * resource name, and answers the code prompt. Lottery tests edit the stub service's lottery
 * object. push() hands a GCM intent straight to GCMIntentService and reads back the notification
 * it posts. Tests change the static Globals.IS_PRODUCTION and LOYALTY_SET_USER_PUNCH, and the
 * after-hook restores them.
 */
package com.fenvarix.salonkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvarix.salonkm.appointments.AppointmentList;
import com.fenvarix.salonkm.appointments.ConfirmAppt;
import com.fenvarix.salonkm.constants.Constants;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.lottery.ScratchOff;
import com.fenvarix.salonkm.loyalty.LoyaltyMain;
import com.fenvarix.salonkm.loyalty.LoyaltyRegister;
import com.fenvarix.salonkm.modules.Specials;
import com.fenvarix.salonkm.reviews.ReviewDetail;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The loyalty punch card, the scratch-off ticket and push messages. */
public class LoyaltyLotteryPushTest extends SalonTestBase {

	/**
	 * Read once when the class loads, before any test changes it, so production() can put the
	 * punch URL back.
	 */
	static final String PUNCH_URL = Globals.LOYALTY_SET_USER_PUNCH;

	@After
	public void production() {
		Globals.IS_PRODUCTION = Constants.PRODUCTION_CONST;
		Globals.LOYALTY_SET_USER_PUNCH = PUNCH_URL;
	}

	/**
	 * The zip code is left empty at first, so the toast proves that registration needs all four
	 * fields. After a successful registration, the register screen starts the punch card and
	 * finishes itself.
	 */
	static LoyaltyMain register() {
		LoyaltyRegister register = Robolectric.buildActivity(LoyaltyRegister.class).setup().get();
		type(register, R.id.username, "Lee");
		type(register, R.id.email, "lee@example.com");
		type(register, R.id.phone, "5550199");
		click(register, R.id.register);
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		type(register, R.id.zip, "10001");
		click(register, R.id.register);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertTrue(register.isFinishing());
		LoyaltyMain card = next(register, LoyaltyMain.class);
		waitFor(() -> text(card, R.id.offer).length() > 0);
		return card;
	}

	/**
	 * Slot buttons have ids named i1, i2 and so on, and are looked up by name at run time. For
	 * example, slot(card, 8) resolves the id named "i8".
	 */
	static Button slot(Activity card, int n) {
		return card.findViewById(card.getResources().getIdentifier("i" + n, "id", card.getPackageName()));
	}

	/** Taps the next slot and enters the code in the prompt. */
	static void punch(LoyaltyMain card, int slot, String code) {
		// Clicking a slot opens a prompt whose view is an EditText. The code is typed there and
		// sent with the positive button.
		slot(card, slot).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(code);
		press(prompt, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void registeringOpensThePunchCardWhichCountsApprovedPunches() {
		LoyaltyMain card = register();
		// The offer asks for 8 punches, so slot 8 is shown and slot 9 is hidden. Only slot 1 can
		// be clicked at the start, so punches go in order.
		assertEquals("Get 8 punches and your next cut is free!", text(card, R.id.offer));
		assertEquals(View.VISIBLE, slot(card, 8).getVisibility());
		assertEquals(View.INVISIBLE, slot(card, 9).getVisibility());
		assertTrue(slot(card, 1).isClickable());
		assertTrue(!slot(card, 2).isClickable());

		punch(card, 1, "SALON1");
		waitFor(() -> slot(card, 2).isClickable());
		assertEquals("The punch has been approved!", ShadowToast.getTextOfLatestToast());
		// An approved punch sets slot 1's background to card_icon, makes the slot unclickable and
		// enables slot 2.
		assertEquals(R.drawable.card_icon, shadowOf(slot(card, 1).getBackground()).getCreatedFromResId());
		assertTrue(!slot(card, 1).isClickable());
		// The server ignores the space that the code was typed with.
		punch(card, 2, "SALON2 ");
		waitFor(() -> slot(card, 3).isClickable());
		// The ".invalid" domain never resolves, so the punch request fails. The error toast
		// appears, and slot 3 stays clickable so the punch can be tried again.
		Globals.LOYALTY_SET_USER_PUNCH = "https://offline.invalid/";
		punch(card, 3, "SALON1");
		waitFor(() -> "Error occured. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(slot(card, 3).isClickable());

		// Once registered, a new register screen finishes at once and opens the punch card.
		LoyaltyRegister again = Robolectric.buildActivity(LoyaltyRegister.class).setup().get();
		assertTrue(again.isFinishing());
		next(again, LoyaltyMain.class);
	}

	@Test
	public void aBadCodeIsRefusedAndTheLastPunchRedeems() {
		LoyaltyMain card = register();
		punch(card, 1, "NOPE");
		waitFor(() -> "Invalid authorization code".equals(ShadowToast.getTextOfLatestToast()));
		// Punches slots 1 to 7 in order, waiting after each for the next slot to be enabled. next
		// is copied into a local because the lambda cannot capture the loop variable n, which
		// changes.
		for (int n = 1; n <= 7; n++) {
			punch(card, n, "SALON2");
			int next = n + 1;
			waitFor(() -> slot(card, next).isClickable());
		}
		// The eighth punch completes the card. The positive button on the redemption alert closes
		// the card.
		punch(card, 8, "SALON1");
		press(alert("You will receive a redemption code to your email address."), AlertDialog.BUTTON_POSITIVE);
		assertTrue(card.isFinishing());
	}

	static ScratchOff scratch() {
		SpaHome home = home();
		home.lottery();
		return next(home, ScratchOff.class);
	}

	@Test
	public void aWinningTicketIsClaimedOncePerDay() {
		ScratchOff ticket = scratch();
		waitFor(() -> text(ticket, R.id.label).length() > 0);
		// The default lottery data gives a winning ticket, so the label names the prize and the
		// claim area is shown.
		assertEquals("Congratulations!! You won \nA free manicure\nClick the Claim button below to claim your gift.", text(ticket, R.id.label));
		assertEquals(View.VISIBLE, ticket.findViewById(R.id.claim).getVisibility());

		// The claim popup takes a name and an email. The stub service records each claim as "name
		// <email> prize".
		click(ticket, R.id.claim2);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) popup.findViewById(R.id.username)).setText("Lee");
		((EditText) popup.findViewById(R.id.emailAddr)).setText("lee@example.com");
		press(popup, AlertDialog.BUTTON_POSITIVE);
		alert("Congratulations. The voucher code has been emailed to you.");
		assertEquals("Lee <lee@example.com> A free manicure", service.claims.get(service.claims.size() - 1));

		// A second ticket on the same day is refused, and the alert's neutral button closes the
		// screen.
		ScratchOff second = Robolectric.buildActivity(ScratchOff.class).setup().get();
		press(alert("You have already attempted for the day."), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(second.isFinishing());
	}

	@Test
	public void losingTicketsAndNoContest() {
		Globals.IS_PRODUCTION = Constants.TEST_CONST;
		// With no winning tickets left, the ticket loses and the claim area is removed from the
		// layout.
		service.data.getAsJsonObject("lottery").addProperty("winning_tickets", 0);
		ScratchOff losing = scratch();
		waitFor(() -> text(losing, R.id.label).equals("Please try again tomorrow!"));
		assertEquals(View.GONE, losing.findViewById(R.id.claim).getVisibility());

		// Without a lottery object, the screen reports that no tickets are available.
		service.data.remove("lottery");
		Robolectric.buildActivity(ScratchOff.class).setup();
		alert("At this time there are no ScratchOff tickets available.");
	}

	/** Delivers a push of the given type and returns the intent that its notification opens. */
	static Intent push(Context context, String type) {
		// Carries the message, the push type and a values extra of "a,501,2", which is passed on
		// as is.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message", "Message of type " + type);
		push.putExtra("type", type);
		push.putExtra("values", "a,501,2");
		// Calls onHandleIntent directly, so the notification is posted before the call returns.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(push);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The helper reads notification id 1 on every call and checks that it holds this push's
		// text, which shows that each push is posted under that id and replaces the previous one.
		Notification shown = shadowOf(nm).getNotification(1);
		assertEquals("Message of type " + type, shadowOf(shown).getContentText().toString());
		return shadowOf(shown.contentIntent).getSavedIntent();
	}

	@Test
	public void eachPushTypeOpensItsScreen() {
		Context context = home();
		// Push types map to screens: 1 reviews, 2 specials, 3 appointment list, 4 appointment
		// confirmation, 6 scratch-off, and 5 the home screen.
		String[][] screens = { { "1", ReviewDetail.class.getName() }, { "2", Specials.class.getName() },
				{ "3", AppointmentList.class.getName() }, { "4", ConfirmAppt.class.getName() },
				{ "6", ScratchOff.class.getName() }, { "5", SpaHome.class.getName() } };
		for (String[] screen : screens) {
			Intent open = push(context, screen[0]);
			assertEquals(screen[1], open.getComponent().getClassName());
			assertEquals("Message of type " + screen[0], open.getStringExtra("message"));
		}
		// Opening home with the type 5 intent shows the push message as an alert.
		SpaHome fromPush = home(push(context, "5"));
		alert("Message of type 5");
	}
}
