/*
 * Scales an actor to absolute x and y factors. $ takes a pooled instance and stores goal and
 * duration, and setTarget captures the current scale and the change still needed. act interpolates
 * both axes together until done, when the goals are written directly, and finish hands the
 * instance back to the pool.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Scales the target from its scale at setTarget to (scaleX, scaleY) over duration.
 */
public class ScaleTo extends AnimationAction {
    protected float scaleX;
    protected float scaleY;
    protected float startScaleX;
    protected float startScaleY;
    protected float deltaScaleX;
    protected float deltaScaleY;

    static final ActionResetingPool<ScaleTo> pool = new ActionResetingPool<ScaleTo>(4, 100) {
        @Override protected ScaleTo newObject() {
            return new ScaleTo();
        }
    };

    public static ScaleTo $(float scaleX, float scaleY, float duration) {
        ScaleTo action = pool.obtain();
        action.scaleX = scaleX;
        action.scaleY = scaleY;
        action.duration = duration;
        // A duration of 0 gives an infinite invDuration under float division rather than an
        // exception.
        action.invDuration = 1 / duration;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        startScaleX = actor.scaleX;
        startScaleY = actor.scaleY;
        // For example, scale 1 towards 3 gives a change of 2, so alpha 0.25 sets 1.5; each axis
        // moves independently.
        deltaScaleX = scaleX - actor.scaleX;
        deltaScaleY = scaleY - actor.scaleY;
    }

    @Override
    public void act(float delta) {
        float alpha = createInterpolatedAlpha(delta);
        if (done) {
            target.scaleX = scaleX;
            target.scaleY = scaleY;
        } else {
            target.scaleX = startScaleX + deltaScaleX * alpha;
            target.scaleY = startScaleY + deltaScaleY * alpha;
        }
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        ScaleTo action = $(scaleX, scaleY, duration);
        if (interpolator != null) action.setInterpolator(interpolator.copy());
        return action;
    }
}
