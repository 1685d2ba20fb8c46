/*
 * Robolectric tests that drive the game's menu on a simulated phone started through StartOnPhone.
 * They cover the zoom buttons and table drag, translated labels, the back key, interstitial timing
 * and the premium badge. tap runs 20 frames after each tap so the menu's fades end before the next
 * check. tableCamera reads the table's camera from the stage at index 1 of the game's input
 * multiplexer. Results are read from KSGame fields and from the activity through Robolectric
 * shadows.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Stage;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class MenuMoreTest {

	/** Taps the middle of an interface actor and lets the menu's fades end. */
	private static void tap(PhoneScreen<?> phone, Actor actor) {
		StartOnPhone.tap(phone, actor);
		phone.frames(20);
	}

	private static OrthographicCamera tableCamera(KSGame game) {
		// The second input processor is the table's stage, whose camera holds the zoom and
		// position.
		return (OrthographicCamera) ((Stage) game.multiplexer.getProcessors().get(1)).getCamera();
	}

	@Test
	public void zoomButtonsKeepZoomWithinRangeAndDragPansWithinTheTable() {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		KSGame game = StartOnPhone.game(phone);
		OrthographicCamera camera = tableCamera(game);
		// Six steps of 0.1 take zoom from 1 to its floor of 0.4, so eight taps stop there; eight
		// taps out stop at 1, and two taps in from 1 give 0.8.
		for (int i = 0; i < 8; i++) tap(phone, game.buttonzoomin);
		assertEquals(0.4f, camera.zoom, 1e-4f);
		for (int i = 0; i < 8; i++) tap(phone, game.buttonzoomout);
		assertEquals(1f, camera.zoom, 1e-4f);
		tap(phone, game.buttonzoomin);
		tap(phone, game.buttonzoomin);
		assertEquals(0.8f, camera.zoom, 1e-4f);

		tap(phone, game.button[1]); // Continue
		phone.drag(300, 780, 100, 740); // on the empty table below the columns: 200 left, 40 up
		assertFalse(game.state.moving);
		// At zoom 0.8 the view is 1024 wide, so a centre of 640 + 128 = 768 puts its right edge at
		// 1280, the table's edge, and the 200 pixel pan stops there.
		assertEquals(640 + 640 * 0.2f, camera.position.x, 0.1f); // stopped at the right edge
		assertEquals(360, camera.position.y, 0.1f);
	}

	@Test
	public void menuShowsTranslatedLabelsInPolishGermanAndSpanish() {
		String[][] expected = {
				{"pl", "menu: [Nowa gra] [Kontynuuj] [Opcje]", "menu: [Łatwy] [Średni] [Trudny]"},
				{"de", "menu: [Neues Spiel] [Fortsetzen] [Optionen]", "menu: [Leicht] [Medium] [Schwer]"},
				{"es", "menu: [Nuevo Juego] [Continuar] [Opciones]", "menu: [Fácil] [Medio] [Duro]"}};
		// The default locale is process-wide, so it is saved here and restored in finally, or
		// later tests would start in the last language.
		Locale before = Locale.getDefault();
		try {
			for (String[] language : expected) {
				Locale.setDefault(new Locale(language[0]));
				// Each language needs a fresh start because the labels are read when the game
				// starts.
				PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
				KSGame game = StartOnPhone.game(phone);
				// The screen text is the failure message, so a mismatch shows what was drawn.
				assertTrue(StartOnPhone.screen(game), StartOnPhone.screen(game).startsWith(language[1] + "\n"));
				tap(phone, game.button[0]); // the translated New Game still works
				assertTrue(StartOnPhone.screen(game), StartOnPhone.screen(game).startsWith(language[2]));
			}
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void backOnMainMenuClosesTheActivityAndOnASubPageReturnsToIt() {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		KSGame game = StartOnPhone.game(phone);
		tap(phone, game.button[2]); // Options
		// Back on the Options page returns to the main menu without finishing the activity.
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.frames(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(phone.activity.isFinishing());
		assertTrue(StartOnPhone.screen(game), StartOnPhone.screen(game).startsWith("menu: [New Game] [Continue] [Options]\n"));

		// Back on the main menu finishes the activity.
		phone.key(KeyEvent.KEYCODE_BACK);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(phone.activity.isFinishing());
	}

	@Test
	public void atMostOneInterstitialShowsAndNoneBeforeItsTime() {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		KSGame game = StartOnPhone.game(phone);
		// The interstitial is a private field of the activity, read by reflection; its showCount
		// counts shows.
		InterstitialAd ad = ReflectionHelpers.getField(phone.activity, "interstitialAdMob");
		assertTrue(ad.isLoaded());
		tap(phone, game.button[0]); // New Game
		tap(phone, game.button[0]); // Easy: a new game orders an interstitial, too early yet
		assertEquals(0, ad.showCount);

		// A last-shown time of 0 makes the previous show look long past, so the next new game may
		// show one.
		phone.activity.interstitialLastShown = 0;
		tap(phone, game.buttoninterface); // the menu again
		tap(phone, game.button[0]);
		tap(phone, game.button[0]);
		assertEquals(1, ad.showCount);

		// Even after a reload, a third new game shows no second interstitial, though one is
		// loaded.
		phone.activity.order("ads:interstitial:load");
		tap(phone, game.buttoninterface);
		tap(phone, game.button[0]);
		tap(phone, game.button[0]);
		assertEquals(1, ad.showCount);
		assertTrue(ad.isLoaded());

		// no banner in this build: the menu's ads:show/ads:hide above and a refresh leave it so
		phone.activity.order("adRefresh");
		assertNull(phone.activity.adView);
	}

	@Test
	public void premiumBadgeOpensThePremiumStorePage() {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		tap(phone, StartOnPhone.game(phone).getpremium);
		// The badge tap starts a view intent on the premium store page.
		Intent intent = shadowOf(phone.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=example.solitaires", intent.getDataString());
	}
}
