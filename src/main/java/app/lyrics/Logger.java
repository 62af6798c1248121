package app.lyrics;

import android.util.Log;

/**
 * The app's log helper, writing to the Android log. The two-argument forms take a tag and a
 * message; the one-argument forms log under {@link #TAG}. A message may be any object; a
 * Throwable is logged with its stack trace.
 */
public class Logger {

    public static final String TAG = "Logger";

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void print(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void exception(Throwable e) {
        write(Log.ERROR, TAG, e);
    }

    private static void write(int priority, String tag, Object msg) {
        String text;
        if (msg instanceof Throwable) {
            text = Log.getStackTraceString((Throwable) msg);
        } else {
            text = String.valueOf(msg);
        }
        Log.println(priority, tag == null ? TAG : tag, text);
    }
}
