/*
 * Robolectric tests cover the reviews list and form and the refer-a-friend screens, all against
 * the stub service's reviews and vouchers arrays. reviews() opens the list from home and waits
 * until its rows match the stored reviews. write() opens the form, and fill() completes it.
 * Referral tests start from refer() and use the add and rewards screens with voucher codes. One
 * test holds back AsyncTask work and runs it by hand, to check that leaving a screen mid-task
 * closes its progress dialog and leaves the screen unchanged. Another clears a static field by
 * reflection to mimic a recreated process.
 */
package com.fenvarix.salonkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.salonkm.refer.ReferAdd;
import com.fenvarix.salonkm.refer.ReferFriend;
import com.fenvarix.salonkm.refer.ReferMain;
import com.fenvarix.salonkm.refer.ReferMy;
import com.fenvarix.salonkm.refer.ReferMyDetails;
import com.fenvarix.salonkm.reviews.ReviewDetail;
import com.fenvarix.salonkm.reviews.ReviewsList;
import com.fenvarix.salonkm.webview.WebviewLoad;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Reviews and refer a friend. */
public class ReviewsReferralsTest extends SalonTestBase {

	/**
	 * Returns the drawable resource a star image was created from, so tests can tell starfull from
	 * starempty.
	 */
	static int star(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static ReviewsList reviews() {
		SpaHome home = home();
		home.reviews();
		ReviewsList list = next(home, ReviewsList.class);
		ListView rows = list.findViewById(R.id.lv_reviews);
		// Waits until the row count equals the number of stored reviews, so a review that was just
		// saved is counted.
		waitFor(() -> rows.getAdapter().getCount() == service.data.getAsJsonArray("reviews").size());
		return list;
	}

	static ReviewDetail write(ReviewsList list) {
		return fill(open(list, R.id.submitReview, ReviewDetail.class));
	}

	static ReviewDetail fill(ReviewDetail form) {
		type(form, R.id.et_nickname, "Lee");
		type(form, R.id.et_email_address, "lee@example.com");
		type(form, R.id.et_review_title, "Great colour");
		type(form, R.id.et_review_desc, "Exactly the shade I wanted.");
		return form;
	}

	@Test
	public void reviewsAreListedAndAWrittenOneIsSavedAndListed() {
		ReviewsList list = reviews();
		ListView rows = list.findViewById(R.id.lv_reviews);
		View first = row(rows, 0);
		assertEquals("Lovely cut", ((TextView) first.findViewById(R.id.tv_comment)).getText().toString());
		// Dates are shown as MM/dd/yyyy after the reviewer's nickname.
		assertEquals("By Mia on 11/02/2026", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
		assertEquals(R.drawable.starfull, star(first, R.id.rate5));

		ReviewDetail form = write(list);
		// Choosing the third star gives a rating of 3. The listed review then shows rate3 full and
		// rate4 empty.
		click(form, R.id.rate3);
		click(form, R.id.txtSub);
		press(alert("Your review has been sent to the salon."), AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());

		ListView again = reviews().findViewById(R.id.lv_reviews);
		// The new review comes after the one seeded review, at row 1, with today's date in the
		// list's format.
		View mine = row(again, 1);
		assertEquals("Great colour", ((TextView) mine.findViewById(R.id.tv_comment)).getText().toString());
		assertEquals("By Lee on " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()), ((TextView) mine.findViewById(R.id.tv_date)).getText().toString());
		assertEquals(R.drawable.starfull, star(mine, R.id.rate3));
		assertEquals(R.drawable.starempty, star(mine, R.id.rate4));
	}

	@Test
	public void reviewFormChecksItsFieldsAndShowsTheTerms() {
		ReviewDetail form = write(reviews());
		// An empty title is refused.
		type(form, R.id.et_review_title, "");
		click(form, R.id.txtSub);
		alert("Please enter the review title");
		type(form, R.id.et_review_title, "Great colour");
		// "lee@example" has no dot after the @, and the form rejects it as an invalid address.
		type(form, R.id.et_email_address, "lee@example");
		click(form, R.id.txtSub);
		alert("Please enter valid email address");
		// Neither rejected submission was stored, so only the seeded review remains.
		assertEquals(1, service.data.getAsJsonArray("reviews").size());

		WebviewLoad terms = open(form, R.id.txtTerms, WebviewLoad.class);
		assertEquals("Terms and Conditions", text(terms, R.id.title));
		assertEquals("https://api.example/tnc/reviews_terms.txt", shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void aSecondReviewFromTheDeviceReplacesItsFirst() {
		ReviewsList list = reviews();
		// A review is sent without choosing stars; the form still accepts it.
		click(write(list), R.id.txtSub);
		alert("Your review has been sent to the salon.");
		ReviewDetail second = open(list, R.id.submitReview, ReviewDetail.class);
		// The second form opens with the first review's nickname filled in.
		assertEquals("Lee", text(second, R.id.et_nickname));
		type(second, R.id.et_review_title, "Even better");
		type(second, R.id.et_review_desc, "Came back, loved it.");
		click(second, R.id.txtSub);
		alert("Your review has been sent to the salon.");
		JsonArray saved = service.data.getAsJsonArray("reviews");
		// Still two entries, the seeded review and this device's review. The device's review now
		// has the new title, so it was replaced, not appended.
		assertEquals(2, saved.size());
		assertEquals("Even better", saved.get(1).getAsJsonObject().get("title").getAsString());
	}

	@Test
	public void leavingWhileLoadingOrSendingClosesTheDialogAndLeavesTheScreenAlone() {
		// Background work is held back to be run by the test, so that its result arrives after
		// the screen was left.
		List<Runnable> background = new ArrayList<>();
		// Each AsyncTask's work is added to this list instead of running.
		// background.remove(0).run() runs the oldest task's background work, and its result waits
		// on the main looper until the test idles it.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<ReviewsList> list = Robolectric.buildActivity(ReviewsList.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		background.remove(0).run();
		// The screen is destroyed after the load finished but before its result was delivered, and
		// the loading dialog is already dismissed.
		list.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// Delivering the result now leaves the list empty, because the destroyed screen does not
		// fill its adapter.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) list.get().findViewById(R.id.lv_reviews)).getAdapter().getCount());

		ActivityController<ReviewDetail> form = Robolectric.buildActivity(ReviewDetail.class).setup();
		click(fill(form.get()), R.id.txtSub);
		Dialog sending = ShadowDialog.getLatestDialog();
		background.remove(0).run();
		form.pause().stop().destroy();
		assertFalse(sending.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// The latest alert dialog is still the sending dialog, so no success alert was opened
		// after the form was destroyed. The review still reached the service, as the count of 2
		// shows.
		assertEquals(sending, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, service.data.getAsJsonArray("reviews").size());
	}

	static ReferMain refer() {
		SpaHome home = home();
		home.referFriend();
		return next(home, ReferMain.class);
	}

	@Test
	public void referAFriendSharesOrCopiesTheReferralLink() {
		ReferMain main = refer();
		ReferFriend friend = open(main, R.id.refer_friend, ReferFriend.class);
		// A one-letter name is refused, and so is "l@x" as an email address.
		type(friend, R.id.et_nickname, "L");
		click(friend, R.id.share);
		alert("Please enter your name");
		type(friend, R.id.et_nickname, "Lee");
		type(friend, R.id.et_email_address, "l@x");
		click(friend, R.id.share);
		alert("Please enter your email address");

		type(friend, R.id.et_email_address, "lee@example.com");
		click(friend, R.id.share);
		// Sharing starts an ACTION_SEND activity. The referral link is cut from the message body,
		// starting at its voucher code URL and running to the end of the text.
		waitFor(() -> shadowOf(friend).peekNextStartedActivity() != null);
		Intent share = shadowOf(friend).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String body = share.getStringExtra(Intent.EXTRA_TEXT);
		String link = body.substring(body.indexOf("https://referrals.example/getData/voucherCode/"));

		// Copying puts the same link on the clipboard that the shared text contains.
		click(friend, R.id.copyLink);
		alert("The link has been copied to the clipboard.");
		ClipboardManager clipboard = (ClipboardManager) friend.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		WebviewLoad credits = open(friend, R.id.currentProgram, WebviewLoad.class);
		// The current-program page loads the referral info URL.
		assertEquals("https://referrals.example/wsreferrals/get_referral_info/52/", shadowOf((WebView) credits.findViewById(R.id.webView1)).getLastLoadedUrl());
		WebviewLoad faq = open(main, R.id.refer_faq, WebviewLoad.class);
		assertEquals("FAQ", text(faq, R.id.title));
	}

	@Test
	public void addedVouchersAreListedAsRewards() {
		ReferMain main = refer();
		ReferMy none = open(main, R.id.refer_rewards, ReferMy.class);
		press(alert("No rewards available"), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(none.isFinishing());

		ReferAdd add = open(main, R.id.refer_add, ReferAdd.class);
		// "REF" fails the code format check. "REF-2002" is well formed but marked redeemed in the
		// seeded data, so it gets the invalid message. "REF-2001" is accepted once.
		submitCode(add, "REF");
		alert("Please enter a valid vocher code to continue");
		submitCode(add, "REF-2002");
		alert("This voucher code is invalid or has been redeemed");
		submitCode(add, "REF-2001");
		press(alert("The voucher has been successfully added."), AlertDialog.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());
		ReferAdd again = open(main, R.id.refer_add, ReferAdd.class);
		submitCode(again, "REF-2001");
		alert("This voucher has already been added");

		ReferMy my = open(main, R.id.refer_rewards, ReferMy.class);
		ListView rows = my.findViewById(R.id.lv_reviews);
		// Only REF-2001 was added, so the rewards list has one row.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		View reward = row(rows, 0);
		assertEquals("$10 off", ((TextView) reward.findViewById(R.id.value)).getText().toString());
		reward.findViewById(R.id.moreInfo).performClick();
		ReferMyDetails details = next(my, ReferMyDetails.class);
		assertEquals("Code: REF-2001", text(details, R.id.voucher));
		assertEquals("Description: $10 off your next visit", text(details, R.id.desc));
	}

	@Test
	public void eachRewardRowOpensItsOwnVoucher() throws Exception {
		// Marks the second seeded voucher as not redeemed so that REF-2002 can be added too. By
		// default it is refused.
		service.data.getAsJsonArray("vouchers").get(1).getAsJsonObject().addProperty("redeemed", "0");
		ReferMain main = refer();
		for (String code : new String[] { "REF-2001", "REF-2002" }) {
			submitCode(open(main, R.id.refer_add, ReferAdd.class), code);
			alert("The voucher has been successfully added.");
		}
		ReferMy my = open(main, R.id.refer_rewards, ReferMy.class);
		ListView rows = my.findViewById(R.id.lv_reviews);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// A scrolled list shows the second reward in the first one's recycled row.
		View recycled = rows.getAdapter().getView(1, row(rows, 0), rows);
		recycled.findViewById(R.id.moreInfo).performClick();
		assertEquals("Code: REF-2002", text(next(my, ReferMyDetails.class), R.id.voucher));

		// Recreated in a new process, the details screen has no voucher and closes.
		Field chosen = ReferMyDetails.class.getDeclaredField("referObj");
		chosen.setAccessible(true);
		// referObj is static, as set(null, ...) shows. Clearing it gives the details screen the
		// empty state a fresh process would have, and the screen finishes.
		chosen.set(null, null);
		assertTrue(Robolectric.buildActivity(ReferMyDetails.class).setup().get().isFinishing());
	}
}
