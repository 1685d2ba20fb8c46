package ixbevik.oldscene2d;

/**
 * Base of the actions that tween an actor over duration act steps. Subclasses read their start
 * values in setTarget and apply createInterpolatedAlpha's fraction in act.
 */
public abstract class AnimationAction extends Action {
    protected float duration;
    /**
     * 1 / duration, set by the factories.
     */
    protected float invDuration;
    protected float taken;
    protected boolean done;
    protected Actor target;
    /**
     * Null means linear.
     */
    protected Interpolator interpolator;

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    /**
     * Starts the tween on actor from the beginning; subclasses call it before reading their start
     * values.
     */
    @Override
    public void setTarget(Actor actor) {
        target = actor;
        taken = 0;
        done = false;
    }

    /**
     * Returns this for chaining.
     */
    public AnimationAction setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public void reset() {
        super.reset();
        interpolator = null;
        target = null;
    }

    /**
     * Adds delta to the time taken and returns the fraction of the change to apply, 0..1 through
     * the interpolator. Once taken reaches duration, done is set and 1 is returned: with duration
     * 10, five steps of 1 give 0.5 (linear) and the tenth gives 1.
     */
    protected float createInterpolatedAlpha(float delta) {
        taken += delta;
        if (taken >= duration) {
            taken = duration;
            done = true;
            return 1;
        }
        float alpha = taken * invDuration;
        if (interpolator == null) return alpha;
        return interpolator.getInterpolation(alpha);
    }
}
