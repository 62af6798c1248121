package app.lyrics;

import android.os.Handler;
import android.os.Looper;

import com.zenvatec.lyrics.customview.AutoVerticalScrollTextView;

import java.util.ArrayList;

/**
 * Scrolls a list of lines through an AutoVerticalScrollTextView, one line every duration
 * milliseconds, round and round until stopped.
 */
public class AutoScrollTextHelper {

    private final AutoVerticalScrollTextView textView;
    private final ArrayList<String> lines;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 3000L;
    private int index = 0;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % lines.size();
            textView.setText(lines.get(index));
            handler.postDelayed(this, duration);
        }
    };

    public AutoScrollTextHelper(AutoVerticalScrollTextView textView, ArrayList<String> lines) {
        this.textView = textView;
        this.lines = lines;
    }

    public AutoScrollTextHelper setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Shows the first line at once; with more than one line the next follows every duration.
     */
    public void start() {
        handler.removeCallbacks(scrollTask);
        if (textView == null || lines == null || lines.isEmpty()) {
            return;
        }
        index = 0;
        textView.setCurrentText(lines.get(0));
        if (lines.size() > 1) {
            handler.postDelayed(scrollTask, duration);
        }
    }

    public void stop() {
        handler.removeCallbacks(scrollTask);
    }
}
