/*
 * Checks of the Mel helpers for random numbers, degree trigonometry, HSV colour and parsing
 * strings into numbers, plus Logg's output through Gdx under the log and trace tags.
 */
package ixbevik.libese;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class MelTest {

	@Test
	public void randomRangesAndDegrees() {
		boolean[] seen = new boolean[7];
		// 2000 draws make it very likely both ends of 1..6 turn up, showing that rand(int, int)
		// includes its upper bound while randF stays below 3.
		for (int i = 0; i < 2000; i++) {
			int r = Mel.rand(1, 6);
			assertTrue(r >= 1 && r <= 6);
			seen[r] = true;
			float f = Mel.randF(2, 3);
			assertTrue(f >= 2 && f < 3);
			r = Mel.rand(0.9f, 2.5f);
			assertTrue(r >= 0 && r <= 2);
		}
		assertTrue(seen[1] && seen[6]);
		assertEquals(0.5f, Mel.sin(30), 1e-6);
		assertEquals(0.5f, Mel.cos(60), 1e-6);
	}

	@Test
	public void hsvColourWrapsHueClampsTheRestAndKeepsAlpha() {
		Color c = new Color(0, 0, 0, 0.3f);
		// Hue is in turns: 0.5 is cyan, and 1.25 and -0.75 both wrap to 0.25; saturation -1 and
		// value 2 clamp to 0 and 1, giving white, and alpha 0.3 is kept.
		assertEquals(new Color(0, 1, 1, 0.3f), Mel.setColor(c, 0.5f, 1, 1));
		assertEquals(new Color(0.5f, 1, 0, 0.3f), Mel.setColor(c, 1.25f, 1, 1));
		assertEquals(new Color(0.5f, 1, 0, 0.3f), Mel.setColor(c, -0.75f, 1, 1));
		assertEquals(new Color(1, 1, 1, 0.3f), Mel.setColor(c, 0.7f, -1, 2));
	}

	@Test
	public void parsesNumbersWithDefaults() {
		assertEquals(12, Mel.getInt("12"));
		assertEquals(5, Mel.getInt("x", 5));
		// The named prefix is stripped before parsing.
		assertEquals(12, Mel.getInt("lvl12", "lvl", 0));
		assertEquals(99L, Mel.getLong("99"));
		assertEquals(3L, Mel.getLong("", 3));
		assertEquals(2.5f, Mel.getFloat("2.5"), 0);
		assertEquals(1f, Mel.getFloat("x", 1), 0);
		// The text after the colon is trimmed, and a part that does not parse gives the default.
		assertEquals(5, Mel.splitValue("speed: 5", 0));
		assertEquals(7, Mel.splitValue("speed: x", 7));
		assertEquals(1.5f, Mel.splitValue("a:1.5", 0f), 0);
		assertEquals("bob", Mel.splitValue("name: bob "));
	}

	@Test
	public void loggLogsThroughGdxUnderItsTags() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
		ShadowLog.clear();
		Logg.log("hp=", 5);
		Logg.always("a", null);
		Logg.trace("note");
		List<String> logs = new ArrayList<>();
		// Only the text after the last '>' is kept, dropping whatever precedes it in the logged
		// line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("log")) logs.add(item.msg.substring(item.msg.lastIndexOf('>') + 1));
		assertEquals(3, logs.size());
		assertTrue(logs.toString(), logs.get(0).endsWith(" hp=5") && logs.get(1).endsWith("a : [NULL] : ") && logs.get(2).endsWith("note"));
		// The single trace call is expected to produce six lines under the trace tag.
		assertEquals(6, ShadowLog.getLogsForTag("trace").size());
	}
}
