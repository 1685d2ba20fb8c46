package ixbevik.libese;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final List<String> calls = new ArrayList<>();

	/** A stand-in of the given interface that records each call with its first argument. */
	@SuppressWarnings("unchecked")
	private <T> T recorder(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			calls.add(m.getName() + (a == null ? "" : " " + a[0]));
			return m.getReturnType() == long.class ? 0L : null;
		});
	}

	@After
	public void restore() {
		App.system = MaSystem.GooglePlay;
		App.subsystem = MaSystem.PhoneTablet;
		App.mute = false;
		App.MAX_FPS = 60;
	}

	@Test
	public void savesAndLoadsValues() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
		Preferences p = Gdx.app.getPreferences("apptest");
		Object[] values = { "txt", 'x', true, 7, 2.5f };
		for (int i = 0; i < values.length; i++) App.saveValue(p, "k", "" + i, values[i]);
		App.saveValue(p, "k", "a", new String[] { "a", null, "c" }, "String[]");
		App.saveValue(p, "k", "n", null, "String[]");
		App.saveValue(p, "k", "aa", new String[][] { { "x", "y" }, null }, "String[][]");
		MaSaveable saveable = (prefs, key) -> prefs.putString(key, "saved");
		App.saveValue(p, "m", saveable);
		App.saveValue(p, "ms", new MaSaveable[] { null, saveable });
		p.flush();
		assertEquals("txt", App.loadValue(p, "k", "0", ""));
		assertEquals('x', App.loadValue(p, "k", "1", ' '));
		assertEquals(true, App.loadValue(p, "k", "2", false));
		assertEquals(7, App.loadValue(p, "k", "3", 0));
		assertEquals(2.5f, App.loadValue(p, "k", "4", 0f));
		assertEquals("dflt", App.loadValue(p, "k", "none", "dflt"));
		assertArrayEquals(new String[] { "a", "", "c" }, (String[]) App.loadValue(p, "k", "a", null, "String[]"));
		assertNull(App.loadValue(p, "k", "n", null, "String[]"));
		assertArrayEquals(new String[][] { { "x", "y" }, {} }, (String[][]) App.loadValue(p, "k", "aa", null, "String[][]"));
		assertEquals("saved", p.getString("m"));
		assertEquals(2, p.getInteger("msLEN"));
		assertEquals("saved", p.getString("ms:1"));
		assertFalse(p.contains("ms:0"));
	}

	@Test
	public void marketUrlsFollowTheSystem() {
		Object[][] rows = {
				{ MaSystem.GooglePlay, MaSystem.PhoneTablet, "market://details?id=", "https://play.google.com/store/apps/developer?id=ExampleStudio", "https://play.google.com/store/apps/developer?id=ExampleStudio", "gp" },
				{ MaSystem.GooglePlay, MaSystem.Desktop, "https://play.google.com/store/apps/details?id=", "https://play.google.com/store/apps/developer?id=ExampleStudio", "https://play.google.com/store/apps/developer?id=ExampleStudio", "gp" },
				{ MaSystem.Amazon, MaSystem.TV, "amzn://apps/android?p=", "amzn://apps/android?p=com.example.tvapp&showAll=1", "amzn://apps/android?p=com.example.tvapp&showAll=1", "am" },
				{ MaSystem.Amazon, MaSystem.PhoneTablet, "amzn://apps/android?p=", "amzn://apps/android?p=com.example.hdapp&showAll=1", "amzn://apps/android?p=com.example.hdapp&showAll=1", "am" },
				{ MaSystem.iOS, MaSystem.PhoneTablet, "http://appstore.com/", "http://appstore.com/exampledeveloper", "https://play.google.com/store/apps/developer?id=ExampleStudio", "gp" },
				{ MaSystem.SlideMe, MaSystem.PhoneTablet, "sam://details?id=", "sam://search?q=pub:examplestudio", "sam://search?q=pub:examplestudio", "gp" },
				{ MaSystem.SamsungApps, MaSystem.PhoneTablet, "samsungapps://ProductDetail/", "samsungapps://SellerDetail/EXAMPLE_SELLER_ID", "https://play.google.com/store/apps/developer?id=ExampleStudio", "gp" } };
		for (Object[] r : rows) {
			App.system = (MaSystem) r[0];
			App.subsystem = (MaSystem) r[1];
			assertEquals(r[2], App.getMarketUrlStart());
			assertEquals(r[3], App.getMarketUrlIxbevik());
			assertEquals(r[4], App.getMarketUrlSelf());
			assertEquals(r[5], App.getStoreString());
		}
	}

	@Test
	public void isSystemMatchesEitherFieldAndTheCombinedSystems() {
		App.system = MaSystem.GooglePlay;
		App.subsystem = MaSystem.TV;
		assertTrue(App.isSystem(MaSystem.GooglePlay) && App.isSystem(MaSystem.TV) && App.isSystem(MaSystem.AndroidTV));
		assertFalse(App.isSystem(MaSystem.FireTV) || App.isSystem(MaSystem.TouchBased) || App.isSystem(MaSystem.Amazon));
		App.system = MaSystem.Amazon;
		assertTrue(App.isSystem(MaSystem.FireTV));
		assertFalse(App.isSystem(MaSystem.AndroidTV));
		App.subsystem = MaSystem.PhoneTablet;
		assertTrue(App.isSystem(MaSystem.TouchBased));
		App.subsystem = MaSystem.Desktop;
		assertFalse(App.isSystem(MaSystem.TouchBased));
	}

	@Test
	public void playsLoadedSoundsOnceAFrameUnlessMutedOrOff() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
		App.sounds.clear();
		new App(null).loadSounds();
		assertEquals(2, App.sounds.size());
		Sound flick = App.sounds.get("flick1.ogg");
		App.loadSound("flick1.ogg");
		assertSame(flick, App.sounds.get("flick1.ogg"));
		assertNotNull(App.sounds.get("flick2.ogg"));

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
		assertEquals("[play 1.0, play 0.5, play 0.25, stop]", calls.toString());
	}

	@Test
	public void musicFollowsTheSettings() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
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
		assertTrue(App.isSoundOn && first.isPlaying() && first.isLooping());
		assertEquals(0.5f, first.getVolume(), 0);
		app.musicPlay("audio/flick1.ogg");
		assertSame(first, app.music);
		app.musicStart("audio/flick1.ogg");
		assertNotSame(first, app.music);
		assertFalse(first.isPlaying());
		assertTrue(app.music.isPlaying());
		app.musicStop();
		assertFalse(app.music.isPlaying());
		app.musicPlay("audio/flick2.ogg");
		assertEquals("audio/flick2.ogg", app.playing);
		assertTrue(app.music.isPlaying());

		prefs.putBoolean("musicOn", false).flush();
		app.reloadDefaultPrefs();
		assertFalse(App.isMusicOn || app.music.isPlaying());
		App.setSound(true);
		App.setMusic(true);
	}

	@Test
	public void calculatesTheLetterboxOffsets() {
		float[] saved = { App.width, App.height, App.realwi, App.realhe, App.px, App.py };
		App.width = 800;
		App.height = 600;
		App.realwi = 1920;
		App.realhe = 1080;
		App.calculatePxy();
		assertEquals(-133, App.px, 0);
		assertEquals(0, App.py, 0);
		App.realwi = 1080;
		App.realhe = 1920;
		App.calculatePxy();
		assertEquals(0, App.px, 0);
		assertEquals(-411, App.py, 0);
		App.width = saved[0];
		App.height = saved[1];
		App.realwi = saved[2];
		App.realhe = saved[3];
		App.px = saved[4];
		App.py = saved[5];
	}

	@Test
	public void renderUpdatesAtAFixedStepAndCatchesUp() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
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
		assertEquals("[0/0, render, 1/0, render, 2/1, 3/2, 4/0, 5/0, render]", calls.toString());
	}

	@Test
	public void passesUrlsAndOrdersToTheHandler() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
		App app = new App(recorder(IActivityHandler.class));
		app.openUrl("https://example.com/a");
		app.order("rate");
		App.subsystem = MaSystem.TV;
		app.openUrl("https://example.com/b");
		assertEquals("[openUrl https://example.com/a, order rate, order :Visit https://example.com/b]", calls.toString());
	}
}
