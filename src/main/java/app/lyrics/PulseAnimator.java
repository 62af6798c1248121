package app.lyrics;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a view pulsing until stopped: it scales between minScale and maxScale and rocks between
 * -degrees and +degrees, once each way per duration, without end. Each pulse is kept under a key;
 * a new pulse under a key that is running replaces it, and stopPulse with the same key ends it
 * and puts the view back to its normal size and angle.
 */
public class PulseAnimator {

    private static final Map<String, Animator> RUNNING = new HashMap<>();
    private static final Map<String, View> VIEWS = new HashMap<>();

    public static void startPulse(View view, String key, float minScale, float maxScale, float degrees, long duration) {
        stopPulse(key);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", minScale, maxScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", minScale, maxScale);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", -degrees, degrees);
        for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY, rotation}) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, rotation);
        set.setDuration(duration);
        RUNNING.put(key, set);
        VIEWS.put(key, view);
        set.start();
    }

    public static void stopPulse(String key) {
        Animator animator = RUNNING.remove(key);
        View view = VIEWS.remove(key);
        if (animator != null) {
            animator.cancel();
        }
        if (view != null) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotation(0f);
        }
    }
}
