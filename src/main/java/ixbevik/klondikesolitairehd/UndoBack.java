package ixbevik.klondikesolitairehd;

/**
 * Whether a card lay face down before a move.
 */
public class UndoBack extends UndoStack {
	public int card;
	public boolean back;
}
