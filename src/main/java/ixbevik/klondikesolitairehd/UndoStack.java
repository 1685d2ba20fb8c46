/*
 * Pairs an UndoType with a save method that takes preferences and an index.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Preferences;

public class UndoStack {

	public UndoType type;

	public UndoStack() {
	}
	
	public void saveState(Preferences prefs,int i){
		
	}
}
