package ixbevik.and;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Actor;

/**
 * An actor that draws a texture region over its box, tinted by its colour, scaled and rotated
 * about its origin. It starts at the region's pixel size.
 */
public class Image extends Actor {
	public TextureRegion region;

	public Image() {
	}

	public Image(TextureRegion region) {
		this(region, null);
	}

	public Image(TextureRegion region, String name) {
		super(name);
		this.region = region;
		width = region.getRegionWidth();
		height = region.getRegionHeight();
	}

	public Image(Texture texture) {
		this(new TextureRegion(texture), null);
	}

	public Image(Texture texture, String name) {
		this(new TextureRegion(texture), name);
	}

	/**
	 * Draws nothing while there is no region.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region == null) return;
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if (scaleX == 1 && scaleY == 1 && rotation == 0) {
			batch.draw(region, x, y, width, height);
		} else {
			batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}
	}

	/**
	 * The number of actions still attached.
	 */
	public int getActionsCount() {
		return actions.size;
	}
}
