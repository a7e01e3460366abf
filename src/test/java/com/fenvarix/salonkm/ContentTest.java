/*
 * Drives the salon's content screens under Robolectric against the test service's JSON in
 * service.data. It covers the specials, the services menu, the hours, about and contact texts, and
 * the gallery. It also covers the intents that leave the app for maps, the web, the dialer, mail
 * and sharing. Several tests first empty or remove part of that data to reach the alert paths.
 */
package com.fenvarix.salonkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.salonkm.cache.TouchImageViewActivity;
import com.fenvarix.salonkm.gallery.GalleryUrlActivity;
import com.fenvarix.salonkm.modules.Menu;
import com.fenvarix.salonkm.modules.MenuSubCategory;
import com.fenvarix.salonkm.modules.Specials;
import com.fenvarix.salonkm.modules.SpecialsDesc;
import com.fenvarix.salonkm.modules.SpecialsImage;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The salon's content screens and the outward intents. */
public class ContentTest extends SalonTestBase {

	@Test
	public void specialsOpenTextAndPictureSpecials() {
		SpaHome home = home();
		Specials specials = open(home, R.id.ic1, Specials.class);
		ListView list = specials.findViewById(R.id.listView1);
		// The adapter is set only once the specials arrive, so the test polls for it before
		// counting.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		row(list, 0).performClick();
		SpecialsDesc desc = next(specials, SpecialsDesc.class);
		assertEquals("20% off all colour services in April.", text(desc, R.id.content));

		row(list, 1).performClick();
		// A special with a picture opens SpecialsImage rather than SpecialsDesc.
		SpecialsImage image = next(specials, SpecialsImage.class);
		assertEquals("Hair and make-up for the bride and two guests.", text(image, R.id.text));
		ImageView picture = image.findViewById(R.id.imageView01);
		// ImageLoader shows a gray ColorDrawable first; a BitmapDrawable means the download has
		// finished.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		TouchImageViewActivity zoom = open(image, R.id.imageView01, TouchImageViewActivity.class);
		assertEquals("https://salonplatform.example/uploads/bridal.png", zoom.getIntent().getStringExtra("image"));
	}

