package ixbevik.oldscene2d.interpolators;

import ixbevik.oldscene2d.Interpolator;

/**
 * Starts slowly and speeds up: the fraction is input squared, so halfway through a quarter of the
 * change is done.
 */
public class AccelerateInterpolator implements Interpolator {

    public static AccelerateInterpolator $() {
        return new AccelerateInterpolator();
    }

    @Override
    public float getInterpolation(float input) {
        return input * input;
    }

    @Override
    public Interpolator copy() {
        return $();
    }
}
