/*
 * Starts the game and checks that it opens on the main menu over a full deal: it sums the
 * "name=count" pairs after "places:" in the screen text and expects 52 cards.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsToTheMenuOverADealtTable() {
		String screen = StartOnPhone.screen(StartOnPhone.game(StartOnPhone.start()));
		assertTrue(screen, screen.startsWith("menu: [New Game] [Continue] [Options]\n"));
		int cards = 0;
		// The +8 skips "places:" and the space after it.
		for (String place : screen.substring(screen.indexOf("places:") + 8).split(" "))
			cards += Integer.parseInt(place.substring(place.indexOf('=') + 1));
		assertEquals(52, cards);
	}
}
