/*
 * Robolectric checks of three pieces that sit around Mm: the static to-do queue that runs queued
 * orders on an update, the file resolver that prefers a bundled file over a local one, and
 * MaBloomer's fade of the bloom effect in and out.
 */
package ixbevik.libese;

import static org.junit.Assert.*;

import com.badlogic.gdx.Files.FileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import bloom.Bloom;
import ixbevik.freecellhd.FreeCellSolitaireHDActivity;
import ixbevik.phone.PhoneScreen;

@RunWith(RobolectricTestRunner.class)
public class MmTest {

	@Test
	public void toDoQueueRunsWhatWasQueuedOnTheNextUpdate() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
		Mm.todo.clear();
		List<String> ran = new ArrayList<>();
		Mm mm = new Mm(null) {
			@Override
			public void execute(Object o, String s, int i) {
				ran.add(s + "=" + o + "/" + i);
				if (s.equals("b")) Mm.addToDo("later");
				if (s.equals("stop")) Mm.todo.clear();
			}
		};
		Mm.addToDo("a");
		Mm.addToDo("b", 2);
		Mm.todo.update(mm);
		assertEquals("[a=null/0, b=2/0]", ran.toString());
		// An entry queued during an update does not run in that same update; two updates later it
		// has run once.
		Mm.todo.update(mm);
		Mm.todo.update(mm);
		assertEquals("[a=null/0, b=2/0, later=null/0]", ran.toString());
		ran.clear();
		Mm.addToDo("stop");
		Mm.addToDo("dropped");
		// Clearing the queue inside execute drops the entries queued behind the running one.
		Mm.todo.update(mm);
		Mm.todo.update(mm);
		assertEquals("[stop=null/0]", ran.toString());
	}

	@Test
	public void resolverPrefersTheBundledFileThenLocal() {
		new PhoneScreen<>(FreeCellSolitaireHDActivity.class);
		SelectiveFileHandleResolver resolver = new SelectiveFileHandleResolver();
		assertEquals(FileType.Internal, resolver.resolve("gfx/loading.png").type());
		assertEquals(FileType.Local, resolver.resolve("saved/none.png").type());
	}

	@Test
	public void bloomerFadesInAndFadesOutDisposingTheBloom() {
		MaBloomer bloomer = new MaBloomer();
		Bloom bloom = bloomer.bloom;
		bloomer.start();
		// At level 0, start begins no capture; the 17 updates below raise the level to exactly the
		// target 1.
		assertFalse(bloom.capturing);
		bloomer.bloomTarget = 1;
		for (int i = 0; i < 17; i++) bloomer.update();
		assertEquals(1, bloomer.bloomLevel, 0);
		bloomer.start();
		assertTrue(bloom.capturing);
		assertEquals(0, bloom.treshold, 1e-6);
		bloomer.render();
		assertFalse(bloom.capturing);
		bloomer.bloomTarget = 0;
		for (int i = 0; i < 16; i++) bloomer.update();
		assertFalse(bloom.disposed);
		// Fading out disposes and drops the bloom on the 17th update, and render afterwards must
		// cope with no bloom.
		bloomer.update();
		assertTrue(bloom.disposed);
		assertNull(bloomer.bloom);
		bloomer.render();
	}
}
