package ixbevik.klondikesolitairehd;

/**
 * The place a card lay on before a move.
 */
public class UndoMove extends UndoStack {
	public int card;
	public String olddeck;
}
