/*
 * Turns an actor to an absolute angle. setTarget stores the start and the difference to the goal,
 * act interpolates across that difference, and once done it writes the goal itself. finish returns
 * the instance to its pool for $ to hand out again.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;

/**
 * Turns the target from its rotation at setTarget to the given angle in degrees over duration.
 */
public class RotateTo extends AnimationAction {
    protected float rotation;
    protected float startRotation;
    protected float deltaRotation;

    static final ActionResetingPool<RotateTo> pool = new ActionResetingPool<RotateTo>(4, 100) {
        @Override protected RotateTo newObject() {
            return new RotateTo();
        }
    };

    public static RotateTo $(float rotation, float duration) {
        RotateTo action = pool.obtain();
        action.rotation = rotation;
        action.duration = duration;
        action.invDuration = 1 / duration;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        startRotation = actor.rotation;
        // Plain subtraction with no wrapping, so going from 350 to 10 turns the actor back 340
        // degrees rather than forward 20.
        deltaRotation = rotation - actor.rotation;
    }

    @Override
    public void act(float delta) {
        float alpha = createInterpolatedAlpha(delta);
        // On the last step the goal is set directly, so the end angle does not depend on the
        // alpha.
        if (done) {
            target.rotation = rotation;
        } else {
            target.rotation = startRotation + deltaRotation * alpha;
        }
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        RotateTo action = $(rotation, duration);
        if (interpolator != null) action.setInterpolator(interpolator.copy());
        return action;
    }
}
