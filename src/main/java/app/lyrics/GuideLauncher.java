/*
 * A fluent builder for a guide overlay. with() starts one for an activity, and the setters and
 * addPage gather the label, the alwaysShow flag, the pages and the listener. show() then passes
 * all of them to a new GuideController and shows it.
 */
package app.lyrics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide overlay over an activity and shows it. A guide with a label is shown once per
 * label unless alwaysShow is set.
 */
public class GuideLauncher {

    protected final Activity activity;
    protected String label;
    protected boolean alwaysShow;
    protected final List<GuidePageSpec> pages = new ArrayList<>();
    protected GuideStateListener stateListener;

    protected GuideLauncher(Activity activity) {
        this.activity = activity;
    }

    public static GuideLauncher with(Activity activity) {
        return new GuideLauncher(activity);
    }

    public GuideLauncher setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideLauncher alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public GuideLauncher addPage(GuidePageSpec page) {
        pages.add(page);
        return this;
    }

    public GuideLauncher setStateListener(GuideStateListener listener) {
        this.stateListener = listener;
        return this;
    }

    /**
     * Each call builds a separate controller from the settings as they are now, shows it and
     * returns it.
     */
    public GuideController show() {
        GuideController controller = createController();
        controller.show();
        return controller;
    }

    /**
     * This is protected and overridable; show() uses whatever controller this returns.
     */
    protected GuideController createController() {
        return new GuideController(activity, label, alwaysShow, pages, stateListener);
    }
}
