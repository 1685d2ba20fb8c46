/*
 * Physics element that adds two velocity vectors, speed and origspeed, which stay null until
 * assigned.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class MaPhysMoving extends MaPhysElement{
	
	public MaPhysMoving(Texture t) {
		super(t);
	}
	
	public MaPhysMoving(TextureRegion t) {
		super(t);
	}
	
	public MaPhysMoving() {
		super();
	}
	
	
	public Vector2 speed, origspeed;
}
