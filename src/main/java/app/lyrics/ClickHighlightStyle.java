package app.lyrics;

import android.graphics.Color;

/**
 * How TextHighlightHelper draws the amounts in a reward text: colour, size relative to the rest,
 * bold.
 */
public class ClickHighlightStyle {
    public int color = Color.parseColor("#FFE085");
    public float relativeSize = 1.5f;
    public boolean bold = true;
}
