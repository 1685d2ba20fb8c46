/*
 * Builds a sample AndPremium activity in Robolectric and drives the string orders it handles: a
 * share chooser, a restart, orientation flips, the pictures folder and the gallery scan. Any other
 * order falls through to actionOrder.
 */
package ixbevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ixbevik.libande.AndAppHelperEssentialTest;
import ixbevik.libese.App;

@RunWith(RobolectricTestRunner.class)
public class AndPremiumTest {

	/** A game activity on this base, as an app writes it: an 800x600 game on a 1280x720 surface. */
	public static class Caller extends AndPremium {
		public String action;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			onCreateDefault(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// prepareView gets the game size first, then the surface size used to work out the
			// bars.
			prepareView(new App(this), 800, 600, false, 1280, 720);
		}

		@Override
		public void actionOrder(String order) {
			action = order;
		}
	}

	@Test
	public void prepareViewAndTheOrdersOnlyThisBaseHas() throws Exception {
		Caller a = Robolectric.buildActivity(Caller.class).setup().get();
		assertEquals("page", AndAppHelperEssentialTest.read(a, AndAppHelperEssentialTest.page("page")));
		// The given 1280x720 is wider than 800x600, so the game is centred with bars at the sides.
		assertEquals(1280, App.realwi, 0);
		assertEquals(720, App.realhe, 0);
		// Offsets are in game units: the surface spans 1280 × 600 / 720 ≈ 1066.7 of them, so (800
		// − 1066.7) / 2 ≈ −133, with no vertical offset.
		assertEquals(-133, App.px, 0);
		assertEquals(0, App.py, 0);
		assertEquals(1, a.globalLayout.getChildCount());

		// The fields after # are split on | into image path, subject and text, and the share is
		// wrapped in a chooser.
		a.order("#|/sdcard/Pictures/shot.jpg|Subject|Text");
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.parse("file:////sdcard/Pictures/shot.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));

		a.order("app:restart");
		Intent restart = shadowOf(a).getNextStartedActivity();
		// Restart relaunches the app's main activity with CLEAR_TOP, so activities above it are
		// dropped.
		assertEquals("ixbevik.freecellhd.FreeCellSolitaireHDActivity", restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		a.order("device:flipvertical");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		a.order("device:fliphorizontal");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

		a.order("getFolder:screenshot");
		assertTrue(a.getSAnswer(), a.getSAnswer().endsWith("/Pictures"));
		a.order("putIntoGallery:/sdcard/Pictures/shot.jpg");
		List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		// The scan is the last broadcast sent.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.parse("file:///sdcard/Pictures/shot.jpg"), scan.getData());

		a.order("leaderboard:show");
		// An order this base does not handle reaches the subclass's actionOrder unchanged.
		assertEquals("leaderboard:show", a.action);
	}
}
