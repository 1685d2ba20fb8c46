/*
 * Table tests that drive a Recorder activity on a PhoneScreen. start resets the build flags and
 * waits, frame by frame, until the app's level is an initialised KSGame. menu taps captions found
 * in buttontype; drag turns game coordinates into screen touches; move adds 30 frames so cards
 * settle. lay rearranges cards directly in the state and redraws them. counts, deal, tops, points
 * and tints read the state as strings and numbers for the asserts.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.libese.App;
import ixbevik.libese.MaSystem;
import ixbevik.oldscene2d.Actor;
import ixbevik.phone.PhoneScreen;

/**
 * The table's jobs, each driven by touches and keys on the phone stand-in: new game and restart,
 * drag and drop, runs within the free-cell limit, double tap, hint, undo and the win.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

	/** The game's activity, noting the orders that reach its actionOrder. */
	public static class Recorder extends FreeCellSolitaireHDActivity {
		/**
		 * Static, so it outlives the activity; start clears it before every test.
		 */
		static final List<String> orders = new ArrayList<>();

		@Override
		public void actionOrder(String command) {
			orders.add(command);
			super.actionOrder(command);
		}
	}

	private PhoneScreen<Recorder> phone;
	private KSGame g;

	@Before
	public void start() {
		// Resets the static build flags and system so each test starts from the same build.
		GameAppKlondikeSolitaire.premium = GameAppKlondikeSolitaire.amazon = GameAppKlondikeSolitaire.isMODERN = false;
		App.subsystem = MaSystem.PhoneTablet;
		Recorder.orders.clear();
		phone = new PhoneScreen<>(Recorder.class);
		// g is read again each frame because the level may change; at most 600 frames, then 30
		// more for the menu to settle.
		for (int i = 0; i < 600 && (g == null || !g.isInitialised); i++) {
			phone.frames(1);
			Object level = ((GameAppKlondikeSolitaire) phone.activity.app).level;
			g = level instanceof KSGame ? (KSGame) level : null;
		}
		phone.frames(30);
	}

	@Test
	public void newGameDealsEachDifficultyWithItsFreeCellsAndRestartDealsTheSameCards() {
		// Column counts 7+7+7+7+6+6+6+6 = 52 with empty foundations.
		String columns = "f1=0 f2=0 f3=0 f4=0 c1=7 c2=7 c3=7 c4=7 c5=6 c6=6 c7=6 c8=6";
		String[] level = {"Easy", "Medium", "Hard"};
		// Easy deals four free cells, Medium three and Hard two.
		String[] cells = {"fc1=0 fc2=0 fc3=0 fc4=0 ", "fc1=0 fc2=0 fc3=0 ", "fc1=0 fc2=0 "};
		for (int i = 0; i < 3; i++) {
			newGame(level[i]);
			assertEquals("klondike" + level[i].toLowerCase(), g.state.gametype);
			assertEquals(cells[i] + columns, counts());
			HashSet<String> cards = new HashSet<>();
			for (SolitairePlace place : g.state.places.values()) for (SolitaireCard card : place.cards) cards.add(card.vc);
			assertEquals(52, cards.size());
			// The menu has faded out fully (alpha 0) once the deal is on the table.
			assertEquals(0, g.grSubInterface.color.a, 0);
		}
		String deal = deal();
		// A move to a free cell scores 1; Restart deals the same cards, keeps Hard and resets
		// points to 0.
		move(top("c3"), "fc1");
		assertEquals(1, points());
		menu("New Game", "Restart");
		assertEquals("klondikehard", g.state.gametype);
		assertEquals(deal, deal());
		assertEquals(0, points());
	}

	@Test
	public void dragLandsALegalMoveAndSendsARefusedOneBack() {
		newGame("Easy");
		lay("c3:9s c4:0h c5:5d");
		SolitaireCard nine = card("9s");
		int left = size("c3") - 1;
		drag(nine, "c4");
		assertEquals("c4", nine.deck);
		assertEquals(left, size("c3"));
		// tops lists the cards from lower to top.
		assertEquals("0h 9s", tops("c4", 2));
		assertEquals(1, points());
		SolitaireCard ten = card("0h");
		HashSet<Float> path = new HashSet<>();
		// y is sampled over 30 frames; more than two distinct values shows the card moved
		// gradually.
		for (int i = 0; i < 30; i++, phone.frames(1)) path.add(nine.element.y);
		assertEquals(ten.element.x, nine.element.x, 0.01);
		// It settles on the ten, 45 lower.
		assertEquals(ten.element.y - 45, nine.element.y, 0.01);
		assertTrue("the card moves over several frames: " + path, path.size() > 2);

		SolitaireCard five = card("5d");
		float x = five.element.x, y = five.element.y;
		// A five onto an empty foundation is refused: the card returns to its old spot and points
		// stay at 1.
		move(five, "f2");
		assertEquals("c5", five.deck);
		assertEquals(0, size("f2"));
		assertEquals(1, points());
		assertEquals(x, five.element.x, 0.01);
		assertEquals(y, five.element.y, 0.01);
		// Free cell 1 lies under the corner of the faded menu; its card is taken there all the same.
		move(five, "fc1");
		move(five, "fc2");
		assertEquals("fc2 0", five.deck + " " + size("fc1"));
	}

	@Test
	public void runMovesAsOneOnlyWithinTheFreeCellLimit() {
		newGame("Hard");
		// In Hard, with two free cells, the four-card run 9s 8h 7s 6h is refused on the ten, while
		// the three-card run 8h 7s 6h moves onto the 9c.
		lay("c3:9s,8h,7s,6h c4:0h c5:9c");
		move(card("9s"), "c4");
		assertEquals("9s 8h 7s 6h", tops("c3", 4));
		assertEquals("0h", tops("c4", 1));
		assertEquals(0, points());
		move(card("8h"), "c5");
		assertEquals("9c 8h 7s 6h", tops("c5", 4));
		assertEquals("9s", tops("c3", 1));
		assertEquals(1, points());
	}

	@Test
	public void doubleTapSendsACardToItsFoundation() {
		newGame("Medium");
		lay("c4:as");
		SolitaireCard ace = card("as");
		int left = size("c4") - 1;
		// Two taps make the double tap.
		tap(ace.element);
		tap(ace.element);
		assertTrue(ace.deck, ace.deck.matches("f[1-4]"));
		assertEquals(left, size("c4"));
		assertEquals(1, points());
		// With the menu closed, its hidden zoom buttons over column 7 don't catch the taps.
		lay("c1:ah");
		// ah is laid on c1 first so it is not already inside c7. If it came from c7, c7 falls to
		// 5, and a card from c2 refills it, so c7 holds 6 once the ace leaves.
		lay("c7:" + (size("c7") == 5 ? top("c2").vc + "," : "") + "ah");
		SolitaireCard ace7 = card("ah");
		tap(ace7.element);
		tap(ace7.element);
		assertTrue(ace7.deck, ace7.deck.matches("f[1-4]"));
		assertEquals(6, size("c7"));
	}

	@Test
	public void flipRulesTakeAKingBelowAnAceAndAnAceAboveAKing() {
		SolitaireState s = g.state;
		SolitaireCard ace = s.getCardValue("as", null, null, ""), king = s.getCardValue("kh", null, null, "");
		// Expected: a king under an ace in lower-flip, an ace over a king in higher-flip, false
		// both ways reversed.
		assertEquals("true false true false", s.compareCards(king, "alternateandlower_flip", ace) + " " + s.compareCards(ace, "alternateandlower_flip", king)
				+ " " + s.compareCards(ace, "alternateandhigher_flip", king) + " " + s.compareCards(king, "alternateandhigher_flip", ace));
	}

	@Test
	public void hintTintsOneMoveAtATimeAndTellsWhenNoneIsLeft() {
		newGame("Hard");
		String deal = deal();
		tap(g.buttonhint);
		String first = tints();
		// One green card to move and one yellow target, card or empty place.
		assertTrue(first, first.matches("green \\S+ yellow \\S+"));
		tap(g.buttonhint);
		String second = tints();
		assertTrue(second, second.matches("green \\S+ yellow \\S+"));
		// A second hint shows a different move; hints move no cards and score nothing.
		assertNotEquals(first, second);
		assertEquals(deal, deal());
		assertEquals(0, points());

		// No move is left here, so no tint shows and a toast says so.
		lay("fc1:2s fc2:2c c1:kd c2:kh c3:qd c4:qh c5:jd c6:jh c7:0d c8:0h");
		tap(g.buttonhint);
		assertEquals("", tints());
		assertEquals("No more moves.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void undoButtonAndBackKeyEachTakeBackOneMove() {
		newGame("Easy");
		SolitaireCard a = top("c3"), b = top("c4"), c = top("c5");
		float x = b.element.x, y = b.element.y;
		move(a, "fc2");
		move(b, "fc3");
		move(c, "fc4");
		assertEquals(3, points());
		// Back takes back the last move: c returns to c5 and points fall from 3 to 2; the undo
		// button then takes back b.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals("c5 fc3 2", c.deck + " " + b.deck + " " + points());
		tap(g.buttonback);
		assertEquals("c4 fc2 1", b.deck + " " + a.deck + " " + points());
		assertEquals(7, size("c4"));
		// After 30 frames b is back at its old position.
		phone.frames(30);
		assertEquals(x, b.element.x, 0.01);
		assertEquals(y, b.element.y, 0.01);
	}

	@Test
	public void theMoveThatFillsTheFoundationsWinsTheGame() {
		newGame("Easy");
		StringBuilder spec = new StringBuilder();
		// Each foundation gets a suit ace to king; ",kh," is cut from the end of f4's list,
		// leaving "qh", and the king goes on c3 so one move completes all four.
		for (int s = 0; s < 4; s++) {
			spec.append(" f").append(s + 1).append(':');
			for (char v : "a234567890jqk".toCharArray()) spec.append(v).append("dcsh".charAt(s)).append(',');
		}
		lay(spec.toString().replace(",kh,", "").trim() + " c3:kh");
		long won = g.state.getStat("won", false);
		move(card("kh"), "f4");
		assertTrue(g.state.finished);
		assertTrue(g.congratulations.visible);
		// The final move's single point is the score.
		assertEquals("Congratulations! Your final score: 1", ShadowToast.getTextOfLatestToast());
		Preferences best = Gdx.app.getPreferences("best");
		assertEquals(1, best.getInteger("bestScoreklondikeeasy", -1));
		assertTrue(best.contains("bestTimeklondikeeasy"));
		assertEquals(won + 1, g.state.getStat("won", false));

		HashSet<SolitaireCard> away = new HashSet<>();
		// For 350 frames a card counts as away once it is more than 100 pixels from its place, x
		// plus y distance; all 52 must leave.
		for (int i = 0; i < 100 + 250; i++, phone.frames(1))
			for (SolitairePlace place : g.state.places.values())
				for (SolitaireCard card : place.cards) if (Math.abs(card.element.x - place.px) + Math.abs(card.element.y - place.py) > 100) away.add(card);
		assertEquals(52, away.size());

		assertTrue(g.pleaseReview.visible);
		// Screen y runs down from the top, so an actor's y becomes HEIGHT minus y, here 50 inside
		// its top.
		phone.tap(g.pleaseReview.x + 5, PhoneScreen.HEIGHT - g.pleaseReview.y - 50);
		Intent review = shadowOf(phone.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals(GameAppKlondikeSolitaire.getMarketUrlSelf(), review.getDataString());
	}

	/** Taps the labels one after the other on the menu, opening it first when it is closed. */
	private void menu(String... labels) {
		// Alpha 0 means the menu is closed.
		if (g.grSubInterface.color.a == 0) tap(g.buttoninterface);
		phone.frames(12);
		for (String label : labels) {
			int i = 0;
			while (!label.equals(g.buttontype[i])) i++;
			tap(g.button[i]);
			phone.frames(12);
		}
		phone.frames(20);
	}

	private void newGame(String level) {
		menu("New Game", level);
	}

	private void tap(Actor actor) {
		StartOnPhone.tap(phone, actor);
	}

	private void move(SolitaireCard card, String place) {
		drag(card, place);
		phone.frames(30);
	}

	/**
	 * Takes a place's top card by its middle, a covered card by its uncovered top edge, and lets
	 * it go over the place's top card.
	 */
	private void drag(SolitaireCard card, String place) {
		SolitairePlace to = g.state.places.get(place);
		// Target height: the place's own y when empty, else its top card's.
		float y = to.cards.isEmpty() ? to.py : to.cards.get(to.cards.size() - 1).element.y;
		float w = card.element.width, h = card.element.height;
		// A covered card is gripped 10 below its top edge, the strip left showing; the top card by
		// its middle.
		float grip = card == top(card.deck) ? h / 2 : 10;
		// Game y runs up, screen y down, so both points are flipped against HEIGHT.
		phone.drag(card.element.x + w / 2, PhoneScreen.HEIGHT - (card.element.y + h - grip), to.px + w / 2, PhoneScreen.HEIGHT - (y + h / 2));
	}

	/** Puts the named cards, in order, on top of the named places: "c1:9s,8h f1:ad". */
	private void lay(String spec) {
		for (String part : spec.split(" ")) {
			String place = part.substring(0, part.indexOf(':'));
			for (String vc : part.substring(part.indexOf(':') + 1).split(",")) {
				SolitaireCard card = card(vc);
				// The card leaves its old list before its deck changes, so it stays in exactly one
				// place.
				g.state.places.get(card.deck).cards.remove(card);
				card.deck = place;
				g.state.places.get(place).cards.add(card);
			}
		}
		// reanimate is raised and 30 frames run so the elements reach their new places before
		// positions are read.
		g.state.reanimate = true;
		phone.frames(30);
	}

	private SolitaireCard card(String vc) {
		for (SolitairePlace place : g.state.places.values())
			for (SolitaireCard card : place.cards) if (card.vc.equals(vc)) return card;
		// A missing card fails the test with its code.
		throw new AssertionError(vc);
	}

	private SolitaireCard top(String place) {
		List<SolitaireCard> cards = g.state.places.get(place).cards;
		return cards.get(cards.size() - 1);
	}

	private String tops(String place, int n) {
		List<SolitaireCard> cards = g.state.places.get(place).cards;
		StringBuilder s = new StringBuilder();
		// The last n cards of the stack, lower to top.
		for (SolitaireCard card : cards.subList(cards.size() - n, cards.size())) s.append(' ').append(card.vc);
		return s.toString().trim();
	}

	private int size(String place) {
		return g.state.places.get(place).cards.size();
	}

	private int points() {
		return g.state.varInt.get("points");
	}

	private String counts() {
		StringBuilder s = new StringBuilder();
		for (String key : g.state.placesInt.values()) s.append(' ').append(key).append('=').append(g.state.places.get(key).cards.size());
		return s.toString().trim();
	}

	private String deal() {
		StringBuilder s = new StringBuilder();
		for (String key : g.state.placesInt.values()) s.append(' ').append(key).append(':').append(tops(key, g.state.places.get(key).cards.size()));
		return s.toString();
	}

	/** The card tinted green and the card or empty place tinted yellow. */
	private String tints() {
		String green = "", yellow = "";
		for (String key : g.state.placesInt.values()) {
			SolitairePlace place = g.state.places.get(key);
			// Tints are told apart by colour: an empty place yellow by blue 0.5, a green card by
			// 0.5, 1, 0.5 and a yellow card by 1, 1, 0.5.
			if (place.placeback != null && place.placeback.color.b == 0.5f) yellow += " " + key;
			for (SolitaireCard card : place.cards) {
				if (card.element.color.r == 0.5f && card.element.color.g == 1 && card.element.color.b == 0.5f) green += " " + card.vc;
				if (card.element.color.r == 1 && card.element.color.g == 1 && card.element.color.b == 0.5f) yellow += " " + card.vc;
			}
		}
		return (green.isEmpty() ? "" : "green" + green) + (yellow.isEmpty() ? "" : " yellow" + yellow);
	}
}
