/*
 * A pooled tween that moves an actor by a fixed offset: setTarget records the position at that
 * moment, act sets start plus the interpolated fraction of the offset, and finish returns the
 * instance to the pool.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Moves the target by (x, y) from where it is at setTarget over duration.
 */
public class MoveBy extends AnimationAction {
    protected float x;
    protected float y;
    protected float startX;
    protected float startY;

    static final ActionResetingPool<MoveBy> pool = new ActionResetingPool<MoveBy>(4, 100) {
        @Override protected MoveBy newObject() {
            return new MoveBy();
        }
    };

    public static MoveBy $(float x, float y, float duration) {
        MoveBy action = pool.obtain();
        action.x = x;
        action.y = y;
        action.duration = duration;
        action.invDuration = 1 / duration;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        startX = actor.x;
        startY = actor.y;
    }

    @Override
    public void act(float delta) {
        float alpha = createInterpolatedAlpha(delta);
        // With start (100, 50), offset (20, -10) and half the time gone linearly, the actor sits
        // at (110, 45); the last step's fraction of 1 lands it on (120, 40).
        target.x = startX + x * alpha;
        target.y = startY + y * alpha;
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        MoveBy action = $(x, y, duration);
        if (interpolator != null) action.setInterpolator(interpolator.copy());
        return action;
    }
}
