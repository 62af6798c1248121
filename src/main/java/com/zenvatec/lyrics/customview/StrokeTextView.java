/*
 * Draws outlined text by holding a second TextView that paints the same text with an 8 px stroke
 * in the border colour, underneath this view's normal fill. Every measure, layout and draw call is
 * passed on to that inner view so both stay aligned.
 */
package com.zenvatec.lyrics.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatec.lyrics.R;

@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {

    public TextView innerTextView = null;

    public StrokeTextView(Context context) {
        super(context);
        innerTextView = new TextView(context);
        setupStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerTextView = new TextView(context, attrs);
        setupStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerTextView = new TextView(context, attrs, defStyle);
        setupStroke();
    }

    /**
     * Switches the inner view's paint to stroke mode and copies this view's gravity, so the
     * outline sits in the same place as the fill.
     */
    public void setupStroke() {
        TextPaint paint = innerTextView.getPaint();
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.STROKE);
        innerTextView.setTextColor(getResources().getColor(R.color.border_yaoyaole_text));
        innerTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        innerTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        CharSequence str = innerTextView.getText();
        // Copies this view's text into the inner view whenever they differ, so the outline follows
        // setText calls made on this view.
        if (str == null || !str.equals(getText())) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the inner view the same bounds as this view, so its stroked text lines up with the
        // fill.
        innerTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroked copy is drawn first, so the normal fill is painted on top and only the outer
        // part of the stroke stays visible.
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
