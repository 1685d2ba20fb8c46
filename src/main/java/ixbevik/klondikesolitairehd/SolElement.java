/*
 * Adds a link to a solitaire card and a rectangle hit test to a drawable element.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.and.MaElement;

public class SolElement extends MaElement{

public SolitaireCard card;

public SolElement(TextureRegion tr) {
	super(tr);
}

public SolElement(Texture tr) {
	super(tr);
}

public SolElement(){
	
}

/**
 * The left and bottom edges are excluded and the right and top edges included: with x=10 and
 * width=5, 10 misses and 15 hits.
 */
public boolean checkHit(float xt, float yt) {
	if(xt>x && xt<=x+width && yt>y && yt<=y+height) return true;
	return false;
}

public boolean checkHit(int xt, int yt) {
	return checkHit((float)xt, (float)yt);
}

}
