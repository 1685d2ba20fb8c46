/*
 * Turns an actor by a relative angle. setTarget notes the rotation it starts from, each act sets
 * start plus the full turn times the interpolated alpha, and finish returns the pooled instance.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Turns the target by the given degrees from its rotation at setTarget over duration.
 */
public class RotateBy extends AnimationAction {
    protected float rotation;
    protected float startRotation;

    static final ActionResetingPool<RotateBy> pool = new ActionResetingPool<RotateBy>(4, 100) {
        @Override protected RotateBy newObject() {
            return new RotateBy();
        }
    };

    public static RotateBy $(float rotation, float duration) {
        RotateBy action = pool.obtain();
        action.rotation = rotation;
        action.duration = duration;
        action.invDuration = 1 / duration;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        startRotation = actor.rotation;
    }

    @Override
    public void act(float delta) {
        float alpha = createInterpolatedAlpha(delta);
        // The angle is always computed from the start, not from the current rotation, so steps
        // don't add up: start 30, turn 90 and alpha 0.5 give 75.
        target.rotation = startRotation + rotation * alpha;
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        RotateBy action = $(rotation, duration);
        if (interpolator != null) action.setInterpolator(interpolator.copy());
        return action;
    }
}
