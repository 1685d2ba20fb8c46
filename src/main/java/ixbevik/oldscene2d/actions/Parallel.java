/*
 * Runs several child actions on one actor at once. setTarget must come before act: it hands the
 * actor to every child and builds one finished flag per child. act then advances only the children
 * still unfinished and finishes each one as it completes. The whole is done when every flag is
 * set, and finish returns it to its pool.
 */
package ixbevik.oldscene2d.actions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs its actions together. Each is finished as soon as it is done, and the whole is done when all
 * of them are.
 */
public class Parallel extends Action {
    protected final Array<Action> actions = new Array<Action>(4);
    protected final BooleanArray finished = new BooleanArray(4);
    protected Actor target;

    static final ActionResetingPool<Parallel> pool = new ActionResetingPool<Parallel>(4, 100) {
        @Override protected Parallel newObject() {
            return new Parallel();
        }
    };

    public static Parallel $(Action... actions) {
        Parallel parallel = pool.obtain();
        parallel.actions.addAll(actions);
        return parallel;
    }

    @Override
    public void reset() {
        super.reset();
        actions.clear();
        target = null;
    }

    @Override
    public void setTarget(Actor actor) {
        target = actor;
        // Clearing first keeps the flags in step with the children when the same Parallel is
        // targeted again.
        finished.clear();
        for (int i = 0; i < actions.size; i++) {
            actions.get(i).setTarget(actor);
            finished.add(false);
        }
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    @Override
    public void act(float delta) {
        for (int i = 0; i < actions.size; i++) {
            // A child is finished once, here, and is never acted again afterwards, since finishing
            // hands the shown action types back to their pools.
            if (finished.get(i)) continue;
            Action action = actions.get(i);
            action.act(delta);
            if (action.isDone()) {
                action.finish();
                finished.set(i, true);
            }
        }
    }

    @Override
    public boolean isDone() {
        // With no flags, as before setTarget or with no children, this returns true.
        for (int i = 0; i < finished.size; i++) {
            if (!finished.get(i)) return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        pool.free(this);
    }

    /**
     * Copies every action, none of them started.
     */
    @Override
    public Action copy() {
        Parallel parallel = pool.obtain();
        for (int i = 0; i < actions.size; i++) {
            parallel.actions.add(actions.get(i).copy());
        }
        return parallel;
    }
}
