/*
 * Robolectric checks of SolitaAndroid's own orders on an activity started through StartOnPhone:
 * "*" orders fill and show the web view, hideHint empties and hides it, and "^" orders open
 * another app by package name.
 */
package ixbevik.masolitaireshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.klondikesolitairehd.StartOnPhone;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class SolitaAndroidTest {

	@Test
	public void webOrdersShowAPageWithTheBridgeLoadAnAddressAndHide() {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		SolitaAndroid activity = phone.activity;
		ShadowWebView web = shadowOf(activity.wv);

		// Text after "*" that is not an address loads as HTML against the asset folder, with an
		// "Android" JavaScript bridge bound to the running game.
		activity.actionOrder("*<p>page</p>");
		assertEquals(View.VISIBLE, activity.wv.getVisibility());
		assertEquals("<p>page</p>", web.getLastLoadDataWithBaseURL().data);
		assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);
		assertSame(StartOnPhone.game(phone), ((JavaScriptInterface) web.getJavascriptInterface("Android")).game);

		activity.actionOrder("*https://example.org/rules");
		assertEquals("https://example.org/rules", web.getLastLoadedUrl());
		// Loading an address leaves no bridge on the page.
		assertNull(web.getJavascriptInterface("Android"));

		activity.actionOrder("hideHint");
		// hideHint also replaces the page with empty data.
		assertEquals("", web.getLastLoadData().data);
		assertEquals(View.GONE, activity.wv.getVisibility());
	}

	@Test
	public void packageOrderStartsTheInstalledAppOrElseOpensItsStorePage() throws Exception {
		SolitaAndroid activity = StartOnPhone.start().activity;
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		ComponentName launcher = new ComponentName("com.example.other", "com.example.other.MainActivity");
		// The activity with a MAIN filter lets the package manager find a launch entry for the
		// package.
		packages.addActivityIfNotPresent(launcher);
		packages.addIntentFilterForActivity(launcher, new IntentFilter(Intent.ACTION_MAIN));

		activity.actionOrder("^com.example.other");
		assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

		activity.actionOrder("^com.example.absent");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.absent", store.getDataString());
	}
}
