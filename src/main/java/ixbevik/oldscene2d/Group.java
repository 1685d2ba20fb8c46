package ixbevik.oldscene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * An actor holding other actors. Children live in the group's coordinates: the group's position,
 * its scale about the origin and its rotation apply to all of them, and its alpha multiplies
 * theirs. Children added later are drawn on top and hit first.
 */
public class Group extends Actor {
    protected final SnapshotArray<Actor> children = new SnapshotArray<Actor>(true, 16, Actor.class);
    protected final Array<Group> groups = new Array<Group>(true, 4, Group.class);

    private final Affine2 localTransform = new Affine2();
    private final Matrix4 localMatrix = new Matrix4();
    private final Matrix4 oldTransform = new Matrix4();
    private final Matrix4 transform = new Matrix4();
    private final Vector2 point = new Vector2();

    public Group() {
    }

    public Group(String name) {
        super(name);
    }

    /**
     * Acts on the group's own actions, then on every child. A child removed meanwhile still acts
     * in this step.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        Actor[] actors = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            actors[i].act(delta);
        }
        children.end();
    }

    /**
     * Draws the visible children through the group's transform, which is put on the batch on top
     * of the one it has and restored afterwards.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        parentAlpha *= color.a;
        localTransform.setToTrnRotScl(x + originX, y + originY, rotation, scaleX, scaleY);
        if (originX != 0 || originY != 0) localTransform.translate(-originX, -originY);
        localMatrix.set(localTransform);
        oldTransform.set(batch.getTransformMatrix());
        batch.setTransformMatrix(transform.set(oldTransform).mul(localMatrix));
        Actor[] actors = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = actors[i];
            if (child.visible) child.draw(batch, parentAlpha);
        }
        children.end();
        batch.setTransformMatrix(oldTransform);
    }

    /**
     * Returns the topmost visible, touchable actor under the point, which is in the group's own
     * coordinates. Groups are searched down to their leaves, and the group itself is never
     * returned.
     */
    @Override
    public Actor hit(float x, float y) {
        Actor[] actors = children.items;
        for (int i = children.size - 1; i >= 0; i--) {
            Actor child = actors[i];
            if (!child.visible || !child.touchable) continue;
            child.parentToLocalCoordinates(point.set(x, y));
            Actor hit = child.hit(point.x, point.y);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * Adds the actor on top of the others, taking it out of any group it was in.
     */
    public void addActor(Actor actor) {
        actor.remove();
        children.add(actor);
        if (actor instanceof Group) groups.add((Group)actor);
        actor.parent = this;
    }

    public void removeActor(Actor actor) {
        if (children.removeValue(actor, true)) {
            if (actor instanceof Group) groups.removeValue((Group)actor, true);
            actor.parent = null;
        }
    }

    /**
     * Removes every child.
     */
    public void clear() {
        for (int i = 0; i < children.size; i++) {
            children.get(i).parent = null;
        }
        children.clear();
        groups.clear();
    }

    /**
     * All children, groups included, bottom first.
     */
    public Array<Actor> getActors() {
        return children;
    }

    /**
     * The children that are groups.
     */
    public Array<Group> getGroups() {
        return groups;
    }
}
