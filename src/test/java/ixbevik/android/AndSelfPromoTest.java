package ixbevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixbevik.libese.App;
import ixbevik.libese.MaSystem;

@RunWith(RobolectricTestRunner.class)
public class AndSelfPromoTest {

	@After
	public void resetStatics() {
		// These statics outlive a test, so they return to off and phone/tablet before the next
		// test reads them.
		AndPremium.viewSelfAds = false;
		App.subsystem = MaSystem.PhoneTablet;
	}

	/** Shows the promotion through the activity's order, clicks link in it, and gives the dialog. */
	private static Dialog showAndClick(AndPremium a, String link) {
		a.order("ads:selfpromo");
		// Runs what the order queued on the main looper, so the dialog is showing before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The WebView is the first child of the dialog's content frame.
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://promo.example/g/dds/?s=gp&g=ixbevik.freecellhd", shadowOf(web).getLastLoadedUrl());
		// True means the client handled the selfad link itself instead of letting the WebView load
		// it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		return dialog;
	}

	@Test
	public void showOpensThePageWhoseLinksCloseDownloadAndOpen() {
		AndPremium a = Robolectric.buildActivity(AndPremiumTest.Caller.class).setup().get();
		assertFalse(showAndClick(a, "selfad://ad?action=close").isShowing());
		// A close link starts no activity.
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		assertFalse(showAndClick(a, "selfad://ad?action=download&what=ixbevik.other").isShowing());
		// A download link turns its what parameter into a market details id.
		assertEquals(Uri.parse("market://details?id=ixbevik.other"), shadowOf(a).getNextStartedActivity().getData());

		assertFalse(showAndClick(a, "selfad://ad?action=openurl&what=https://example.com/game").isShowing());
		// An openurl link opens its what URL unchanged.
		assertEquals(Uri.parse("https://example.com/game"), shadowOf(a).getNextStartedActivity().getData());
	}

	/**
	 * Stops at the first true, so a show that maybeShow allows only on some calls is still caught
	 * within the limit.
	 */
	private static boolean showsWithin(AndSelfPromo promo, AndPremium a, int calls) {
		for (int i = 0; i < calls; i++)
			if (promo.maybeShow(a)) return true;
		return false;
	}

	@Test
	public void maybeShowOnlyWhenSelfAdsAreOnOffTvAndOnce() {
		AndPremium a = Robolectric.buildActivity(AndPremiumTest.Caller.class).setup().get();
		AndSelfPromo promo = new AndSelfPromo();
		// viewSelfAds starts off, so 50 calls show nothing.
		assertFalse(showsWithin(promo, a, 50));
		AndPremium.viewSelfAds = true;
		App.subsystem = MaSystem.TV;
		assertFalse(showsWithin(promo, a, 50));
		App.subsystem = MaSystem.PhoneTablet;
		assertTrue(showsWithin(promo, a, 50));
		assertTrue(promo.dialog.isShowing());
		// Once shown, the same AndSelfPromo shows nothing in 50 further calls.
		assertFalse(showsWithin(promo, a, 50));
	}
}
