/*
 * Scans the text with one number pattern and puts a colour span and a relative size span on each
 * match, plus bold when the style asks for it. Null text gives an empty string.
 */
package app.lyrics;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws every amount in a reward text ("+300金币=0.03元现金": "300" and "0.03") in the given style.
 */
public class TextHighlightHelper {
    /**
     * Digits with an optional fraction that needs digits after the point: in "v1.2.3" it matches
     * "1.2" and "3", and in "5." only "5".
     */
    private static final Pattern AMOUNT = Pattern.compile("\\d+(\\.\\d+)?");

    public static CharSequence highlight(String text, ClickHighlightStyle style) {
        if (text == null) {
            return "";
        }
        SpannableString result = new SpannableString(text);
        Matcher matcher = AMOUNT.matcher(text);
        while (matcher.find()) {
            result.setSpan(new ForegroundColorSpan(style.color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new RelativeSizeSpan(style.relativeSize), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style.bold) {
                result.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
