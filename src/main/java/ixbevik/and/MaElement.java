package ixbevik.and;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The game's image element. It can save its placement, colour and flags to preferences and read
 * them back.
 */
public class MaElement extends Image {

	public MaElement() {
		super();
	}

	public MaElement(TextureRegion region) {
		super(region);
	}

	public MaElement(TextureRegion region, String name) {
		super(region, name);
	}

	public MaElement(Texture texture) {
		super(texture);
	}

	public MaElement(Texture texture, String name) {
		super(texture, name);
	}

	/**
	 * Puts position, size, origin, scale, rotation, colour, visible and touchable under keys
	 * starting with name, such as name+"x". Flushing is left to the caller.
	 */
	public void saveState(String name, Preferences p) {
		p.putFloat(name+"x", x);
		p.putFloat(name+"y", y);
		p.putFloat(name+"width", width);
		p.putFloat(name+"height", height);
		p.putFloat(name+"originX", originX);
		p.putFloat(name+"originY", originY);
		p.putFloat(name+"scaleX", scaleX);
		p.putFloat(name+"scaleY", scaleY);
		p.putFloat(name+"rotation", rotation);
		p.putFloat(name+"r", color.r);
		p.putFloat(name+"g", color.g);
		p.putFloat(name+"b", color.b);
		p.putFloat(name+"a", color.a);
		p.putBoolean(name+"visible", visible);
		p.putBoolean(name+"touchable", touchable);
	}

	/**
	 * Reads back what saveState stored under name. A missing key keeps the current value.
	 */
	public void loadState(String name, Preferences p) {
		x=p.getFloat(name+"x", x);
		y=p.getFloat(name+"y", y);
		width=p.getFloat(name+"width", width);
		height=p.getFloat(name+"height", height);
		originX=p.getFloat(name+"originX", originX);
		originY=p.getFloat(name+"originY", originY);
		scaleX=p.getFloat(name+"scaleX", scaleX);
		scaleY=p.getFloat(name+"scaleY", scaleY);
		rotation=p.getFloat(name+"rotation", rotation);
		color.r=p.getFloat(name+"r", color.r);
		color.g=p.getFloat(name+"g", color.g);
		color.b=p.getFloat(name+"b", color.b);
		color.a=p.getFloat(name+"a", color.a);
		visible=p.getBoolean(name+"visible", visible);
		touchable=p.getBoolean(name+"touchable", touchable);
	}
}
