package ixbevik.oldscene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * A node of the scene graph: a box placed in its parent's coordinates, scaled and rotated about
 * its origin, and the actions that animate it. The base class draws nothing.
 */
public class Actor {
    public String name;
    public Group parent;

    public float x;
    public float y;
    public float width;
    public float height;
    public float originX;
    public float originY;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation;
    public final Color color = new Color(1, 1, 1, 1);
    public boolean visible = true;
    public boolean touchable = true;

    protected final Array<Action> actions = new Array<Action>(4);

    public Actor() {
    }

    public Actor(String name) {
        this.name = name;
    }

    public void draw(Batch batch, float parentAlpha) {
    }

    /**
     * Steps every action by delta. An action that is done afterwards is dropped and then
     * finished, which fires its listener and returns it to its pool.
     */
    public void act(float delta) {
        for (int i = 0; i < actions.size; i++) {
            Action action = actions.get(i);
            action.act(delta);
            if (action.isDone()) {
                // The action itself may have cleared or added actions, so it is looked up again.
                int index = actions.indexOf(action, true);
                if (index != -1) {
                    actions.removeIndex(index);
                    if (index <= i) i--;
                }
                action.finish();
            }
        }
    }

    /**
     * Attaches the action and makes this actor its target, so it starts from the current values.
     */
    public void action(Action action) {
        action.setTarget(this);
        actions.add(action);
    }

    public void clearActions() {
        actions.clear();
    }

    /**
     * Takes this actor out of its parent, if it has one.
     */
    public void remove() {
        if (parent != null) parent.removeActor(this);
    }

    /**
     * Returns this actor if the point, in its own coordinates, lies inside its box.
     */
    public Actor hit(float x, float y) {
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    /**
     * Called with the point in this actor's coordinates when a touch lands on it. Returns true as
     * the actor takes the touch.
     */
    public boolean touchDown(float x, float y, int pointer) {
        return true;
    }

    /**
     * Called when the touch that landed on this actor is lifted.
     */
    public void touchUp(float x, float y, int pointer) {
    }

    /**
     * Turns a point in the parent's coordinates into this actor's own, undoing its position,
     * rotation and scale about the origin.
     */
    public Vector2 parentToLocalCoordinates(Vector2 point) {
        float dx = point.x - x - originX;
        float dy = point.y - y - originY;
        if (rotation != 0) {
            float cos = MathUtils.cosDeg(rotation);
            float sin = MathUtils.sinDeg(rotation);
            float tx = dx * cos + dy * sin;
            dy = -dx * sin + dy * cos;
            dx = tx;
        }
        point.x = dx / scaleX + originX;
        point.y = dy / scaleY + originY;
        return point;
    }

    /**
     * Turns a point in stage coordinates into this actor's own, through every parent.
     */
    public Vector2 stageToLocalCoordinates(Vector2 point) {
        if (parent != null) parent.stageToLocalCoordinates(point);
        return parentToLocalCoordinates(point);
    }
}
