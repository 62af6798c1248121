package app.lyrics;

import android.app.Activity;

/**
 * {@link GuideLauncher} under short names: gl.a(activity) starts a guide; a(label), a(page),
 * a(alwaysShow), a(listener) set it up and a() shows it.
 */
public class gl extends GuideLauncher {

    private gl(Activity activity) {
        super(activity);
    }

    public static gl a(Activity activity) {
        return new gl(activity);
    }

    public gl a(String label) {
        setLabel(label);
        return this;
    }

    public gl a(gx page) {
        addPage(page);
        return this;
    }

    public gl a(boolean alwaysShow) {
        alwaysShow(alwaysShow);
        return this;
    }

    public gl a(final gt listener) {
        setStateListener(new GuideStateListener() {
            @Override
            public void onShown(GuideController controller) {
                listener.a((gn) controller);
            }

            @Override
            public void onRemoved(GuideController controller) {
                listener.b((gn) controller);
            }
        });
        return this;
    }

    public gn a() {
        return (gn) show();
    }

    @Override
    protected GuideController createController() {
        return new gn(activity, label, alwaysShow, pages, stateListener);
    }
}
