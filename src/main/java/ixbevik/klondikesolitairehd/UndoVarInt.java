package ixbevik.klondikesolitairehd;

/**
 * The value a int variable had before a move.
 */
public class UndoVarInt extends UndoStack {
	public String var;
	public int val;
}
