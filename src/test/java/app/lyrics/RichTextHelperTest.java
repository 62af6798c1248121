/*
 * Checks RichTextHelper.buildColoredText. Each ColoredTextSpec colours and sizes one occurrence of
 * its text. A spec repeated for the same text takes the next occurrence. A spec whose text is
 * absent adds no span, and the characters themselves stay unchanged.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichTextHelperTest {

    @Test
    public void eachSpecHighlightsItsTextInOrderAndAMissingTextIsLeftPlain() {
        // "1" occurs at index 2 and at index 6, and "提现" starts at index 11.
        String text = "还差1元, 1首歌后可提现";
        Spanned out = (Spanned) RichTextHelper.buildColoredText(RuntimeEnvironment.getApplication(), text, Arrays.asList(
                new RichTextHelper.ColoredTextSpec("1", 40, Color.RED, true),
                new RichTextHelper.ColoredTextSpec("1", 40, Color.RED, true),
                new RichTextHelper.ColoredTextSpec("提现", 30, Color.BLUE, false),
                new RichTextHelper.ColoredTextSpec("0.30", 30, Color.BLUE, false)));

        ForegroundColorSpan[] colors = out.getSpans(0, out.length(), ForegroundColorSpan.class);
        // Three spans: the two "1" specs and "提现". "0.30" does not occur, so it adds none.
        assertEquals(3, colors.length);
        // The first "1" spec marks index 2, and the repeated spec moves on to index 6 instead of
        // colouring index 2 twice.
        assertEquals(text.indexOf("1"), out.getSpanStart(colors[0]));
        assertEquals(text.lastIndexOf("1"), out.getSpanStart(colors[1]));
        assertEquals(text.indexOf("提现"), out.getSpanStart(colors[2]));
        assertEquals(Color.BLUE, colors[2].getForegroundColor());
        // The first size span from "提现" to the end is that spec's own, with size 30.
        AbsoluteSizeSpan size = out.getSpans(out.getSpanStart(colors[2]), out.length(), AbsoluteSizeSpan.class)[0];
        assertEquals(30, size.getSize());
        assertEquals(text, out.toString());
    }
}
