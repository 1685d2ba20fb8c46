/*
 * Robolectric tests for the options pages, the stats and rules web page, the saved game and the
 * clock, each started through StartOnPhone and driven by taps and keys. tap runs 20 frames after
 * each tap so fades end. labels joins the button captions, cards lists every place's stack in
 * order, and shown rebuilds a label's laid-out text from its glyph ids. pause blocks until the GL
 * thread has saved, and webView finds the page view in the activity's view tree. Two tests pause
 * and start a new activity to check that choices and the deal survive a restart.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.libese.App;
import ixbevik.masolitaireshelper.JavaScriptInterface;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.ui.Label;
import ixbevik.phone.PhoneScreen;

/** The menu's jobs: the options pages, the stats and rules pages, the saved game and the clock. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void optionsPagesChangeEachChoiceAndKeepItAfterARestart() throws Exception {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		KSGame game = StartOnPhone.game(phone);
		tap(phone, game.button[2]);
		// buttontype holds the four buttons' captions; this is the first options page.
		assertEquals("Background A|Card back A|Cards Classic|Small Buttons", labels(game));
		tap(phone, game.button[0]);
		// Background moves from A to B (bgInt 1) and loads the second texture.
		assertEquals(1, game.state.bgInt);
		assertNotNull(game.texBack2);
		tap(phone, game.button[1]);
		// Card back becomes region r1.
		assertEquals("r1", game.state.regrev);
		tap(phone, game.button[2]);
		// The cards choice is refused in this build: a toast shows and the label stays Classic.
		assertEquals("Get Solitaires Premium for modern and fullHD cards.", ShadowToast.getTextOfLatestToast());
		assertEquals("Background B|Card back B|Cards Classic|Small Buttons", labels(game));

		tap(phone, game.next);
		assertEquals("Sound: on|Right handed|Time: off|Hide Hint", labels(game));
		// Toggles sound, time and hint; button[1], the hand, is tested below.
		tap(phone, game.button[0]);
		tap(phone, game.button[2]);
		tap(phone, game.button[3]);
		assertEquals("Sound: off|Right handed|Time: on|Show Hint", labels(game));
		assertFalse(App.isSoundOn);
		assertTrue(game.time.visible);
		assertFalse(game.buttonhint.visible);

		tap(phone, game.next);
		// The last page has one button, and next is hidden there.
		assertEquals("Hide Undo|||", labels(game));
		assertFalse(game.next.visible);
		tap(phone, game.button[0]);
		assertEquals("Show Undo|||", labels(game));
		assertFalse(game.buttonback.visible);

		// the hand and the button size rebuild the table and go back to the main page
		HashMap<String, Integer> right = new HashMap<>();
		// Each place's x is kept before the hand changes, to check the mirroring.
		for (String key : game.state.places.keySet()) right.put(key, game.state.places.get(key).px);
		tap(phone, game.prev);
		// prev goes back to the second page, where button[1] is the hand.
		tap(phone, game.button[1]);
		for (String key : right.keySet()) {
			SolitairePlace place = game.state.places.get(key);
			// Places are mirrored across the 1280-wide table: a place at x 100 and 150 wide moves
			// to 1280 - 100 - 150 = 1030.
			assertEquals(key, 1280 - right.get(key) - place.width, place.px, 0.5);
		}
		assertTrue(game.buttoninterface.x < 640);
		assertEquals(65, game.buttoninterface.height, 0);
		// Each rebuild returns to the main menu, so button[2] reopens Options before button[3]
		// changes the button size from 65 to 90 high.
		tap(phone, game.button[2]);
		tap(phone, game.button[3]);
		assertEquals(90, game.buttoninterface.height, 0);
		tap(phone, game.button[2]);
		tap(phone, game.prev);
		assertTrue(StartOnPhone.screen(game), StartOnPhone.screen(game).startsWith("menu: [New Game] [Continue] [Options]\n"));

		Preferences pref = Gdx.app.getPreferences("pref");
		// The "pref" file holds each choice; cardsType is absent because that choice was refused.
		assertEquals("bgInt=1 soundOn=false timeOn=true showHint=false showBack=false lefthanded=true tabletInt=false cardsType=false",
				"bgInt=" + pref.getInteger("bgInt") + " soundOn=" + pref.getBoolean("soundOn") + " timeOn=" + pref.getBoolean("timeOn")
						+ " showHint=" + pref.getBoolean("showHint") + " showBack=" + pref.getBoolean("showBack")
						+ " lefthanded=" + pref.getBoolean("lefthanded") + " tabletInt=" + pref.getBoolean("tabletInt")
						+ " cardsType=" + pref.contains("cardsType"));

		HashMap<String, Integer> left = new HashMap<>();
		for (String key : game.state.places.keySet()) left.put(key, game.state.places.get(key).px);
		// Pausing saves. Sound is forced on so the restart has to read the saved off back.
		pause(phone);
		App.isSoundOn = true;
		game = StartOnPhone.game(StartOnPhone.start());
		assertEquals(1, game.state.bgInt);
		assertEquals("r1", game.state.regrev);
		assertEquals(game.regions.get("r1"), game.backreg);
		assertFalse(App.isSoundOn);
		assertTrue(game.state.timeOn && game.time.visible);
		assertFalse(game.buttonhint.visible);
		assertFalse(game.buttonback.visible);
		assertTrue(game.lefthanded);
		// The left-handed positions come back exactly.
		for (String key : left.keySet()) assertEquals(key, (int) left.get(key), game.state.places.get(key).px);
		assertFalse(game.tabletInt);
	}

	@Test
	public void statsAndRulesPagesOpenInTheWebViewAndClose() {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		KSGame game = StartOnPhone.game(phone);
		// One win of 40 points before the stats page opens.
		game.state.putStat("won", 40);
		WebView view = webView(phone.activity.getWindow().getDecorView());
		ShadowWebView web = shadowOf(view);

		tap(phone, game.buttonstats);
		assertEquals(View.VISIBLE, view.getVisibility());
		// The page calls clearStats through the bridge registered as "Android".
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Android.clearStats()"));
		JavaScriptInterface bridge = (JavaScriptInterface) web.getJavascriptInterface("Android");
		assertEquals("Medium", bridge.getGameName("klondikemedium"));
		// After the one win: won 1, played 1, score 40.
		assertEquals("1 1 40", bridge.getStat("won", 1) + " " + bridge.getStat("played", -1) + " " + bridge.getStat("score", 1));
		bridge.clearStats();
		assertEquals("0 0 0", bridge.getStat("won", 1) + " " + bridge.getStat("played", -1) + " " + bridge.getStat("score", 1));
		// hide leaves the view INVISIBLE, while a tap outside and the back key below set GONE.
		bridge.hide();
		assertEquals(View.INVISIBLE, view.getVisibility());

		// with the menu open the hint button shows the rules
		tap(phone, game.buttonhint);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("FreeCell"));
		// A tap outside the page closes it.
		phone.tap(640, 700);
		assertEquals(View.GONE, view.getVisibility());

		tap(phone, game.buttonstats);
		assertEquals(View.VISIBLE, view.getVisibility());
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, view.getVisibility());
		// Back closes the page and leaves the main menu showing.
		assertTrue(StartOnPhone.screen(game).startsWith("menu: [New Game] [Continue] [Options]\n"));
	}

	@Test
	public void bestTimeIsTheFastestWinAndTheAverageScoreCountsEachWin() {
		SolitaireState state = StartOnPhone.game(StartOnPhone.start()).state;
		state.clearStats();
		// Four wins of 80, 95, 70 and 75 seconds: the best time is the lowest, 70, for either
		// flag.
		for (int seconds : new int[] {80, 95, 70, 75}) {
			state.putStat("won", 30);
			state.putStat("time", seconds);
		}
		assertEquals(70, state.getStat("time", false));
		assertEquals(70, state.getStat("time", true));

		state.clearStats();
		state.putStat("won", 10);
		state.putStat("won", 20);
		// Wins of 10 and 20 points average 15.
		assertEquals(15, state.getStat("avescore", false));
		assertEquals(15, state.getStat("avescore", true));
	}

	@Test
	public void pausingSavesTheGameAndANewActivityContinuesIt() throws Exception {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		KSGame game = StartOnPhone.game(phone);
		String deal = cards(game);
		// A float game variable is saved and restored with the deal.
		game.state.varFloat.put("right", 0.5f);
		pause(phone);

		phone = StartOnPhone.start();
		game = StartOnPhone.game(phone);
		assertEquals(deal, cards(game));
		assertEquals(0.5f, game.state.varFloat.get("right"), 0);
		// Continue keeps the deal and closes the menu, so the screen has no menu buttons.
		tap(phone, game.button[1]);
		assertEquals(deal, cards(game));
		assertTrue(StartOnPhone.screen(game), StartOnPhone.screen(game).startsWith("menu:\n"));
	}

	@Test
	public void clockCountsUpInMinutesAndSeconds() throws Exception {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = StartOnPhone.start();
		KSGame game = StartOnPhone.game(phone);
		// Options, second page, button[2] turns the clock on.
		tap(phone, game.button[2]);
		tap(phone, game.next);
		tap(phone, game.button[2]);
		// timestart is in seconds here: 65 seconds back makes the clock read 1:05, and the pattern
		// allows for a second passing.
		game.state.timestart -= 65;
		phone.frames(1);
		String shown = shown(game.time);
		assertTrue(shown, shown.matches("1:0\\d"));
		// After more than a second the text is later; same-length strings compare in time order,
		// e.g. "1:09" before "1:10".
		Thread.sleep(1100);
		phone.frames(1);
		assertTrue(shown + " then " + shown(game.time), shown(game.time).compareTo(shown) > 0);
	}

	/** Taps the middle of an interface actor. */
	private static void tap(PhoneScreen<?> phone, Actor actor) {
		StartOnPhone.tap(phone, actor);
		phone.frames(20);
	}

	/** The text a label has laid out, read from its glyphs. */
	private static String shown(Label label) {
		StringBuilder out = new StringBuilder();
		// Glyph ids are the characters laid out, so this reads what the label draws rather than
		// its text field.
		for (GlyphLayout.GlyphRun run : label.getTextBounds().runs)
			for (BitmapFont.Glyph glyph : run.glyphs) out.append((char) glyph.id);
		return out.toString();
	}

	private static String labels(KSGame game) {
		return String.join("|", game.buttontype);
	}

	/** Each place's cards in drawing order. */
	private static String cards(KSGame game) {
		StringBuilder out = new StringBuilder();
		// placesInt gives the place keys in a fixed order, so two calls can be compared.
		for (String key : game.state.placesInt.values()) {
			out.append(key).append(':');
			for (SolitaireCard card : game.state.places.get(key).cards) out.append(card.vc).append(' ');
		}
		return out.toString();
	}

	/**
	 * Pauses the activity. libGDX hands the pause to the view's GL thread, which saves the game
	 * there; an event queued after it runs once the save is done.
	 */
	private static void pause(PhoneScreen<?> phone) throws InterruptedException {
		// The pause is handed to the GL thread, where the game saves.
		phone.controller.pause();
		CountDownLatch saved = new CountDownLatch(1);
		((GLSurfaceView) phone.graphics.getView()).queueEvent(saved::countDown);
		assertTrue(saved.await(5, TimeUnit.SECONDS));
	}

	private static WebView webView(View view) {
		// Depth-first search: the first WebView found is returned, null when there is none.
		if (view instanceof WebView) return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}
}
