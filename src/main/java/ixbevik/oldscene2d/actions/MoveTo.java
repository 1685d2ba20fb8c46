/*
 * Moves an actor in a straight line to a fixed point. $ takes a pooled instance and stores the
 * goal and duration. setTarget records the start and the distance left, act places the actor along
 * that distance each step, and finish returns the instance to the pool for $ to hand out again.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Moves the target from where it is at setTarget to (x, y) over duration.
 */
public class MoveTo extends AnimationAction {
    protected float x;
    protected float y;
    protected float startX;
    protected float startY;
    protected float deltaX;
    protected float deltaY;

    static final ActionResetingPool<MoveTo> pool = new ActionResetingPool<MoveTo>(4, 100) {
        @Override protected MoveTo newObject() {
            return new MoveTo();
        }
    };

    public static MoveTo $(float x, float y, float duration) {
        MoveTo action = pool.obtain();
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
        // Measured from the actor's position when it is targeted, so one action can cover any
        // distance. For example, an actor at (10, 20) with goal (50, 20) gets deltaX 40, and alpha
        // 0.5 puts it at x 30.
        deltaX = x - actor.x;
        deltaY = y - actor.y;
    }

    @Override
    public void act(float delta) {
        float alpha = createInterpolatedAlpha(delta);
        if (done) {
            target.x = x;
            target.y = y;
        } else {
            target.x = startX + deltaX * alpha;
            target.y = startY + deltaY * alpha;
        }
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        MoveTo action = $(x, y, duration);
        if (interpolator != null) action.setInterpolator(interpolator.copy());
        return action;
    }
}
