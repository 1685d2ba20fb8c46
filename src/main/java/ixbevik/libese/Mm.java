package ixbevik.libese;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class Mm {

	public static final boolean debug = false;
	public static final boolean logFPS = false;

	// global to-do queue, shared by all instances
	public static MsiToDo todo = new MsiToDo();

	public static void addToDo(String s) {
		addToDo(s,null);
	}

	/**
	 * Command and payload go into parallel lists, so they keep matching indexes.
	 */
	public static void addToDo(String s, Object o) {
		todo.add(s,o);
	}

	public static final boolean hackSolveLevel = false;
	public static final boolean hackClear = false;


	public static final float floatOffValue = -100000f;
	public static final int intOffValuePlus = 100000;

	public static final boolean hack = false;
	protected GL20 gl = null;
	protected Matrix4 viewMatrix = new Matrix4();
	protected Matrix4 transformMatrix = new Matrix4();
	public AssetManager manager;
	public Stage stage;

	public long frame =0;

	protected SpriteBatch spriteBatch = new SpriteBatch();
	public App app;

	public Mm(App a) {
		super();
		this.app = a;
	}

	/* app width without the horizontal padding on both sides */
	public float fullWidth() {
		return (App.width-App.px*2);
	}

	/* app height without the vertical padding on both sides */
	public float fullHeight() {
		return (App.height-App.py*2);
	}

	/**
	 * Only records the frame number; delta is unused here.
	 */
	public void update(long frame, int delta) {
		this.frame = frame;
	}

	public void execute(Object o, String s) {
		execute(o,s,0);
	}

	public void execute(Object o, String s, int i) {
	}

	/**
	 * Sends a touch down, then releases pointer 1 and pointer 0 with different buttons at the
	 * origin, letting the stage act after each event so pressed states clear.
	 */
	public void unTouch() { //reset touch
		if ( stage == null ) return;
		stage.touchDown(0,0,1,1);
		stage.act(1);
		stage.touchUp(0,0,1,1);
		stage.act(1);
		stage.touchUp(0,0,0,1);
		stage.act(1);
		stage.touchUp(0,0,0,0);
		stage.act(1);
	}

	public String gl(String key) {
		return key;
	}

	public boolean isFinished() {
		return false;
	}
	public void render() { }
	public void pause() { }
	public void resume()  { }
	public void dispose() { }

	public String next() { return null; }
	public void partialResume() {}
}
