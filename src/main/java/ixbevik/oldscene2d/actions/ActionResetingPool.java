package ixbevik.oldscene2d.actions;

import com.badlogic.gdx.utils.Pool;

import ixbevik.oldscene2d.Action;

/**
 * A pool of actions that resets each action as it hands it out, so a reused action starts without
 * the listener and state of its last use.
 */
public abstract class ActionResetingPool<T extends Action> extends Pool<T> {

    public ActionResetingPool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    @Override
    public T obtain() {
        T action = super.obtain();
        action.reset();
        return action;
    }
}
