/*
 * Each call looks up the named preference file again through the application context, then reads
 * or writes one key. Writes use apply, so a later read sees the new value at once while the disk
 * write finishes in the background.
 */
package app.lyrics;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.box.BaseApplication;

/**
 * Values kept in the app's preferences, by preference file and key; a missing value reads as the
 * given default.
 */
public class SpUtils {

    /**
     * MODE_PRIVATE keeps the file readable by this app alone.
     */
    private static SharedPreferences prefs(String file) {
        return BaseApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }
}
