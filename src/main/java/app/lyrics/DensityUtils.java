package app.lyrics;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp and sp to pixels for the screen the context belongs to, and reads the screen size
 * in pixels. dip2px, dp2px, dpToPx and toPx are one conversion under the names the callers use.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * @return {height, width} in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        return new int[]{dm.heightPixels, dm.widthPixels};
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
