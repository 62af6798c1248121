package app.lyrics;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

/**
 * Builds text with highlighted parts: each {@link ColoredTextSpec} names a piece of the text and
 * the size, colour and weight it is drawn in. build and buildColoredText are one builder.
 */
public class RichTextHelper {

    public static class ColoredTextSpec {
        public String text;
        public int textSizePx;
        public int color;
        public boolean bold;

        public ColoredTextSpec(String text, int textSizePx, int color, boolean bold) {
            this.text = text;
            this.textSizePx = textSizePx;
            this.color = color;
            this.bold = bold;
        }
    }

    /**
     * Highlights, for each spec in order, where its text occurs in source: the first occurrence
     * after the previous spec's, or else the first one in the text. A spec whose text does not
     * occur leaves the text as it is.
     */
    public static CharSequence buildColoredText(Context context, String source, List<ColoredTextSpec> specs) {
        SpannableString result = new SpannableString(source);
        if (specs == null) {
            return result;
        }
        int from = 0;
        for (ColoredTextSpec spec : specs) {
            if (spec == null || spec.text == null || spec.text.length() == 0) {
                continue;
            }
            int start = source.indexOf(spec.text, from);
            if (start < 0) {
                start = source.indexOf(spec.text);
            }
            if (start < 0) {
                continue;
            }
            int end = start + spec.text.length();
            if (spec.textSizePx > 0) {
                result.setSpan(new AbsoluteSizeSpan(spec.textSizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            result.setSpan(new ForegroundColorSpan(spec.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spec.bold) {
                result.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = end;
        }
        return result;
    }

    public static CharSequence build(Context context, String source, List<ColoredTextSpec> specs) {
        return buildColoredText(context, source, specs);
    }

    /**
     * The whole text in one colour.
     */
    public static CharSequence colorize(String text, int color) {
        if (text == null) {
            return "";
        }
        SpannableString result = new SpannableString(text);
        result.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
