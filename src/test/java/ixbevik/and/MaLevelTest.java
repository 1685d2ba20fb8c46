/*
 * Tests MaLevel on a Robolectric phone screen: atlas and texture loading, element placement, touch
 * and back-key handling, the finish countdown, action counting, the desktop back button and
 * dispose. Input goes through the Android view, followed by one frame, before the level's checks
 * read it. Once finishIn is set, the level ignores that input.
 */
package ixbevik.and;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.oldscene2d.*;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class MaLevelTest {

	private static final String PNG = "gfx/loading.png";
	private PhoneScreen<FreeCellSolitaireHDActivity> phone;
	private final List<String> calls = new ArrayList<>();

	@Before
	public void start() {
		phone = new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
	}

	/** A caller's level that notes back presses. */
	private MaLevel level(boolean desktop) {
		// The level sits on a GameApp made with null, with desktop mode switched per test; back is
		// overridden only to record its calls.
		GameApp app = new GameApp(null);
		app.desktop = desktop;
		return new MaLevel(app, 10) {
			@Override
			public void back() {
				calls.add("back");
			}
		};
	}

	private void touch(int action) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer touch at view point (100, 700); one frame is then run so the level can
		// poll it.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, 700, 0);
		phone.graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		phone.frames(1);
	}

	private void key(int action) {
		phone.graphics.getView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		phone.frames(1);
	}

	@Test
	public void loadAtlasReadsEveryRegionWithItsFields() throws Exception {
		MaLevel l = level(false);
		l.loadAtlas("gfx/interface.atlas");
		AtlasRegion bg0 = l.regions.get("bg0"), left = l.regions.get("left");
		// bg0 is 256 x 128 at (264, 2) and not trimmed, so packed and original sizes match; index
		// -1 marks a region with no index.
		assertEquals(Arrays.asList(16, 264, 2, 256, 128, 256, 128, 256, 128, -1), Arrays.asList(l.regions.size(), bg0.getRegionX(), bg0.getRegionY(),
				bg0.getRegionWidth(), bg0.getRegionHeight(), bg0.packedWidth, bg0.packedHeight, bg0.originalWidth, bg0.originalHeight, bg0.index));
		assertEquals(Arrays.asList(520, 504, 96, 96), Arrays.asList(left.getRegionX(), left.getRegionY(), left.originalWidth, left.packedHeight));
		assertTrue(bg0.name.equals("bg0") && bg0.getTexture() == left.getTexture() && l.txts.contains(bg0.getTexture()));

		// A region packed turned is marked rotated, and one set back to false is not.
		File turned = File.createTempFile("turned", ".atlas");
		Files.write(turned.toPath(), "interface.png\nturned\nrotate: true\nxy: 2, 2\nsize: 8, 4\norig: 4, 8\nupright\nrotate: false\n".getBytes());
		// Gdx.files is swapped so only the name turned.atlas resolves to the temp file, while
		// every other path goes through the usual handling.
		Gdx.files = new DefaultAndroidFiles(phone.activity.getAssets(), phone.activity, false) {
			@Override
			public FileHandle internal(String path) {
				return path.equals("turned.atlas") ? absolute(turned.getPath()) : super.internal(path);
			}
		};
		l.loadAtlas("turned.atlas");
		assertTrue(l.regions.get("turned").rotate && !l.regions.get("upright").rotate);
	}

	@Test
	public void addElementPlacesScaledElements() {
		MaLevel l = level(false);
		Texture t = l.loadTexture(PNG);
		TextureRegion r = new TextureRegion(t, 0, 0, 40, 20);
		AtlasRegion a = new AtlasRegion(t, 0, 0, 40, 20);
		Group g = new Group();
		Stage s = l.stage;
		// At 0.5, every element built from a region or texture is sized to half its region;
		// position (1, 2) and touchable false pass through unchanged.
		l.scaleTextures = 0.5f;
		MaElement[] scaled = { l.addElement(g, r, 1, 2, false), l.addElementName("n", g, r, 1, 2, false), l.addElemenNamet("n", s, r, 1, 2, false),
				l.addElement(s, r, 1, 2, false), l.addElement(g, a, 1, 2, false), l.addElement("n", g, a, 1, 2, false), l.addElementName("n", g, a, 1, 2, false),
				l.addElement(s, a, 1, 2, false), l.addElementName("n", s, a, 1, 2, false), l.addElement(g, t, 1, 2, false), l.addElementName("n", g, t, 1, 2, false),
				l.addElement(s, t, 1, 2, false), l.addElementName("n", s, t, 1, 2, false) };
		String where = "";
		for (MaElement e : scaled) {
			assertTrue(e.x == 1 && e.y == 2 && !e.touchable && e.width == e.region.getRegionWidth() / 2f && e.height == e.region.getRegionHeight() / 2f);
			where += (e.parent == g ? "g" : s.getActors().contains(e, true) ? "s" : "?") + (e.name == null ? "" : e.name) + " ";
		}
		// g or s tells where each element landed and n that it got the name, so addElement given a
		// name also names the element.
		assertEquals("g gn sn s g gn gn s sn g gn s sn ", where);
		MaElement[] loaded = { l.addElement(g, PNG, 1, 2, true), l.addElement(s, PNG, 1, 2, true), l.addElementName("n", g, PNG, 1, 2, true),
				l.addElementName("n", s, PNG, 1, 2, true) };
		// Elements loaded by path get a texture of their own, tracked in txts, and keep the full
		// texture width despite the 0.5 scale.
		for (MaElement e : loaded)
			assertTrue(e.touchable && e.width == t.getWidth() && e.region.getTexture() != t && l.txts.contains(e.region.getTexture()));
		assertTrue(loaded[2].parent == g && s.getActors().contains(loaded[3], true) && loaded[3].name.equals("n"));
	}

	@Test
	public void touchesReachTheStageUnlessFinishing() {
		MaLevel l = level(false);
		MaElement button = new MaElement(l.loadTexture(PNG)) {
			@Override
			public boolean touchDown(float x, float y, int pointer) {
				return calls.add("down");
			}

			@Override
			public void touchUp(float x, float y, int pointer) {
				calls.add("up");
			}
		};
		button.width = button.height = 200;
		l.stage.addActor(button);
		touch(MotionEvent.ACTION_DOWN);
		// checkTouchDown reports the press while it is held and not after the release.
		assertTrue(l.checkTouchDown());
		touch(MotionEvent.ACTION_UP);
		assertFalse(l.checkTouchDown());
		l.checkTouchUp();
		// With finishIn set, neither the level check nor the button sees the next press, so calls
		// keeps a single down and up.
		l.finishIn = 5;
		touch(MotionEvent.ACTION_DOWN);
		assertFalse(l.checkTouchDown());
		touch(MotionEvent.ACTION_UP);
		l.checkTouchUp();
		assertEquals("[down, up]", calls.toString());
	}

	@Test
	public void backRunsOnReleaseUnlessFinishing() {
		MaLevel l = level(false);
		key(KeyEvent.ACTION_DOWN);
		l.checkBack();
		assertEquals(0, calls.size());
		key(KeyEvent.ACTION_UP);
		// Back fires on release, and only once although checkBack runs twice.
		l.checkBack();
		l.checkBack();
		l.finishIn = 5;
		key(KeyEvent.ACTION_DOWN);
		l.checkBack();
		key(KeyEvent.ACTION_UP);
		l.checkBack();
		assertEquals("[back]", calls.toString());
	}

	@Test
	public void finishCountdownShowsLoadingAndEnds() {
		MaLevel l = level(false);
		l.nextlevel = "options";
		l.finishIn = 3;
		// Counting down from 3 takes three renders; the first shows the loading image centred on
		// GameApp's width and height.
		l.render();
		assertFalse(l.isFinished());
		Image loading = l.loadingActor;
		assertTrue(l.stage.getActors().contains(loading, true) && l.txts.contains(l.loading));
		assertTrue(loading.x == GameApp.width / 2f - loading.width / 2f && loading.y == GameApp.height / 2f - loading.height / 2f);
		l.render();
		assertFalse(l.isFinished());
		l.render();
		// The same loading actor stays to the end, and next gives the level named in nextlevel.
		assertTrue(l.isFinished() && l.loadingActor == loading && l.next().equals("options"));
		l.disposeLoading();
		assertFalse(l.stage.getActors().contains(loading, true) || l.txts.contains(l.loading));
	}

	@Test
	public void countsImageActionsInStageAndGroups() {
		MaLevel l = level(false);
		TextureRegion r = new TextureRegion(l.loadTexture(PNG));
		Image a = new Image(r), b = new Image(r);
		Actor plain = new Actor();
		Group outer = new Group(), inner = new Group();
		for (Actor actor : new Actor[] { a, a, b, plain, outer }) actor.action(Delay.$(5));
		inner.addActor(b);
		outer.addActor(inner);
		l.stage.addActor(a);
		l.stage.addActor(plain);
		l.stage.addActor(outer);
		// Only Image actions count, nested groups included: a's two Delays plus b's one inside
		// inner give 3, while those on plain and outer are skipped.
		assertEquals(3, l.countStageActions(l.stage));
	}

	@Test
	public void desktopButtonSlidesInOnlyOnDesktop() {
		Group g = new Group();
		level(false).addDesktopButtons(g);
		assertEquals(0, g.getActors().size);
		MaLevel l = level(true);
		l.addDesktopButtons(g);
		MaElement button = l.goback;
		// On desktop the back button starts at x -77 at half its region width, and 20 seconds of
		// acting slide it 100 to x 23.
		assertTrue(g.getActors().first() == button && button.x == -77 && button.y == 10 && button.width == button.region.getRegionWidth() / 2f);
		g.act(20);
		assertTrue(button.x == 23 && button.y == 10);
	}

	@Test
	public void disposeFreesStageAndTextures() {
		MaLevel l = level(false);
		l.loadAtlas("gfx/interface.atlas");
		Texture atlas = l.regions.get("bg0").getTexture();
		Group g = new Group();
		l.addElement(g, PNG, 0, 0, true);
		l.stage.addActor(g);
		l.dispose();
		// Disposing deletes the atlas texture, whose GL handle becomes 0, and empties txts, the
		// stage and the groups on it.
		assertTrue(atlas.getTextureObjectHandle() == 0 && l.txts.isEmpty() && l.stage.getActors().isEmpty() && g.getActors().isEmpty());
	}
}
