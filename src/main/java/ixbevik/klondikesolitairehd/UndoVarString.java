package ixbevik.klondikesolitairehd;

/**
 * The value a String variable had before a move.
 */
public class UndoVarString extends UndoStack {
	public String var;
	public String val;
}
