package ixbevik.klondikesolitairehd;

/**
 * The value a float variable had before a move.
 */
public class UndoVarFloat extends UndoStack {
	public String var;
	public float val;
}
