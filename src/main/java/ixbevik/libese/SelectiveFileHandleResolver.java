/*
 * Prefers the packaged internal file when it exists, otherwise returns a local-storage handle,
 * even when that file is missing too.
 */
package ixbevik.libese;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class SelectiveFileHandleResolver implements FileHandleResolver {

	public FileHandle resolve (String filename) {
		FileHandle resolvedFile = Gdx.files.internal(filename);
		if (resolvedFile.exists()) return resolvedFile;
		resolvedFile = Gdx.files.local(filename);
		return resolvedFile;
	}
}
