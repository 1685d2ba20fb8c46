package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs an action times times in a row. The given action is kept as a pattern: each round runs a
 * fresh copy of it, targeted when the round starts, so it begins from where the last round left the
 * actor.
 */
public class Repeat extends Action {
    protected Action action;
    protected Action current;
    protected int times;
    protected int finishedTimes;
    protected Actor target;

    static final ActionResetingPool<Repeat> pool = new ActionResetingPool<Repeat>(4, 100) {
        @Override protected Repeat newObject() {
            return new Repeat();
        }
    };

    public static Repeat $(Action action, int times) {
        Repeat repeat = pool.obtain();
        repeat.action = action;
        repeat.times = times;
        return repeat;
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
        finishedTimes = 0;
        current = action.copy();
        current.setTarget(actor);
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    @Override
    public void act(float delta) {
        if (finishedTimes >= times) return;
        current.act(delta);
        if (current.isDone()) {
            current.finish();
            finishedTimes++;
            if (finishedTimes < times) {
                current = action.copy();
                current.setTarget(target);
            }
        }
    }

    @Override
    public boolean isDone() {
        return finishedTimes >= times;
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(action.copy(), times);
    }
}
