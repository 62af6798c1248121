package app.lyrics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lannevel.box.BaseApplication;

/**
 * Reads the text on the system clipboard; empty when there is none. paste and getClipboardText
 * are one read.
 */
public class ClipboardHelper {

    public static String getClipboardText() {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(BaseApplication.getContext());
        return text == null ? "" : text.toString();
    }

    public static String paste() {
        return getClipboardText();
    }
}
