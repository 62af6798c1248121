/*
 * Sets up a TextSwitcher that changes lines with a 400 ms slide. The incoming line slides up from
 * below while the outgoing one slides up out of view. The switcher builds its child TextViews
 * through makeView, so all lines share one style.
 */
package com.zenvatec.lyrics.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line of text that scrolls up to the next line; a scroller (AutoScrollTextHelper) feeds it
 * the lines.
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory must come before any setText, because the switcher builds its two children
        // from makeView here.
        setFactory(this);
        // Y goes from 1 to 0 of the view's own height: the new text starts one full line below and
        // settles in place.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(400);
        // Y goes from 0 to -1: the old text leaves upward by its full height, in step with the
        // incoming line.
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(400);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Single line at 13sp in white; text wider than the view does not wrap.
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }
}
