/*
 * A TextView that paints a stroke outline of its text with a separate TextPaint before its normal
 * fill is drawn. initPaint copies size, typeface, flags and alpha from the view's paint and reads
 * the stroke colour from the StrokeTextView styleable, with a fixed 8 px width. onMeasure grows
 * the size to fit the text plus the stroke, and switches gravity to centre when it changes the
 * size. onDraw places the outline with the same left, right or centred rule the fill uses, so the
 * two line up.
 */
package com.zenvatec.lyrics.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvatec.lyrics.R;

import app.lyrics.DensityUtils;

@SuppressLint("AppCompatCustomView")
public class StrokeTextView1 extends TextView {

    private Rect textBounds;
    private TextPaint strokePaint;
    private float strokeWidth;
    /**
     * Counts measure passes in pairs; it is reduced modulo 2 at the end of each pass, so it only
     * ever holds 0 or 1 between passes.
     */
    private int measureCount = 0;

    public StrokeTextView1(Context context) {
        super(context);
        initPaint(context, null);
    }

    public StrokeTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public StrokeTextView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }
        if (textBounds == null) {
            textBounds = new Rect();
        }
        TextPaint textPanit = getPaint();
        strokePaint.setTextSize(textPanit.getTextSize());
        strokePaint.setTypeface(textPanit.getTypeface());
        strokePaint.setFlags(textPanit.getFlags());
        strokePaint.setAlpha(textPanit.getAlpha());

        // Index 0 is the first attribute of the StrokeTextView styleable; if it is absent, the
        // stroke is black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.lannevel.box.R.styleable.StrokeTextView);
        int strokeColor = typedArray.getColor(0, getResources().getColor(R.color.black));
        typedArray.recycle();
        strokeWidth = 8;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureCount++;

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        String text = getText().toString();
        float drawTextWidth = getPaint().measureText(text);
        // Empty text falls back to the normal TextView measure.
        if (drawTextWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        getPaint().getTextBounds(text, 0, text.length(), textBounds);
        float drawTextHeight = textBounds.height();
        // The wanted width is the text width plus the compound paddings plus one stroke width, so
        // the outline is not clipped at the edges.
        float wantWidth = drawTextWidth + getCompoundPaddingLeft() + getCompoundPaddingRight() + strokeWidth;
        // The wanted height adds 4 dp on top of the text bounds, paddings and stroke width.
        float wantHeight = drawTextHeight + getCompoundPaddingTop() + getCompoundPaddingBottom() + strokeWidth  + DensityUtils.dip2px(getContext(),4);
        if (parentWidthMode == MeasureSpec.EXACTLY || parentHeightMode == MeasureSpec.EXACTLY) {
            int resultWidth = parentWidth;
            int resultHeight = parentHeight;
            // An exact width is widened to the wanted width only while measureCount is below 2,
            // and it never shrinks below the parent's size.
            if (parentWidthMode == MeasureSpec.EXACTLY && measureCount < 2) {
                resultWidth = (int) Math.max(parentWidth, wantWidth);
                if (resultWidth != parentWidth) {
                    setGravity(Gravity.CENTER);
                }
            }
            if (parentHeightMode == MeasureSpec.EXACTLY) {
                resultHeight = (int) Math.max(parentHeight, wantHeight);
                if (resultHeight != parentHeight) {
                    setGravity(Gravity.CENTER);
                }
            }
            // Passes the adjusted sizes to the base measure with the parent's original modes.
            super.onMeasure(MeasureSpec.makeMeasureSpec(resultWidth, parentWidthMode), MeasureSpec.makeMeasureSpec(resultHeight, parentHeightMode));
        } else if (parentWidthMode == MeasureSpec.AT_MOST || parentHeightMode == MeasureSpec.AT_MOST) {
            if (parentWidthMode == MeasureSpec.AT_MOST) {
                // The wanted width, but never past the parent's limit.
                parentWidth = (int) Math.min(parentWidth, wantWidth);
                setGravity(Gravity.CENTER);
            }
            if (parentHeightMode == MeasureSpec.AT_MOST) {
                // Unlike the width, an AT_MOST height takes the wanted height without limiting it
                // to the parent's size.
                parentHeight = (int) wantHeight;
                setGravity(Gravity.CENTER);
            }
            // Sets the size directly instead of calling the base measure.
            setMeasuredDimension(parentWidth, parentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        measureCount %= 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();
        if (!TextUtils.isEmpty(text)) {
            int textGravity = getGravity();
            // Gravity.CENTER's horizontal bit does not match the full LEFT or RIGHT masks, so
            // centred text falls through to the last branch.
            if ((textGravity & Gravity.LEFT) == Gravity.LEFT) {
                // left
                canvas.drawText(text, getCompoundPaddingLeft(), getBaseline(), strokePaint);
            } else if ((textGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                // right
                canvas.drawText(text, getWidth() - getCompoundPaddingRight() - getPaint().measureText(text), getBaseline(), strokePaint);
            } else {
                // center horizontal
                float left = (getWidth() - getCompoundPaddingRight() - getCompoundPaddingLeft() - getPaint().measureText(text)) / 2;
                // Centres inside the padded area: a width of 200 with paddings of 10 and 10 and
                // text 100 wide gives left = 40, so the outline starts at x = 50.
                canvas.drawText(text, getCompoundPaddingLeft() + left, getBaseline(), strokePaint);
            }
        }
        // Runs after the outline is drawn, so the fill covers the inner half of the stroke.
        super.onDraw(canvas);
    }
}
