package app.lyrics;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes a toast for the caller to show; the toast is made by {@link ToastUtils}.
 */
public class bpw {

    public static Toast a(Context context, CharSequence text, int duration) {
        return ToastUtils.make(context, text, duration);
    }
}
