package com.fenvarix.salonkm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (README): runs the app from its launcher entry, lets the splash pass and
 * prints the home screen. Not part of the test suite.
 */
public class StartApp extends SalonTestBase {

	@Test
	public void start() {
		SpaHome home = home();
		System.out.println("Started " + home.getComponentName().getClassName() + "; salon phone " + SpaHome.phonenumber);
		print(home.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	static void print(View view, String indent) {
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " @id/" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
