// Stands in for the phone's display and GL thread: starts an activity under Robolectric, gives
// libGDX the GL stand-in and a 1280x800 surface, plays frames on the test thread and feeds
// touches and keys to the game's view.
package ixbevik.phone;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PhoneScreen<T extends Activity> {

	public static final int WIDTH = 1280, HEIGHT = 800;

	public final ActivityController<T> controller;
	public final T activity;
	public final AndroidGraphics graphics;

	public PhoneScreen(Class<T> activityClass) {
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) Gdx.graphics;
		graphics.setGL20(PhoneGL.gl20);
		graphics.onSurfaceChanged(PhoneGL.gl10, WIDTH, HEIGHT);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) graphics.onDrawFrame(PhoneGL.gl10);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** Presses at (x1,y1), moves in steps to (x2,y2) and lets go there. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 8; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	/** Holds a key down for a few frames, then lets it go. */
	public void key(int keyCode) {
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames(3);
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(3);
	}
}
