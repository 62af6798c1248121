package app.lyrics;

import android.view.View;

/**
 * Sets a view's background from a drawable resource. A view that is missing or a drawable that
 * cannot be loaded leaves the background as it was. setBackground and applyBackground are the
 * same call.
 */
public class ViewUtils {

    public static void setBackgroundSafely(View view, int drawableRes) {
        if (view == null) {
            return;
        }
        try {
            view.setBackgroundResource(drawableRes);
        } catch (RuntimeException e) {
            Logger.error("ViewUtils", e);
        }
    }

    public static void setBackground(View view, int drawableRes) {
        setBackgroundSafely(view, drawableRes);
    }

    public static void applyBackground(View view, int drawableRes) {
        setBackgroundSafely(view, drawableRes);
    }
}
