package ixbevik.libese;

import com.badlogic.gdx.Preferences;

/**
 * An object that App.saveValue writes into the preferences under the given key.
 */
public interface MaSaveable {
	void save(Preferences prefs, String key);
}
