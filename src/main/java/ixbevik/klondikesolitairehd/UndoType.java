package ixbevik.klondikesolitairehd;

/**
 * The kinds of undo entries; varstackend marks the start of one undo group.
 */
public enum UndoType {
	varstackend, varint, varboolean, varstring, varfloat, varback, varmove
}
