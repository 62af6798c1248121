package app.lyrics;

import android.os.SystemClock;

/**
 * Drops repeated taps. A tap counts as rapid when it comes less than {@link #INTERVAL_MS} after
 * the last tap that was let through: for any view with the argument-less checks, for the same
 * view with the check keyed by view id.
 */
public class ClickThrottle {

    public static final long INTERVAL_MS = 500;

    private static long lastClickTime;
    private static int lastViewId;
    private static long lastViewClickTime;

    public static synchronized boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && isWithinInterval(now - lastClickTime)) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isRapidClick();
    }

    public static synchronized boolean isRapidClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        if (lastViewClickTime != 0 && viewId == lastViewId && isWithinInterval(now - lastViewClickTime)) {
            return true;
        }
        lastViewId = viewId;
        lastViewClickTime = now;
        return false;
    }

    private static boolean isWithinInterval(long gap) {
        return gap >= 0 && gap < INTERVAL_MS;
    }
}
