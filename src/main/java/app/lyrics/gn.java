package app.lyrics;

import android.app.Activity;

import java.util.List;

/**
 * {@link GuideController} under short names: b() removes the guide.
 */
public class gn extends GuideController {

    gn(Activity activity, String label, boolean alwaysShow, List<GuidePageSpec> pages, GuideStateListener listener) {
        super(activity, label, alwaysShow, pages, listener);
    }

    public void b() {
        remove();
    }
}
