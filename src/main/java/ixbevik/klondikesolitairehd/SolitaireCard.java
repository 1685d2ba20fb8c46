/*
 * Holds one card's value, colour, face-down flag, deck and drawn element, and saves or loads them
 * under keys built from an index.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public class SolitaireCard {
	int id;
	public int value=-1;
	public int colour=-1;
	public String vc="empty";
	public boolean back=false;
	public boolean requiresAnimating=false;
	public int delay=0;
	public int speed=8;
	public String deck;
	
	SolElement element;
	
	public SolitaireCard() {
	
	}
	
	/**
	 * Colours 0 and 3 count as red and 1 and 2 as black; the unset -1 is neither.
	 */
	public boolean isRed(){
		return (colour==0 || colour==3);
	}
	
	public boolean isBlack(){
		return (colour==1 || colour==2);
	}
	
	
	/**
	 * Keys carry the index: with i=4 they are "card4", "c4value", "c4colour", "c4vc", "c4back" and
	 * "c4deck".
	 */
	public void saveState(HashMap<String,?> map,Integer i){
		((HashMap) map).put("card"+i, id);
		((HashMap) map).put("c"+i+"value", value);
		((HashMap) map).put("c"+i+"colour", colour);
		((HashMap) map).put("c"+i+"vc", vc);
		((HashMap) map).put("c"+i+"back", back);
		((HashMap) map).put("c"+i+"deck", deck);
	}
	
	/**
	 * Each current value is the default, so a missing key leaves that field unchanged.
	 */
	public void loadState(Preferences prefs,Integer i){
		id=prefs.getInteger("card"+i,id);
		value=prefs.getInteger("c"+i+"value",value);
		colour=prefs.getInteger("c"+i+"colour",colour);
		vc=prefs.getString("c"+i+"vc",vc);
		back=prefs.getBoolean("c"+i+"back",back);
		deck=prefs.getString("c"+i+"deck",deck);
	}
}
