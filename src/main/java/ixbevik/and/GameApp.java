package ixbevik.and;

import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;

/**
 * An App that plays one MaLevel at a time.
 */
public class GameApp extends App {

	public MaLevel level;
	public boolean desktop=false;

	public GameApp(IActivityHandler handler) {
		super(handler);
	}
}
