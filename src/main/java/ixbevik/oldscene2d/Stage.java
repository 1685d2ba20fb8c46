package ixbevik.oldscene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * The root of a scene: a group of actors seen through an orthographic camera and drawn with one
 * sprite batch. As an InputProcessor it sends a touch to the topmost visible, touchable actor under
 * it, which getLastTouchedChild then returns.
 */
public class Stage implements InputProcessor {
    private final Group root = new Group();
    private final OrthographicCamera camera;
    private final SpriteBatch batch;
    private final boolean ownsBatch;

    private Actor lastTouchedChild;
    /**
     * The actor each pointer went down on, so its touchUp reaches the same actor.
     */
    private final Actor[] touchFocus = new Actor[20];

    private final Vector3 tmp = new Vector3();
    private final Vector2 point = new Vector2();
    private final Vector2 local = new Vector2();

    public Stage(float width, float height, boolean stretch) {
        this(width, height, stretch, new SpriteBatch(), true);
    }

    /**
     * The batch stays the caller's: dispose leaves it alone.
     */
    public Stage(float width, float height, boolean stretch, SpriteBatch batch) {
        this(width, height, stretch, batch, false);
    }

    /**
     * With stretch the camera shows exactly width x height. Without it, one side is widened so the
     * view has the screen's shape and nothing is distorted: for 1280x800 on a 2:1 screen the view
     * is 1600x800. The camera is centred on that view, so translating it by the negative margin
     * ((1280-1600)/2 = -160) centres the 1280x800 area on the screen.
     */
    private Stage(float width, float height, boolean stretch, SpriteBatch batch, boolean ownsBatch) {
        float viewportWidth = width;
        float viewportHeight = height;
        if (!stretch) {
            float screenAspect = (float)Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
            if (screenAspect >= width / height) {
                viewportWidth = height * screenAspect;
            } else {
                viewportHeight = width / screenAspect;
            }
        }
        camera = new OrthographicCamera(viewportWidth, viewportHeight);
        camera.position.set(viewportWidth / 2, viewportHeight / 2, 0);
        camera.update();
        this.batch = batch;
        this.ownsBatch = ownsBatch;
    }

    public void act(float delta) {
        root.act(delta);
    }

    public void draw() {
        camera.update();
        if (!root.visible) return;
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        root.draw(batch, 1);
        batch.end();
    }

    public void dispose() {
        if (ownsBatch) batch.dispose();
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    public void removeActor(Actor actor) {
        root.removeActor(actor);
    }

    public void clear() {
        root.clear();
    }

    public Array<Actor> getActors() {
        return root.getActors();
    }

    public Array<Group> getGroups() {
        return root.getGroups();
    }

    public Camera getCamera() {
        return camera;
    }

    public SpriteBatch getSpriteBatch() {
        return batch;
    }

    /**
     * The actor the last touchDown landed on, or null if it hit none.
     */
    public Actor getLastTouchedChild() {
        return lastTouchedChild;
    }

    /**
     * Turns a screen point (y pointing down) into stage coordinates through the camera, over the
     * whole screen.
     */
    public void toStageCoordinates(int x, int y, Vector2 out) {
        camera.update();
        camera.unproject(tmp.set(x, y, 0), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        out.x = tmp.x;
        out.y = tmp.y;
    }

    /**
     * Returns true if the touch landed on an actor that took it.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        toStageCoordinates(screenX, screenY, point);
        Actor hit = root.hit(point.x, point.y);
        lastTouchedChild = hit;
        touchFocus[pointer] = null;
        if (hit == null) return false;
        hit.stageToLocalCoordinates(local.set(point));
        if (!hit.touchDown(local.x, local.y, pointer)) return false;
        touchFocus[pointer] = hit;
        return true;
    }

    /**
     * Sends the release to the actor this pointer went down on. Returns false if there was none.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Actor actor = touchFocus[pointer];
        if (actor == null) return false;
        touchFocus[pointer] = null;
        toStageCoordinates(screenX, screenY, point);
        actor.stageToLocalCoordinates(local.set(point));
        actor.touchUp(local.x, local.y, pointer);
        return true;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
