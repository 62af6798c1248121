/*
 * Tracks the most recently created or resumed activity through application lifecycle callbacks. It
 * holds the activity in a WeakReference, so a finished activity can still be garbage collected.
 * init registers the single instance with an Application; until then getCurrentActivity returns
 * null.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity on top, which every SDK request is made with.
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {

    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();

    private WeakReference<Activity> current = new WeakReference<>(null);
    private Application application;

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        // Calling init again with the same app does nothing, so callbacks are not registered
        // twice. A different app has the callbacks moved from the old one to it.
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Null before init, after the tracked activity is destroyed, or once the garbage collector has
     * cleared it.
     */
    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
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
        // Clears only when the destroyed activity is the tracked one, so destroying a background
        // activity keeps the reference to the top one.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
