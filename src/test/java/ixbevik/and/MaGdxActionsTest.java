/*
 * Tests delayed actions and tweens on images and labels under Robolectric. Each test attaches
 * actions to actors and advances them with act. It then checks the actors' state and the
 * completion listener, which collects every finished action in completed. copy is checked to hand
 * back the same instance.
 */
package ixbevik.and;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.*;
import com.badlogic.gdx.graphics.g2d.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.oldscene2d.*;
import ixbevik.oldscene2d.ui.Label;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class MaGdxActionsTest {

	private final List<Action> completed = new ArrayList<>();
	private final OnActionCompleted listener = completed::add;
	private Texture tex;
	private Label.LabelStyle style;

	@Before
	public void start() {
		// The screen is built before the texture and font are made; each test uses them for its
		// images and labels.
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
		tex = new Texture(Gdx.files.internal("gfx/loading.png"));
		style = new Label.LabelStyle(new BitmapFont(), Color.WHITE);
	}

	private Image image() {
		return new Image(new TextureRegion(tex, 0, 0, 40, 20));
	}

	/**
	 * Rebuilds the shown text from the glyph ids of the label's layout, so a test sees what would
	 * be drawn rather than a stored string.
	 */
	private static String text(MaLabel label) {
		StringBuilder b = new StringBuilder();
		for (GlyphLayout.GlyphRun run : label.label.getTextBounds().runs)
			for (BitmapFont.Glyph glyph : run.glyphs) b.append((char) glyph.id);
		return b.toString();
	}

	@Test
	public void delayedActionsActAfterTheirDurationTellOnceAndArePooled() {
		TextureRegion small = new TextureRegion(tex, 0, 0, 8, 4);
		Group cleared = new Group(), group = new Group();
		Stage stage = new Stage(1280, 800, true, new SpriteBatch());
		Actor inGroup = new Actor(), onStage = new Actor();
		Image clearer = image(), swap = image(), swapWH = image(), touch = image(), visible = image();
		MaLabel label = new MaLabel("old", style), subLabel = new MaLabel("old", style) {};
		cleared.addActor(clearer);
		cleared.addActor(new Actor());
		group.addActor(inGroup);
		stage.addActor(onStage);
		Actor[] actors = { clearer, inGroup, onStage, swap, swapWH, touch, visible, label, subLabel };
		Action[] actions = { MaGdxActionClear.$(cleared, 1), MaGdxActionRemoveFromGroup.$(group, 1), MaGdxActionRemoveFromStage.$(stage, 1),
				MaGdxActionSwap.$(small, 1), MaGdxActionSwapWH.$(small, 1), MaGdxActionTouchable.$(false, 1), MaGdxActionVisible.$(false, 1),
				MaGdxSetText.$("new", 1), MaGdxSetText.$("new", 1) };
		for (int i = 0; i < actors.length; i++) actors[i].action(actions[i].setCompletionListener(listener));
		for (Actor a : actors) a.act(0.5f);
		// At 0.5 of a 1-second delay, no action has acted yet or told the listener.
		assertTrue(completed.isEmpty() && cleared.getActors().size == 2 && inGroup.parent == group && swap.region != small && touch.touchable
				&& visible.visible && text(label).equals("old"));
		// 0.6 more passes the delay; the extra act(1) checks that no action tells the listener a
		// second time, since completed must still hold one entry per action.
		for (Actor a : actors) a.act(0.6f);
		for (Actor a : actors) a.act(1);
		assertEquals(actions.length, completed.size());
		assertTrue(cleared.getActors().isEmpty() && group.getActors().isEmpty() && stage.getActors().isEmpty());
		// Swap changes only the region and keeps width 40; SwapWH also takes the 8 x 4 size of the
		// new region.
		assertTrue(swap.region == small && swap.width == 40 && swapWH.region == small && swapWH.width == 8 && swapWH.height == 4);
		assertTrue(!touch.touchable && touch.visible && !visible.visible && visible.touchable);
		// Only the MaLabel itself gets the new text; the anonymous subclass keeps old.
		assertEquals("new old", text(label) + " " + text(subLabel));
		for (int i = actions.length - 1; i >= 0; i--) {
			Action again = actions[i].copy();
			// After completion, copy gives back the same object with its listener cleared.
			assertTrue(again == actions[i] && again.getCompletionListener() == null);
		}
	}

	@Test
	public void tweensReachColourAndRegionSize() {
		Image i = image();
		i.color.set(1, 1, 1, 0.2f);
		Action colour = MaGdxActionColorTo.$(0, 0.5f, 1, 3, 10).setCompletionListener(listener), dim = MaGdxRegionDim.$(20, 60, 10).setCompletionListener(listener);
		i.action(colour);
		i.action(dim);
		// Halfway through 10 seconds each value is half way. Red goes 1 to 0, giving 0.5; green 1
		// to 0.5 gives 0.75; alpha 0.2 to 1 gives 0.6. The region goes from 40 x 20 towards 20 x
		// 60, giving 30 x 40.
		i.act(5);
		assertEquals(new Color(0.5f, 0.75f, 1, 0.6f), i.color);
		assertTrue(i.region.getRegionWidth() == 30 && i.region.getRegionHeight() == 40 && i.width == 30 && i.height == 40 && completed.isEmpty());
		i.act(5);
		// Two more steps pass the end, leaving exact goal values and one completion each.
		i.act(5);
		assertEquals(new Color(0, 0.5f, 1, 1), i.color);
		assertTrue(i.region.getRegionWidth() == 20 && i.region.getRegionHeight() == 60 && i.width == 20 && i.height == 60);
		assertEquals(2, completed.size());
		assertTrue(colour.copy() == colour && dim.copy() == dim);
	}

	@Test
	public void labelSetsTextAndScalesAboutCentreOrCorner() {
		MaLabel label = new MaLabel("hi", style);
		label.setText("hello");
		assertEquals("hello", text(label));
		label.width = 200;
		label.height = 50;
		label.label.x = 5;
		// setup puts the origin at the centre of 200 x 50 and copies the size to the inner label
		// without moving it.
		label.setup(2, 3);
		assertTrue(label.originX == 100 && label.originY == 25 && label.scaleX == 2 && label.scaleY == 3 && label.label.width == 200
				&& label.label.height == 50 && label.label.x == 5);
		label.leftSetup(0.5f, 0.25f);
		assertTrue(label.originX == 0 && label.originY == 0 && label.scaleX == 0.5f && label.scaleY == 0.25f && label.label.x == 0);
	}
}