	@Test
	public void noSpecialsAlertsAndGoesBack() {
		service.data.add("specials", new JsonArray());
		Specials specials = open(home(), R.id.ic1, Specials.class);
		// An empty specials array produces the alert, and its neutral button finishes the screen.
		press(alert("There are no specials currently"), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(specials.isFinishing());
	}

	@Test
	public void servicesListCategoriesItemsAndOpenFileBeforeLink() {
		Menu menu = open(home(), R.id.ic2, Menu.class);
		ListView categories = menu.findViewById(R.id.listView1);
		waitFor(() -> categories.getAdapter() != null);
		assertEquals(2, categories.getAdapter().getCount());
		row(categories, 0).performClick();
		// The item screen is started only after a delay, so the test waits for the started
		// activity.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		MenuSubCategory items = next(menu, MenuSubCategory.class);
		assertEquals("Hair", items.getIntent().getStringExtra("title"));

		ListView list = items.findViewById(R.id.listview);
		View plain = row(list, 0);
		assertEquals("$45", ((TextView) plain.findViewById(R.id.dols)).getText().toString());
		// A plain item shows its price and hides the arrow. Tapping the row layout of row 1 opens
		// a file address, and tapping that of row 2 opens a web link.
		assertEquals(View.GONE, plain.findViewById(R.id.arrowId).getVisibility());
		row(list, 1).findViewById(R.id.rellayout).performClick();
		assertEquals("https://appserver.example/uploads/colours.pdf", shadowOf(items).getNextStartedActivity().getDataString());
		row(list, 2).findViewById(R.id.rellayout).performClick();
		Intent link = shadowOf(items).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.sample-salon.example/keratin", link.getDataString());
	}

	@Test
	public void emptyMenuAlerts() {
		// Emptying the menus entry under key 288, which this screen reads, leads to the no-menu
		// alert.
		service.data.getAsJsonObject("menus").add("288", new JsonArray());
		Menu menu = open(home(), R.id.ic2, Menu.class);
		press(alert("There are no menu currently"), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void hoursAboutUsAndContactUsShowTheSalonsTexts() {
		SpaHome home = home();
		Hours hours = open(home, R.id.ic3, Hours.class);
		// Each text loads asynchronously, so the checks poll until it matches.
		waitFor(() -> text(hours, R.id.content).equals("Mon-Fri 9am-7pm\nSat 9am-5pm\nSun closed"));

		AboutUs about = open(home, R.id.ic10, AboutUs.class);
		waitFor(() -> text(about, R.id.content).startsWith("Sample Salon has cut"));

		home.contactUs();
		ContactUs contact = next(home, ContactUs.class);
		// The contact text joins the salon's address with a line reading Email: followed by its
		// e-mail address.
		waitFor(() -> text(contact, R.id.textView2)
				.equals("Sample Salon, 12 Main Street, Springfield. Phone 555-010-0200.\nEmail:hello@sample-salon.example"));
	}

	@Test
	public void outwardIntentsCarryTheSalonsValues() {
		SpaHome home = home();
		click(home, R.id.ic6);
		// The latitude and longitude go into the navigation link unchanged, as 40.7128,-74.0060.
		assertEquals("google.navigation:q=40.7128,-74.0060", shadowOf(home).getNextStartedActivity().getDataString());
		click(home, R.id.ic7);
		assertEquals("http://www.sample-salon.example/", shadowOf(home).getNextStartedActivity().getDataString());
		click(home, R.id.ic11);
		assertEquals("http://www.facebook.com/000000000000000", shadowOf(home).getNextStartedActivity().getDataString());
		click(home, R.id.ic12);
		// The dial intent is read from the application, not from home.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100200", dial.getDataString());

		click(home, R.id.share);
		// Sharing starts a chooser, and the wrapped intent's text ends with the app's package id.
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.fenvarix.salonkm"));

		Hours hours = open(home, R.id.ic3, Hours.class);
		waitFor(() -> text(hours, R.id.content).length() > 0);
		// The footer on a content screen uses the same number, e-mail address and coordinates as
		// the home buttons.
		click(hours, R.id.footer_call);
		assertEquals("tel:5550100200", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		click(hours, R.id.footer_mail);
		assertEquals("mailto:hello@sample-salon.example", shadowOf(hours).getNextStartedActivity().getDataString());
		click(hours, R.id.footer_directions);
		assertEquals("google.navigation:q=40.7128,-74.0060", shadowOf(hours).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutTheSalonsInformationDirectionsAndCallAlert() {
		service.data.remove("information");
		// The three statics keep their values from earlier tests, so they are cleared before a
		// fresh SpaHome loads without the information.
		SpaHome.phonenumber = SpaHome.lat = SpaHome.lon = null;
		SpaHome home = Robolectric.buildActivity(SpaHome.class).setup().get();
		waitFor(() -> home.findViewById(R.id.ic1) != null);
		click(home, R.id.ic6);
		press(alert("Please check your internet connection and try again later."), AlertDialog.BUTTON_NEUTRAL);
		click(home, R.id.ic12);
		alert("Please check your internet connection and try again later.");
		// Neither button starts an activity when these values are missing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void galleryShowsEachImageWithTitleAndDescription() {
		SpaHome home = home();
		click(home, R.id.ic9);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		GalleryUrlActivity gallery = next(home, GalleryUrlActivity.class);
		ListView list = gallery.findViewById(R.id.gallery1);
		// Two gallery entries give two rows; the test checks the first row's title, description
		// and loaded bitmap.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Balayage", ((TextView) first.findViewById(R.id.galtitle)).getText().toString());
		assertEquals("Soft caramel balayage", ((TextView) first.findViewById(R.id.galdesc)).getText().toString());
		ImageView image = first.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void emptyGalleryAlerts() {
		// An empty array under gallery key 289 makes the gallery button show an alert instead of
		// opening the list.
		service.data.getAsJsonObject("galleries").add("289", new JsonArray());
		click(home(), R.id.ic9);
		alert("No images found.");
	}
}
