/*
 * A pooled tween of an actor's alpha: $ takes an instance from the pool and stores the clamped
 * goal, setTarget records the start alpha and the gap to the goal, act applies the interpolated
 * fraction of that gap, and finish returns the instance to the pool.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Fades the target's alpha from its value at setTarget to the given one, clamped to 0..1, over
 * duration.
 */
public class FadeTo extends AnimationAction {
    protected float alpha;
    protected float startAlpha;
    protected float deltaAlpha;

    static final ActionResetingPool<FadeTo> pool = new ActionResetingPool<FadeTo>(4, 100) {
        @Override protected FadeTo newObject() {
            return new FadeTo();
        }
    };

    public static FadeTo $(float alpha, float duration) {
        FadeTo action = pool.obtain();
        // A goal of 1.5 fades to 1, and one of -0.2 fades to 0.
        action.alpha = Math.min(Math.max(alpha, 0), 1);
        action.duration = duration;
        action.invDuration = 1 / duration;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        startAlpha = actor.color.a;
        deltaAlpha = alpha - actor.color.a;
    }

    @Override
    public void act(float delta) {
        float percent = createInterpolatedAlpha(delta);
        // The last step sets the goal exactly, so rounding cannot leave it short: start 0.2 and
        // goal 0.8 end at 0.8.
        if (done) {
            target.color.a = alpha;
        } else {
            // Clamped because an interpolator's output may lie outside 0..1.
            target.color.a = Math.min(Math.max(startAlpha + deltaAlpha * percent, 0), 1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        FadeTo action = $(alpha, duration);
        if (interpolator != null) action.setInterpolator(interpolator.copy());
        return action;
    }
}
