/*
 * Keeps an actor and its optional Box2D body in step. physPredate() copies the actor's centre and
 * rotation into the body, and physUpdate() copies the body's pose back into the actor. Both do
 * nothing unless the body exists, is active and the actor's alpha is above zero.
 */
package ixbevik.and;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Actor tied to a Box2D body. Pixel coordinates are divided by pixelsPerMeter to get body
 * coordinates.
 */
public class MaPhysElement extends MaElement{
	public Body body=null;
	public float moveX=0,moveY=0;
	
    public MaPhysElement() {
    	super();
    }
	
    public MaPhysElement(Texture t) {
    	super(t);
    }
    
    public MaPhysElement(Texture t, String id) {
    	super(t, id);
    }
    
    public MaPhysElement(TextureRegion t) {
    	super(t);
    }

    public MaPhysElement(TextureRegion t, String id) {
    	super(t, id);
    }
	
    public void physPredate(float pixelsPerMeter){
    	if (body!=null && body.isActive() && color.a>0){
    		// The body sits at the actor's centre, not its corner. Example: x 100, width 40 and 32
    		// pixels per meter give 3.75; degrees are converted to radians.
    		body.setTransform((x+width/2)/pixelsPerMeter, (y+height/2)/pixelsPerMeter, (float)Math.toRadians(rotation));
    	}
    }
    
    public void physUpdate(float pixelsPerMeter){
    	if (body!=null && body.isActive() && color.a>0){
    		Vector2 pos=body.getPosition();
    		// This inverts physPredate(): the body position is scaled back to pixels and half the
    		// size is subtracted to get the corner.
    		x=pos.x*pixelsPerMeter-width/2;
    		y=pos.y*pixelsPerMeter-height/2;
    		rotation=(float)Math.toDegrees(body.getAngle());
    	}
    }
    
    public void saveState(String name, Preferences p){
		super.saveState(name, p);
	}
	
	public void loadState(String name, Preferences p){
		 super.loadState(name, p);
	}
}
