package app.lyrics;

import android.view.View;

/**
 * Told when a guide page's layout has been inflated into the overlay, to fill in its views.
 */
public interface GuideLayoutListener {

    void onLayoutInflated(View view, GuideController controller);
}
