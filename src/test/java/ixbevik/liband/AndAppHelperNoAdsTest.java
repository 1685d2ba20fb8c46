/*
 * Robolectric checks of the no-ads activity base with a portrait 400x800 game: each start builds a
 * fresh activity, then the test reads the letterbox offsets in App, sees which ad network the
 * static view flags pick, and drives the banner through orders. The flags are static, so they
 * carry over between starts within the test and are put back after it.
 */
package ixbevik.liband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixbevik.libande.AndAppHelperEssentialTest;
import ixbevik.libese.App;

@RunWith(RobolectricTestRunner.class)
public class AndAppHelperNoAdsTest {

	/** A game activity on this base, as an app writes it: a portrait 400x800 game. */
	public static class Caller extends AndAppHelperNoAds {
		/**
		 * Last order passed on to actionOrder, read by the test to see that it was forwarded.
		 */
		public String action;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			onCreateDefault(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			prepareView(new App(this), 400, 800, true);
		}

		@Override
		public void actionOrder(String tail) {
			action = tail;
		}
	}

	/**
	 * The ad flags outlive each activity, so one test's choice would leak into the next; these are
	 * the values every test begins with.
	 */
	@After
	public void resetStatics() {
		AndAppHelperNoAds.viewAds = true;
		AndAppHelperNoAds.viewAmazonAds = true;
		AndAppHelperNoAds.viewMoPubAds = true;
		AndAppHelperNoAds.viewAdMobAds = false;
	}

	private static Caller start() {
		return Robolectric.buildActivity(Caller.class).setup().get();
	}

	@Test
	public void prepareViewLaysOutTheGameWithTheFirstEnabledAdNetwork() throws Exception {
		AndAppHelperNoAds.viewAdMobAds = true;
		Caller a = start();
		assertEquals("page", AndAppHelperEssentialTest.read(a, AndAppHelperEssentialTest.page("page")));
		// The landscape screen is turned to the portrait game; 800x1280 is then taller than it.
		assertEquals(800, App.realwi, 0);
		assertEquals(1280, App.realhe, 0);
		// Worked: the 400x800 game fills the 1280 height at scale 1.6, so the 800-wide screen
		// holds 500 game units; the 100 spare are split, giving px -50 and py 0.
		assertEquals(-50, App.px, 0);
		assertEquals(0, App.py, 0);
		// Amazon comes first and puts no AdMob banner up.
		assertNull(a.adView);
		assertEquals(1, a.globalLayout.getChildCount());
		a.order("flip");
		assertEquals("flip", a.action);

		// With both networks ahead of AdMob switched off, the next start falls through to the
		// AdMob banner.
		AndAppHelperNoAds.viewAmazonAds = false;
		AndAppHelperNoAds.viewMoPubAds = false;
		a = start();
		AdView banner = a.adView;
		assertSame(banner, a.globalLayout.getChildAt(1));
		assertEquals(1, banner.loadCount);
		a.order("adstotop");
		// The move is applied on the main looper, so it has to run before the params are read.
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(51, lp.height);
		assertNotEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		a.removeAds();
		assertTrue(banner.destroyed);
		assertNull(a.adView);
		assertEquals(false, AndAppHelperNoAds.viewAds);
	}
}
