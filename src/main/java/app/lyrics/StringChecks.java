package app.lyrics;

import android.text.TextUtils;

/**
 * Null-safe string checks. isNotEmpty, isNonEmpty and isVarified are one check: the string has
 * at least one character. isEqual and matches are one comparison.
 */
public class StringChecks {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNonEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isVarified(String s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean matches(String a, String b) {
        return isEqual(a, b);
    }
}
