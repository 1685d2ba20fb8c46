package ixbevik.oldscene2d;

/**
 * Told when an action it was set on completes.
 */
public interface OnActionCompleted {
    void completed(Action action);
}
