package app.lyrics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short messages as toasts. A call from a background thread is handed to the main thread,
 * where toasts must be made.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence text, int duration) {
        show(context, text, duration, false);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration, false);
    }

    public static void showHintToast(Context context, CharSequence text, int duration) {
        show(context, text, duration, false);
    }

    /**
     * Like {@link #show}, in the middle of the screen.
     */
    public static void showCentered(Context context, CharSequence text, int duration) {
        show(context, text, duration, true);
    }

    private static void show(final Context context, final CharSequence text, final int duration, final boolean centered) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration, centered);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
