// The start on the phone stand-in: runs FreeCellSolitaireHDActivity under Robolectric, plays
// frames until the table is up and prints what the screen holds. Run it with the README's start
// command.
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.libese.App;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class StartOnPhone {

	/** Starts the activity and plays frames until KSGame has dealt and its menu has faded in. */
	public static PhoneScreen<FreeCellSolitaireHDActivity> start() {
		PhoneScreen<FreeCellSolitaireHDActivity> phone = new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
		for (int i = 0; i < 600 && !(game(phone) != null && game(phone).isInitialised); i++) phone.frames(1);
		phone.frames(30);
		return phone;
	}

	public static KSGame game(PhoneScreen<FreeCellSolitaireHDActivity> phone) {
		Object level = ((GameAppKlondikeSolitaire) phone.activity.app).level;
		return level instanceof KSGame ? (KSGame) level : null;
	}

	/** Taps the middle of an interface actor. */
	public static void tap(PhoneScreen<?> phone, Actor actor) {
		float x = actor.x + actor.width / 2, y = actor.y + actor.height / 2;
		for (Group parent = actor.parent; parent != null; parent = parent.parent) {
			x += parent.x;
			y += parent.y;
		}
		phone.tap(x - App.px, PhoneScreen.HEIGHT - (y - App.py));
	}

	/** The menu's button labels that show, then each place with its number of cards. */
	public static String screen(KSGame game) {
		StringBuilder out = new StringBuilder("menu:");
		for (int i = 0; i < 4; i++)
			if (game.grSubInterface.visible && game.grSubInterface.color.a > 0 && game.button[i].visible && game.button[i].color.a > 0.9f)
				out.append(" [").append(game.buttontype[i]).append(']');
		out.append("\nplaces:");
		for (String key : game.state.placesInt.values()) out.append(' ').append(key).append('=').append(game.state.places.get(key).cards.size());
		return out.toString();
	}

	@Test
	public void printScreen() {
		System.out.println(screen(game(start())));
	}
}
