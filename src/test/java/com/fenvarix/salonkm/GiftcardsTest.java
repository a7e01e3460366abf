/*
 * Robolectric tests drive the giftcard screens from the home screen against the stub service,
 * whose giftcards array starts with two entries. The helpers chain: give() opens the form and
 * waits for its values, fill() completes it, and checkout() moves on to the checkout screen with
 * valid billing and card details. Each test then changes one input or one piece of shared state to
 * reach a single outcome: a validation alert, a declined, approved or unrecordable card payment, a
 * cancelled PayPal payment, or adding and listing giftcards by code. Globals.PAYMENT_METHOD is
 * static and shared by all tests, so the after-hook sets it back to card payment.
 */
package com.fenvarix.salonkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenvarix.salonkm.constants.Constants;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.giftcards.GiftcardAdd;
import com.fenvarix.salonkm.giftcards.GiftcardFAQ;
import com.fenvarix.salonkm.giftcards.GiftcardGive1;
import com.fenvarix.salonkm.giftcards.GiftcardGive2;
import com.fenvarix.salonkm.giftcards.GiftcardImageList;
import com.fenvarix.salonkm.giftcards.GiftcardMain;
import com.fenvarix.salonkm.giftcards.GiftcardMy;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import salonservice.SalonService;

/** Giving, checking out, adding and listing giftcards. */
public class GiftcardsTest extends SalonTestBase {

	/**
	 * Runs after each test because payPalAnswersUnpaid switches the static payment method to
	 * PayPal, and later tests would otherwise take the PayPal path instead of the card checkout.
	 */
	@After
	public void payByCard() {
		Globals.PAYMENT_METHOD = Constants.CPAY_CONST;
	}

	/**
	 * Opens the giftcard menu through the ic8 tile on home, then the give form. It waits until the
	 * value spinner has an adapter, because the adapter is set only after the form loads and
	 * selecting a value before then would fail.
	 */
	static GiftcardGive1 give() {
		GiftcardMain main = open(home(), R.id.ic8, GiftcardMain.class);
		GiftcardGive1 give = open(main, R.id.giftcard_give, GiftcardGive1.class);
		waitFor(() -> ((Spinner) give.findViewById(R.id.giftcardValue)).getAdapter() != null);
		return give;
	}

	/**
	 * Fills every field that the form's Next checks require and picks value index 1, which
	 * giveAGiftcardChoosesAPictureAndOpensCheckout shows is a $50 voucher with a $45.0 checkout
	 * amount.
	 */
	static void fill(GiftcardGive1 give) {
		type(give, R.id.recipientName, "Kim");
		type(give, R.id.recipientEmail, "kim@example.com");
		type(give, R.id.message, "Happy birthday");
		type(give, R.id.name, "Lee");
		type(give, R.id.email, "lee@example.com");
		((Spinner) give.findViewById(R.id.giftcardValue)).setSelection(1);
	}

	@Test
	public void giveAGiftcardChoosesAPictureAndOpensCheckout() {
		GiftcardGive1 give = give();
		Spinner values = give.findViewById(R.id.giftcardValue);
		// The spinner offers three values with "100" at index 2, so index 1, the one fill picks,
		// lies between the first and the last.
		assertEquals(3, values.getAdapter().getCount());
		assertEquals("100", values.getAdapter().getItem(2));

		GiftcardImageList images = open(give, R.id.giftcardImage, GiftcardImageList.class);
		ListView list = images.findViewById(R.id.lv_reviews);
		assertEquals(2 + 1, list.getAdapter().getCount());
		// Tapping a picture row chooses it, and the list screen finishes to return to the form.
		tapRow(list, 1);
		assertTrue(images.isFinishing());

		// With nothing filled in, the checks stop at the first one, the recipient name.
		click(give, R.id.nextLayout);
		alert("Please enter the recipient name");
		fill(give);
		// Only the sender email is cleared, so this shows the checks get past every recipient
		// field and the sender name to reach it.
		type(give, R.id.email, "");
		click(give, R.id.nextLayout);
		alert("Please enter your email address");
		type(give, R.id.email, "lee@example.com");
		GiftcardGive2 checkout = open(give, R.id.nextLayout, GiftcardGive2.class);
		// A $50 voucher checks out at $45.0, so the amount charged is 45/50, or 90%, of the
		// voucher value.
		assertEquals("Checkout Amount : $45.0", text(checkout, R.id.checkoutAmount));
		assertEquals("Voucher Value : $50", text(checkout, R.id.voucherValue));
	}

