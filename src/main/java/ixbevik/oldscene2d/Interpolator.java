package ixbevik.oldscene2d;

/**
 * Maps the elapsed fraction of an animation (0..1) to the fraction of the change applied.
 */
public interface Interpolator {
    float getInterpolation(float input);

    /**
     * A new interpolator of the same kind, so two actions do not share one.
     */
    Interpolator copy();
}
