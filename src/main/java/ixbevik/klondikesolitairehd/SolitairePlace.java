/*
 * Holds one pile: its position and size, the cards on it, an optional background element and the
 * scale its cards ease towards. It can save or load its geometry and draw itself.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.HashMap;

import ixbevik.and.MaElement;

public class SolitairePlace {
	public int px;
	public int py;
	public int width=1;
	public int height=1;
	public Float miny=0f;
	public int poswidth=1;
	public int posheight=1;
	public String back;
	public Float scale=1f;
	
	String onclick="";
	String ondoubleclick="";
	String onmove="";
	String ondrop="";
	String ontake="";
	float divider=1f;
	MaElement placeback;
	
	public Float posx;
	public Float posy;
	public String type;
	
	float xm;
	float ym;
	
	float xmback;
	float ymback;
	
	public ArrayList<SolitaireCard> cards = new ArrayList<SolitaireCard>();

	public SolitairePlace() {
	
	}
	
	
	/**
	 * Saves geometry under name+"Z…" keys and the cards under consecutive indices from i. It
	 * returns the next free index so calls can be chained: starting at 0 with 3 cards returns 3.
	 */
	public int saveState(HashMap<String,?> map,String name,int i){
		((HashMap) map).put(name+"Zpx", px);
		((HashMap) map).put(name+"Zpy", py);
		((HashMap) map).put(name+"Zwidth", width);
		((HashMap) map).put(name+"Zheight", height);
		((HashMap) map).put(name+"Zminy", miny);
		
		
		for(SolitaireCard card:cards){
			
			card.saveState(map, i);
			i++;
			
		}
		return i;
	}
	
	/**
	 * Restores only the geometry; cards are not read here.
	 */
	public void loadState(Preferences prefs,String name){
		px=prefs.getInteger(name+"Zpx",px);
		py=prefs.getInteger(name+"Zpy",py);
		width=prefs.getInteger(name+"Zwidth",width);
		height=prefs.getInteger(name+"Zheight",height);
		miny=prefs.getFloat(name+"Zminy",miny);

	}


	public void draw(SpriteBatch spriteBatch, boolean force) {
		
		// The background is drawn only when the pile is empty or force is set.
		if(placeback!=null) if(cards.size()<1||force){
			placeback.draw(spriteBatch, 1f);
		}
		if(cards.size()>0) for(SolitaireCard card:cards){
			if(card.element!=null) {
				// ease the card scale towards the place scale
				if(card.element.scaleX!=scale) card.element.scaleX+=(scale-card.element.scaleX)/10f;
				if(card.element.scaleY!=scale) card.element.scaleY+=(scale-card.element.scaleY)/10f;
				card.element.draw(spriteBatch, 1f);
			}

		}
	}

	public boolean hit(float x, float y) {
	// An empty "onecard" place never registers a hit; type must be set before calling.
	if(type.equals("onecard") && cards.size()==0) return false;
	// height/posheight is integer division. With py=100, height=300 and posheight=3, y must lie
	// strictly between -100 and 200.
	if(x>px && x<=px+width) if(y<py+height/posheight && y>py-height+height/posheight) return true;
	return false;
	}

	public boolean hit(int x, int y) {
		return hit((float)x,(float)y);
	}


	
	
}