	/** The device's address book, with one contact that has an e-mail and one that has none. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as ready. The write methods below do nothing
			// because the pick flow only reads.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Each row below supplies exactly one value, so this provider only serves queries
			// whose projection has one column; MatrixCursor rejects a row whose length differs
			// from its column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Email lookups are told apart from name lookups by the email data URI prefix. The
			// first selection argument is compared with "1", the contact id the test uses for the
			// contact that has an address.
			boolean emails = uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString());
			// A name lookup gives "Kim Park" for id 1 and "Jo Bloggs" for any other id. An email
			// lookup returns a row only for id 1, so contact 2 yields an empty cursor.
			if (!emails)
				cursor.addRow(new Object[] { args[0].equals("1") ? "Kim Park" : "Jo Bloggs" });
			else if (args[0].equals("1"))
				cursor.addRow(new Object[] { "kim@example.com" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void addressBookFillsTheRecipientWhenTheContactHasAnEmail() {
		// Registers the fake provider under the contacts authority, so the form's contact queries
		// in this test resolve to it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		GiftcardGive1 give = give();
		click(give, R.id.addrBook);
		// The address-book button starts a pick activity for a result. The test takes that intent
		// and feeds results back itself.
		Intent pick = shadowOf(give).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Contact 2 has no email, so the form shows a toast and leaves the recipient name empty
		// instead of filling only half of the recipient.
		shadowOf(give).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
		assertEquals("There is no email address associated with the selected contact.", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(give, R.id.recipientName));
		shadowOf(give).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		assertEquals("Kim Park", text(give, R.id.recipientName));
		assertEquals("kim@example.com", text(give, R.id.recipientEmail));
	}

	/**
	 * Builds on give() and fill(), then enters valid billing and card details, so a test can break
	 * one field at a time to reach one check.
	 */
	static GiftcardGive2 checkout() {
		GiftcardGive1 give = give();
		fill(give);
		GiftcardGive2 checkout = open(give, R.id.nextLayout, GiftcardGive2.class);
		type(checkout, R.id.bName, "Lee Park");
		type(checkout, R.id.bAddress, "1 Elm St");
		type(checkout, R.id.bState, "NY");
		type(checkout, R.id.bZip, "10001");
		type(checkout, R.id.cardNum, "4111111111111111");
		type(checkout, R.id.cardExpiry, "12/2029");
		type(checkout, R.id.cardCode, "123");
		return checkout;
	}

	@Test
	public void checkoutChecksTheCardAndIsDeclinedByDefault() {
		GiftcardGive2 checkout = checkout();
		// A dot separator fails the expiry format check, while "12-2029" below passes it, since
		// the next alert concerns the ZIP code instead.
		type(checkout, R.id.cardExpiry, "12.2029");
		click(checkout, R.id.checkout_layout);
		alert("Please enter the card expiry date in MM/YYYY format");
		type(checkout, R.id.cardExpiry, "12-2029");
		// A three-digit ZIP is refused, while the five-digit "10001" passes.
		type(checkout, R.id.bZip, "100");
		click(checkout, R.id.checkout_layout);
		alert("Please enter a ZIP Code");
		type(checkout, R.id.bZip, "10001");
		click(checkout, R.id.checkout_layout);
		// approvePayments is not set in this test, so the stub declines, and the giftcards array
		// keeps only its two seeded entries.
		alert("Your card was declined. No payment was taken.");
		assertEquals(2, service.data.getAsJsonArray("giftcards").size());
	}

