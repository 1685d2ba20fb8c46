/*
 * Robolectric checks of App, whose state is mostly static: saved values, store URLs chosen by the
 * system and subsystem pair, sound and music switches, letterbox offsets, the fixed-step render
 * loop and forwarding to the activity handler. Tests that reach Gdx, preferences or audio start
 * the phone activity first. A proxy records calls to sounds and handlers in calls, so each test
 * compares the order of calls as one string, and restore puts back the statics the tests change.
 */
package ixbevik.libese;

import static ixbevik.libese.MaSystem.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.*;
import com.badlogic.gdx.audio.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.*;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final List<String> calls = new ArrayList<>();

	/** A Sound or handler of a caller that notes each call with its first argument. */
	@SuppressWarnings("unchecked")
	private <T> T recorder(Class<T> type) {
		// Notes the method name plus its first argument, or the name alone when there are none;
		// long-returning methods such as Sound.play get 0L because a proxy returning null for a
		// primitive return type throws.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			calls.add(m.getName() + (a == null ? "" : " " + a[0]));
			return m.getReturnType() == long.class ? 0L : null;
		});
	}

	/**
	 * Constructed only for what its constructor sets up, such as Gdx.app for the tests below.
	 */
	private static void phone() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
	}

	@After
	public void restore() {
		App.system = GooglePlay;
		App.subsystem = PhoneTablet;
		App.mute = false;
		App.MAX_FPS = 60;
	}

	@Test
	public void savesAndLoadsValues() {
		phone();
		Preferences p = Gdx.app.getPreferences("apptest");
		Object[] values = { "txt", 'x', true, 7, 2.5f }, defaults = { "", ' ', false, 0, 0f };
		for (int i = 0; i < values.length; i++) App.saveValue(p, "k", "" + i, values[i]);
		// A null element of a String[] loads back as "", a null String[] as null, and a null inner
		// array of a String[][] as an empty one.
		App.saveValue(p, "k", "a", new String[] { "a", null, "c" }, "String[]");
		App.saveValue(p, "k", "n", null, "String[]");
		App.saveValue(p, "k", "aa", new String[][] { { "x", "y" }, null }, "String[][]");
		App.saveValue(p, "m", (MaSaveable) (prefs, key) -> prefs.putString(key, "saved"));
		p.flush();
		for (int i = 0; i < values.length; i++) assertEquals(values[i], App.loadValue(p, "k", "" + i, defaults[i]));
		assertArrayEquals(new String[] { "a", "", "c" }, (String[]) App.loadValue(p, "k", "a", null, "String[]"));
		assertNull(App.loadValue(p, "k", "n", null, "String[]"));
		assertArrayEquals(new String[][] { { "x", "y" }, {} }, (String[][]) App.loadValue(p, "k", "aa", null, "String[][]"));
		assertEquals("saved", p.getString("m"));
	}

	@Test
	public void marketUrlsFollowTheSystem() {
		String web = "https://play.google.com/store/apps/", dev = web + "developer?id=ExampleStudio", am = "amzn://apps/android?p=",
				tv = am + "com.example.tvapp&showAll=1", hd = am + "com.example.hdapp&showAll=1", sam = "sam://search?q=pub:examplestudio";
		// Each row holds system, subsystem and the expected start URL, developer page, own store
		// page and store string; comparing whole rows puts the system pair into any failure
		// message. On iOS the own page is the developer page and the store string stays "gp".
		Object[][] rows = { { GooglePlay, PhoneTablet, "market://details?id=", dev, dev, "gp" }, { GooglePlay, Desktop, web + "details?id=", dev, dev, "gp" },
				{ Amazon, TV, am, tv, tv, "am" }, { Amazon, PhoneTablet, am, hd, hd, "am" },
				{ iOS, PhoneTablet, "http://appstore.com/", "http://appstore.com/exampledeveloper", dev, "gp" }, { SlideMe, PhoneTablet, "sam://details?id=", sam, sam, "gp" } };
		for (Object[] r : rows) {
			App.system = (MaSystem) r[0];
			App.subsystem = (MaSystem) r[1];
			assertArrayEquals(r, new Object[] { r[0], r[1], App.getMarketUrlStart(), App.getMarketUrlIxbevik(), App.getMarketUrlSelf(), App.getStoreString() });
		}
	}

	@Test
	public void isSystemMatchesEitherFieldOrBoth() {
		App.subsystem = TV;
		// The combined values need the right pair: AndroidTV is GooglePlay with TV, FireTV is
		// Amazon with TV, and TouchBased holds for PhoneTablet but not Desktop.
		assertTrue(App.isSystem(GooglePlay) && App.isSystem(TV) && App.isSystem(AndroidTV));
		assertFalse(App.isSystem(FireTV) || App.isSystem(TouchBased) || App.isSystem(Amazon));
		App.system = Amazon;
		assertTrue(App.isSystem(FireTV) && !App.isSystem(AndroidTV));
		App.subsystem = PhoneTablet;
		assertTrue(App.isSystem(TouchBased));
		App.subsystem = Desktop;
		assertFalse(App.isSystem(TouchBased));
	}

	@Test
	public void playsSoundsOnceAFrameUnlessMutedOrOff() {
		phone();
		App.sounds.clear();
		new App(null).loadSounds();
		Sound flick = App.sounds.get("flick1.ogg");
		App.loadSound("flick1.ogg");
		assertSame(flick, App.sounds.get("flick1.ogg"));
		assertTrue(App.sounds.size() == 2 && App.sounds.get("flick2.ogg") != null);

		App.sounds.put("rec.ogg", recorder(Sound.class));
		App.isSoundOn = true;
		App.playSound("rec.ogg");
		App.mute = true;
		App.playSound("rec.ogg");
		App.mute = false;
		App.setDontDuplicateSounds();
		App.playSound("rec.ogg", 0.5f);
		App.playSound("rec.ogg", 0.5f);
		App.frame++;
		App.playSound("rec.ogg", 0.25f);
		App.stopSound("rec.ogg");
		App.isSoundOn = false;
		App.playSound("rec.ogg", 0.75f);
		App.stopSound("rec.ogg");
		// The default volume is 1.0; the muted play and the repeat within one frame are dropped,
		// and once isSoundOn is false neither play nor stop reaches the sound.
		assertEquals("[play 1.0, play 0.5, play 0.25, stop]", calls.toString());
	}

	@Test
	public void musicFollowsTheSettings() {
		phone();
		// Gives every source empty media info, which Robolectric's media player shadow needs
		// before it can prepare a source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		App app = new App(null);
		Preferences prefs = Gdx.app.getPreferences("pref");
		App.setSound(false);
		App.setMusic(false);
		assertFalse(prefs.getBoolean("soundOn") || App.isSoundOn || prefs.getBoolean("musicOn") || App.isMusicOn);
		app.musicvolume = 0.5f;
		app.musicPlay("audio/flick1.ogg");
		assertNull(app.music);

		prefs.putBoolean("soundOn", true).putBoolean("musicOn", true).flush();
		app.reloadDefaultPrefs();
		Music first = app.music;
		assertTrue(App.isSoundOn && first.isPlaying() && first.isLooping() && first.getVolume() == 0.5f);
		app.musicPlay("audio/flick1.ogg");
		assertSame(first, app.music);
		app.musicStart("audio/flick1.ogg");
		assertTrue(first != app.music && !first.isPlaying() && app.music.isPlaying());
		app.musicStop();
		assertFalse(app.music.isPlaying());
		app.music.play();
		prefs.putBoolean("musicOn", false).flush();
		app.reloadDefaultPrefs();
		assertFalse(App.isMusicOn || app.music.isPlaying());
		// isMusicOn is static, so it is switched back on for the tests that follow.
		App.setMusic(true);
	}

	@Test
	public void calculatesTheLetterboxOffsets() {
		float w = App.width, h = App.height, rw = App.realwi, rh = App.realhe, px = App.px, py = App.py;
		App.width = 800;
		App.height = 600;
		App.realwi = 1920;
		App.realhe = 1080;
		// Worked: the 800x600 game fills the 1080 height at scale 1.8, so the 1920 width holds
		// about 1066.7 game units; half the 266.7 spare gives px -133.
		App.calculatePxy();
		assertTrue(App.px == -133 && App.py == 0);
		App.realwi = 1080;
		App.realhe = 1920;
		// Worked: upright, the 800 width fills 1080 at scale 1.35, the 1920 height holds about
		// 1422.2 units, and half the 822.2 spare gives py -411.
		App.calculatePxy();
		assertTrue(App.px == 0 && App.py == -411);
		App.width = w;
		App.height = h;
		App.realwi = rw;
		App.realhe = rh;
		App.px = px;
		App.py = py;
	}

	@Test
	public void renderUpdatesAtAFixedStepAndCatchesUp() {
		phone();
		App app = new App(null);
		app.screen = new Mm(app) {
			@Override
			public void update(long frame, int delta) {
				calls.add(frame + "/" + delta);
			}

			@Override
			public void render() {
				calls.add("render");
			}
		};
		app.render();
		app.timeDiff = 40;
		app.render();
		App.MAX_FPS = 30;
		app.timeDiff = 0;
		app.render();
		// Each update notes frame/delta: one update per render at first, then after MAX_FPS drops
		// to 30 a single render runs four updates, frames 2 to 5, before drawing.
		assertEquals("[0/0, render, 1/0, render, 2/1, 3/2, 4/0, 5/0, render]", calls.toString());
	}

	@Test
	public void passesUrlsAndOrdersToTheHandler() {
		phone();
		App app = new App(recorder(IActivityHandler.class));
		app.openUrl("https://example.com/a");
		app.order("rate");
		App.subsystem = TV;
		app.openUrl("https://example.com/b");
		// On TV, openUrl sends the handler a ":Visit " order carrying the address instead of
		// opening it.
		assertEquals("[openUrl https://example.com/a, order rate, order :Visit https://example.com/b]", calls.toString());
	}
}
