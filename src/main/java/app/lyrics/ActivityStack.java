/*
 * Registered as lifecycle callbacks, it keeps weak references to activities in creation or resume
 * order. onActivityCreated and onActivityResumed move an activity to the end, onActivityDestroyed
 * takes it out, and getTopActivity returns the last entry that is still reachable. All list access
 * is synchronized on the instance.
 */
package app.lyrics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, fed by the activity lifecycle. The top activity is the one most
 * recently created or resumed that is not yet destroyed.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Weak references leave finished activities collectable; cleared entries are pruned whenever
     * remove runs.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private Application application;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Starts following the activities of this application; those of an earlier one are dropped.
     */
    public synchronized void register(Application app) {
        // Unregistering the previous application first stops two applications from feeding the
        // same list.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        activities.clear();
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getTopActivity() {
        // Walks from the end and skips cleared references; returns null when none remain.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    private synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            // Cleared references are dropped in the same pass as the matching activity.
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    private synchronized void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list once, so resuming an older activity moves
        // it to the top instead of adding it again.
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