	@Test
	public void approvedPaymentRecordsTheGiftcardAndShowsItsCode() {
		// Static switch on the stub service that makes it approve card payments.
		SalonService.approvePayments = true;
		GiftcardGive2 checkout = checkout();
		click(checkout, R.id.checkout_layout);
		alert("Your transaction was successful. Your gift certificate number is GC-");
		// The recorded card is appended after the two seeded ones at index 2. It carries fill's
		// recipient, the $50 value and the $45.0 charged.
		JsonObject card = service.data.getAsJsonArray("giftcards").get(2).getAsJsonObject();
		assertEquals("Kim", card.get("receiver_name").getAsString());
		assertEquals("50", card.get("voucher_value").getAsString());
		assertEquals("45.0", card.get("paid_amount").getAsString());
		alert("Your gift certificate number is " + card.get("code").getAsString() + ".");
	}

	@Test
	public void aPaidGiftcardThatCannotBeRecordedGivesTheTransactionId() {
		SalonService.approvePayments = true;
		// With the giftcards array removed, the payment is approved but cannot be recorded, which
		// leads to the transaction id message.
		service.data.remove("giftcards");
		click(checkout(), R.id.checkout_layout);
		alert("Payment successful, but the server isn't available. Please save the transaction id T");
	}

	@Test
	public void payPalAnswersUnpaid() {
		Globals.PAYMENT_METHOD = Constants.PAYPAL_CONST;
		GiftcardGive1 give = give();
		// Opening the form in PayPal mode starts PayPalService.
		assertEquals(PayPalService.class.getName(), shadowOf(give).getNextStartedService().getComponent().getClassName());
		fill(give);
		click(give, R.id.nextLayout);
		Intent pay = shadowOf(give).getNextStartedActivityForResult().intent;
		// Runs PayPal's PaymentActivity on the intent the form sent and hands its result code and
		// data back. The form logs a cancellation under the tag "paymentExample" and stores no
		// giftcard.
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		shadowOf(give).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		assertTrue(ShadowLog.getLogsForTag("paymentExample").stream().anyMatch(l -> l.msg.equals("The user canceled.")));
		assertEquals(2, service.data.getAsJsonArray("giftcards").size());
	}

	@Test
	public void addedGiftcardsAreListedWithTheirDetails() {
		GiftcardMain main = open(home(), R.id.ic8, GiftcardMain.class);
		GiftcardMy none = open(main, R.id.giftcard_my, GiftcardMy.class);
		// With no giftcards added, the list screen shows an alert, and its neutral button closes
		// the screen.
		press(alert("No giftcards available"), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(none.isFinishing());

		GiftcardAdd add = open(main, R.id.giftcard_add, GiftcardAdd.class);
		// "GC-99999" is refused. "GC-10001" is accepted once, and adding it a second time reports
		// that it was already added.
		submitCode(add, "GC-99999");
		alert("This giftcard code is invalid or has been redeemed");
		submitCode(add, "GC-10001");
		press(alert("The giftcard has been successfully added."), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(add.isFinishing());
		GiftcardAdd again = open(main, R.id.giftcard_add, GiftcardAdd.class);
		submitCode(again, "GC-10001");
		alert("This giftcard has already been added");

		GiftcardMy my = open(main, R.id.giftcard_my, GiftcardMy.class);
		ListView list = my.findViewById(R.id.lv_reviews);
		waitFor(() -> list.getAdapter() != null);
		// Each list item is one string with the code, value, recipient and redeemed state on
		// separate lines.
		assertEquals("Code: GC-10001\nValue: $50\nTo: Ann Lee\nRedeemed: No", list.getAdapter().getItem(0));

		GiftcardFAQ faq = open(main, R.id.giftcard_faq, GiftcardFAQ.class);
		assertTrue(text(faq, R.id.content).startsWith("How do I give a giftcard?"));
	}
}
