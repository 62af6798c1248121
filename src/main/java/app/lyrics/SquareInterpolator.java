package app.lyrics;

import android.animation.TimeInterpolator;

/**
 * Starts slowly and speeds up: t squared.
 */
public class SquareInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input;
    }
}
