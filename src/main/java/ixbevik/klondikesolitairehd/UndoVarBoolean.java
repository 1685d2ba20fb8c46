package ixbevik.klondikesolitairehd;

/**
 * The value a boolean variable had before a move.
 */
public class UndoVarBoolean extends UndoStack {
	public String var;
	public boolean val;
}
