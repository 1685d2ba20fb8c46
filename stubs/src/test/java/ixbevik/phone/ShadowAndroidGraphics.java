// Stands in for the phone's GL and display: a Robolectric shadow of libGDX's AndroidGraphics.
// Robolectric has no EGL, so the check for OpenGL ES 2.0 always passes here; PhoneScreen plays
// the GL thread.
package ixbevik.phone;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
