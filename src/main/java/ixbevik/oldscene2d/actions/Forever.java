package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs an action over and over and is never done; only clearing the actor's actions stops it. Each
 * round runs a fresh copy of the given action, targeted when the round starts.
 */
public class Forever extends Action {
    protected Action action;
    protected Action current;
    protected Actor target;

    static final ActionResetingPool<Forever> pool = new ActionResetingPool<Forever>(4, 100) {
        @Override protected Forever newObject() {
            return new Forever();
        }
    };

    public static Forever $(Action action) {
        Forever forever = pool.obtain();
        forever.action = action;
        return forever;
    }

    @Override
    public void reset() {
        super.reset();
        action = null;
        current = null;
        target = null;
    }

    @Override
    public void setTarget(Actor actor) {
        target = actor;
        current = action.copy();
        current.setTarget(actor);
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    @Override
    public void act(float delta) {
        current.act(delta);
        if (current.isDone()) {
            current.finish();
            current = action.copy();
            current.setTarget(target);
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(action.copy());
    }
}
