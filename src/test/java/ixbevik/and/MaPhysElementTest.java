/*
 * Checks that MaPhysMoving copies its place to a Box2D body before a step and back afterwards,
 * scaled by a units factor.
 */
package ixbevik.and;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaPhysElementTest {

	@Test
	public void elementAndBodyFollowEachOtherWhileActiveAndShown() {
		Box2D.init();
		World world = new World(new Vector2(0, 0), true);
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		MaPhysMoving el = new MaPhysMoving();
		el.body = world.createBody(def);
		el.x = 90;
		el.y = 45;
		el.width = 20;
		el.height = 10;
		el.rotation = 90;
		el.physPredate(10);
		// The body takes the element's centre divided by 10: (90 + 10, 45 + 5) / 10 = (10, 5), and
		// 90 degrees become π/2 radians.
		assertEquals(new Vector2(10, 5), el.body.getPosition());
		assertEquals(Math.PI / 2, el.body.getAngle(), 1e-5);
		el.body.setLinearVelocity(2, 0);
		world.step(1, 1, 1);
		el.rotation = 0;
		el.physUpdate(10);
		// One second at speed 2 moves the body to x 12, so x = 12 × 10 − 10 = 110, and the
		// rotation comes back from the body.
		assertTrue(el.x == 110 && el.y == 45 && Math.abs(el.rotation - 90) < 1e-3);
		el.color.a = 0;
		el.physPredate(1);
		el.physUpdate(1);
		el.color.a = 1;
		el.body.setActive(false);
		el.physPredate(1);
		el.physUpdate(1);
		// Neither a hidden element nor an inactive body syncs: with factor 1, the body would
		// otherwise be at (120, 50).
		assertTrue(el.body.getPosition().equals(new Vector2(12, 5)) && el.x == 110);
		world.dispose();
	}
}
