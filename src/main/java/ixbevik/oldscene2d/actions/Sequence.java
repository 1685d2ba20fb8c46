package ixbevik.oldscene2d.actions;

import com.badlogic.gdx.utils.Array;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs its actions one after another. Each gets the target when its turn comes, so it starts from
 * what the ones before it left, and is finished as soon as it is done; the next one starts on the
 * following act.
 */
public class Sequence extends Action {
    protected final Array<Action> actions = new Array<Action>(4);
    protected int currAction;
    protected Actor target;

    static final ActionResetingPool<Sequence> pool = new ActionResetingPool<Sequence>(4, 100) {
        @Override protected Sequence newObject() {
            return new Sequence();
        }
    };

    public static Sequence $(Action... actions) {
        Sequence sequence = pool.obtain();
        sequence.actions.addAll(actions);
        return sequence;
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
        currAction = 0;
        if (actions.size > 0) actions.get(0).setTarget(actor);
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    @Override
    public void act(float delta) {
        if (currAction >= actions.size) return;
        Action action = actions.get(currAction);
        action.act(delta);
        if (action.isDone()) {
            action.finish();
            currAction++;
            if (currAction < actions.size) actions.get(currAction).setTarget(target);
        }
    }

    @Override
    public boolean isDone() {
        return currAction >= actions.size;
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
        Sequence sequence = pool.obtain();
        for (int i = 0; i < actions.size; i++) {
            sequence.actions.add(actions.get(i).copy());
        }
        return sequence;
    }
}
