package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Waits duration act steps and, if given an action, then runs it. The action gets its target only
 * when the wait is over, so it starts from the actor's values at that moment, and it is stepped by
 * whatever part of that act's delta was left: act(1000) after Delay.$(MoveTo.$(x, y, 8), 2)
 * finishes the move at once.
 */
public class Delay extends Action {
    protected float duration;
    protected float taken;
    protected Action action;
    protected Actor target;
    protected boolean started;

    static final ActionResetingPool<Delay> pool = new ActionResetingPool<Delay>(4, 100) {
        @Override protected Delay newObject() {
            return new Delay();
        }
    };

    public static Delay $(float duration) {
        return $(null, duration);
    }

    public static Delay $(Action action, float duration) {
        Delay delay = pool.obtain();
        delay.action = action;
        delay.duration = duration;
        return delay;
    }

    @Override
    public void reset() {
        super.reset();
        action = null;
        target = null;
    }

    @Override
    public void setTarget(Actor actor) {
        target = actor;
        taken = 0;
        started = false;
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    @Override
    public void act(float delta) {
        taken += delta;
        if (action == null || taken < duration) return;
        if (!started) {
            started = true;
            action.setTarget(target);
            action.act(taken - duration);
        } else {
            action.act(delta);
        }
    }

    @Override
    public boolean isDone() {
        return taken >= duration && (action == null || (started && action.isDone()));
    }

    /**
     * Finishes the delayed action first, then this one.
     */
    @Override
    public void finish() {
        if (action != null) action.finish();
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(action == null ? null : action.copy(), duration);
    }
}
