package app.lyrics;

import android.app.Activity;

public class ActivityUtils {
    /**
     * True when the activity is missing, finishing or destroyed, so no window may be shown on it.
     */
    public static boolean isActivityDead(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
