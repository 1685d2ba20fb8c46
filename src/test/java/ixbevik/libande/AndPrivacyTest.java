/*
 * Robolectric checks of the consent flow in AndPrivacy: in the EEA with unknown consent, init
 * shows the cookie page in a dialog and settles only when the page's agree link is followed, then
 * remembers the answer in the prefs. Outside the EEA with a known status it settles at once.
 * Callback counts how often privacyInitialized is called, since consent must be settled exactly
 * once.
 */
package ixbevik.libande;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.badlogic.gdx.Gdx;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AndPrivacyTest {

	/** The caller's side: counts how often consent was settled. */
	static class Callback implements AndPrivacyInterface {
		int initialized = 0;

		public void privacyInitialized() {
			initialized++;
		}

		public void privacyRemoveAds() {
		}
	}

	/**
	 * The consent SDK's shared instance, fetched without a context; the tests set its status and
	 * EEA flag directly.
	 */
	final ConsentInformation consent = ConsentInformation.getInstance(null);

	/** A started game activity and a consent SDK that knows nothing yet, for the EEA or not. */
	private AndAppHelperEssential start(boolean inEeaOrUnknown) {
		// Clears any earlier state before the activity starts, so the new activity sees only the
		// given EEA flag.
		resetConsent();
		consent.setRequestLocationInEeaOrUnknown(inEeaOrUnknown);
		return Robolectric.buildActivity(AndAppHelperEssentialTest.Caller.class).setup().get();
	}

	@After
	public void resetConsent() {
		consent.setConsentStatus(ConsentStatus.UNKNOWN);
		consent.setRequestLocationInEeaOrUnknown(true);
		// alreadyShown and alwaysNonPersonalised are statics that would otherwise carry one test's
		// dialog and ad choice into the next.
		AndPrivacy.alreadyShown = false;
		AndPrivacy.alwaysNonPersonalised = false;
	}

	@Test
	public void agreeingOnTheCookiePageStoresConsentAndSettlesOnce() throws Exception {
		AndAppHelperEssential a = start(true);
		AndPrivacy privacy = new AndPrivacy();
		Callback callback = new Callback();
		privacy.init(a, "", callback);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The page is given the pay flag and the URL-encoded app name as query parameters.
		assertEquals("file:///android_asset/cookie.html?pay=false&name=FreeCell%20Solitaire%20HD", shadowOf(web).getLastLoadedUrl());
		assertEquals(0, callback.initialized);
		// While consent is still unknown only non-personalised ads are allowed.
		assertTrue(privacy.onlyNonPersonalised());

		// Follows the page's own agree link.
		InputStream page = a.getAssets().open("cookie.html");
		// The \A delimiter reads the whole asset as one token, so the test follows whatever agree
		// link the page actually carries.
		Matcher agree = Pattern.compile("href=\"(consent://[^\"]*action=agree)\"").matcher(new Scanner(page).useDelimiter("\\A").next());
		assertTrue(agree.find());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, agree.group(1)));
		assertFalse(dialog.isShowing());
		assertEquals(1, callback.initialized);
		assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
		assertTrue(Gdx.app.getPreferences("prefs").getBoolean("cookieConsented", false));
		// A second init on the same object settles nothing more.
		privacy.init(a, "", callback);
		assertEquals(1, callback.initialized);

		// Once stored, a later start settles at once without the page.
		consent.setConsentStatus(ConsentStatus.UNKNOWN);
		AndPrivacy.alreadyShown = false;
		Callback later = new Callback();
		new AndPrivacy().init(a, "", later);
		assertEquals(1, later.initialized);
		// No new dialog was made: the latest is still the first one.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void consentKnownOutsideTheEeaSettlesWithoutThePageAndAllowsPersonalisedAds() {
		AndAppHelperEssential a = start(false);
		consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
		AndPrivacy privacy = new AndPrivacy();
		Callback callback = new Callback();
		privacy.init(a, "", callback);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, callback.initialized);
		// Outside the EEA a known status allows personalised ads unless alwaysNonPersonalised
		// forces them off.
		assertFalse(privacy.onlyNonPersonalised());
		AndPrivacy.alwaysNonPersonalised = true;
		assertTrue(privacy.onlyNonPersonalised());
	}
}
