package app.lyrics;

import android.animation.TimeInterpolator;

/**
 * The mirror of SquareInterpolator: starts fast and slows down, 1 - (1 - t) squared.
 */
public class ReciprocalInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return 1 - (1 - input) * (1 - input);
    }
}
