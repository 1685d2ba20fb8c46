/*
 * Base for an action bound to an Actor target, with an optional completion listener that is
 * notified when the action ends.
 */
package ixbevik.oldscene2d;

public abstract class Action {
    public abstract boolean isDone();
    public abstract void act(float delta);

    public void reset() {
        listener = null;
    }

    protected OnActionCompleted listener = null;

    public void finish(){
        if(listener!=null) listener.completed(this);
    }

    /**
     * Unlike finish, this clears the listener after calling it, so a second call notifies nobody.
     */
    public void callActionCompletedListener(){
        if(listener!=null)listener.completed(this);
        listener = null;
    }

    public abstract Action copy();
    public Action setCompletionListener(OnActionCompleted listener){ this.listener = listener; return this; }

    public OnActionCompleted getCompletionListener() {
        return listener;
    }

    public abstract Actor getTarget();
    public abstract void setTarget(Actor target);
}
