package ixbevik.libese;

/**
 * The game an App is. isByEwa tells which publisher's store page App.getMarketUrlIxbevik opens.
 */
public enum Games {
	NotSet;

	public boolean isByEwa() {
		return false;
	}
}
