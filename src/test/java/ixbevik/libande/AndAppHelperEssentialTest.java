/*
 * Robolectric checks of the essential activity base through a landscape 800x480 game: orders go in
 * as strings through order, and results come back through getIAnswer, getFAnswer and getSAnswer,
 * or show up as toasts, dialogs and started intents. The first test walks the plain orders,
 * payments and activity results; the second starts with the AdMob banner enabled and drives the ad
 * orders. Other test classes reuse page, read and Caller, and the static ad settings are put back
 * after each test.
 */
package ixbevik.libande;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;
import ixbevik.mapaymentsgoogleplay.MaPaymentsGooglePlay;

@RunWith(RobolectricTestRunner.class)
public class AndAppHelperEssentialTest {

	/** A game activity on this base, as an app writes it: an 800x480 game, unknown orders kept. */
	public static class Caller extends AndAppHelperEssential {
		public String action;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			onCreateDefault(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			prepareView(new App(this), 800, 480, false);
		}

		@Override
		public void actionOrder(String command) {
			action = command;
		}
	}

	/**
	 * Runs everything posted to the main looper; toasts, dialogs and ad layout changes in these
	 * tests only appear after it.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a page into a file and gives its address. */
	public static String page(String text) throws Exception {
		File file = File.createTempFile("page", ".html");
		// Removed when the JVM exits; the returned file: URI is what the ">" order then loads.
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.toURI().toString();
	}

	/** Sends the ">" order for the address and waits for its text in sAnswer. */
	public static String read(IActivityHandler a, String address) throws InterruptedException {
		a.order(">" + address);
		// Polls up to 200 times at 25 ms, about five seconds, while sAnswer still reads "empty"; a
		// second read only sees its own answer if the order resets sAnswer to "empty" or answers
		// before returning, otherwise it would return the previous page at once.
		for (int i = 0; i < 200 && a.getSAnswer().equals("empty"); i++) Thread.sleep(25);
		return a.getSAnswer();
	}

	@After
	public void resetStatics() {
		// These settings are static and outlive the activity, so they go back to the values the
		// next test expects.
		AndAppHelperEssential.viewAds = true;
		AndAppHelperEssential.viewAdMobAds = false;
		AndAppHelperEssential.adMobCode = null;
	}

	@Test
	public void ordersAnswerThroughTheGetters() throws Exception {
		Caller a = Robolectric.buildActivity(Caller.class).setup().get();
		String address = page("<p>Rules</p>");
		assertEquals("<p>Rules</p>", read(a, address));
		assertEquals("", read(a, address + ".gone"));
		a.order(":Saved");
		idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		a.order("@|Subject|Text");
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));
		a.openUrl("https://example.com/more");
		assertEquals(Uri.parse("https://example.com/more"), shadowOf(a).getNextStartedActivity().getData());

		// The same question is asked once per button: the answer is -1 while the dialog is open,
		// then 1 for the positive and 2 for the negative button.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			a.order("ask:Quit?:Yes:No");
			assertEquals(-1, a.getIAnswer());
			// The dialog exists only after the looper runs, and the click's answer likewise needs
			// a second idle.
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			idle();
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? 1 : 2, a.getIAnswer());
		}
		a.order("ask:Quit?");
		// Without button labels the order answers 0 straight away, with no idle needed.
		assertEquals(0, a.getIAnswer());

		Settings.System.putString(a.getContentResolver(), Settings.System.ANDROID_ID, "abcd");
		a.order("getDeviceID");
		// Worked: the character codes of "abcd" are 97, 98, 99 and 100, and the expected ID
		// weights them 1, 1, 10 and 7, for 1885 in all.
		assertEquals(97 + 98 + 99 * 10 + 100 * 7, a.getIAnswer());
		a.order("getdensity");
		// Robolectric reports a density of 1 by default.
		assertEquals(1f, a.getFAnswer(), 0);
		a.order("adheight");
		// No banner is enabled in this test, so the ad height answers 0.
		assertEquals(0, a.getIAnswer());

		a.order("billing:store");
		assertEquals(0, a.getIAnswer());
		// With no payments helper a result still reaches the activity's own listeners.
		int[] result = { 0 };
		a.addAndroidEventListener((request, code, data) -> result[0] = request);
		a.onActivityResult(7, 0, null);
		assertEquals(7, result[0]);
		a.payments = new MaPaymentsGooglePlay(a, "");
		// Idling lets the store connection answer on the main thread, after which billing:store
		// answers 1.
		idle();
		a.order("billing:store");
		assertEquals(1, a.getIAnswer());

		a.order("leaderboard:show");
		// An order the base does not handle reaches actionOrder unchanged, prefix included.
		assertEquals("leaderboard:show", a.action);
	}

	@Test
	public void prepareViewLaysOutTheGameAndPlacesAndRemovesTheAds() {
		AndAppHelperEssential.viewAdMobAds = true;
		AndAppHelperEssential.adMobCode = "banner-unit";
		Caller a = Robolectric.buildActivity(Caller.class).setup().get();
		// 1280x800 is narrower than 800x480, so the game is centred with bars above and below.
		assertEquals(0, App.px, 0);
		// Worked: the 800-wide game fills the 1280 width at scale 1.6, so the 800 screen height
		// holds 500 game units against the game's 480, and the 20 spare split into py -10.
		assertEquals(-10, App.py, 0);
		assertEquals(1280, App.realwi, 0);
		RelativeLayout layout = a.globalLayout;
		assertSame(a.adView, layout.getChildAt(1));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) a.adView.getLayoutParams();
		assertEquals(321, lp.width);
		assertEquals(51, lp.height);
		// The default bottom-centre placement comes from the static MaAds params, which MaAdsTest
		// puts back after changing them.
		assertNotEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertNotEquals(0, lp.getRule(RelativeLayout.CENTER_HORIZONTAL));
		assertEquals("banner-unit", a.adView.adUnitId);
		assertEquals(1, a.adView.loadCount);

		a.order("ads:top");
		idle();
		lp = (RelativeLayout.LayoutParams) a.adView.getLayoutParams();
		assertNotEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		a.order("ads:height");
		assertEquals(51, a.getIAnswer());
		a.order("ads:hide");
		idle();
		assertEquals(View.GONE, a.adView.getVisibility());
		a.order("ads:show");
		idle();
		assertEquals(View.VISIBLE, a.adView.getVisibility());

		a.initAdMobInterstitial();
		// Both rounds load and show, yet only one show is expected to be counted.
		for (int i = 0; i < 2; i++) {
			a.order("ads:interstitial:load");
			a.order("ads:interstitial:show");
			idle();
		}
		assertEquals(1, a.interstitialAdMob.showCount);

		AdView banner = a.adView;
		a.order("ads:remove");
		idle();
		// Removal destroys the banner, drops the reference and clears the static viewAds.
		assertTrue(banner.destroyed);
		assertNull(a.adView);
		assertEquals(false, AndAppHelperEssential.viewAds);
	}
}
