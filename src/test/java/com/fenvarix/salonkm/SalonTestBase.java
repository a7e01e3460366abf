package com.fenvarix.salonkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import salonservice.SalonService;

/**
 * Runs the app in Robolectric against the salon-service stand-in, as a user would: from the
 * launcher, through the screens' own clicks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SalonTestBase {

	protected static SalonService service;
	static JsonObject content;

	@BeforeClass
	public static void startService() throws Exception {
		service = SalonService.start();
		if (content == null)
			content = service.data.deepCopy();
	}

	/** Each test starts from the data file's content, whatever an earlier test sent. */
	@Before
	public void resetContent() {
		// Each test is a new run of the app, whose statics start empty.
		Reservation.apptObj = null;
		SalonService.approvePayments = false;
		for (String key : content.keySet())
			service.data.add(key, content.get(key).deepCopy());
	}

	/** Idles the main looper until the condition holds, while background work runs. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor("the condition", condition);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
				fail("timed out waiting for " + what + (last == null ? "" : "; last alert: " + shadowOf(last).getMessage()));
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher activity, hands it the push registration, and waits for the home grid. */
	public static SpaHome home(Intent launch) {
		SpaHome home = Robolectric.buildActivity(SpaHome.class, launch).setup().get();
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		if (registration != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			Robolectric.setupService(GCMIntentService.class).onHandleIntent(registration);
		}
		waitFor(() -> home.findViewById(R.id.ic1) != null && SpaHome.phonenumber != null);
		return home;
	}

	public static SpaHome home() {
		return home(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Opens the screen that the activity just started, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks the view and lets what it starts finish. */
	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a control and opens the screen that it starts. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		click(from, id);
		return next(from, screen);
	}

	/** Presses the alert's button, as the user would. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row of a list that handles item clicks. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** Enters a code on an add screen (refer_add layout) and submits it. */
	public static void submitCode(Activity activity, String code) {
		type(activity, R.id.editText1, code);
		click(activity, R.id.button1);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for an alert that shows the message, and returns it. */
	public static AlertDialog alert(String message) {
		waitFor("an alert saying " + message, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).contains(message);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
