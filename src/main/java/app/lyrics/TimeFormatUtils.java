package app.lyrics;

import java.util.Locale;

/**
 * Formats a count of seconds left as a countdown "HH:MM:SS" (3725 gives "01:02:05"). format,
 * formatCountdown, formatSeconds and formatDuration are one format under the callers' names.
 */
public class TimeFormatUtils {

    public static String format(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    public static String formatCountdown(long seconds) {
        return format(seconds);
    }

    public static String formatSeconds(long seconds) {
        return format(seconds);
    }

    public static String formatDuration(long seconds) {
        return format(seconds);
    }
}
