/*
 * Keeps the coat as an off-screen bitmap the size of the view: onSizeChanged creates it, onDraw
 * draws it, and touch strokes cut it with a CLEAR-mode paint. Each stroke also marks cells in
 * wiped, and wipe turns the count into an integer percent that drives the listener calls. Until
 * the view has a size, touches are ignored.
 */
package com.zenvatec.lyrics.home.joy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * A scratch-off layer: a grey coat, with the watermark drawn over it, hides what lies beneath, and
 * the finger wipes it away along its path. The wiped share is counted on a grid of GRID x GRID
 * cells; each change is reported to the listener, and onCompleted comes once, when the share
 * reaches maxPercent.
 */
public class ScratchView extends View {

    public interface EraseStatusListener {
        void onProgress(int percent);

        void onCompleted(View view);
    }

    /**
     * 400 cells, so each cell is a quarter of a percent.
     */
    private static final int GRID = 20;
    private static final int COAT_COLOR = 0xFFC0C0C0;

    private Bitmap coat;
    private Canvas coatCanvas;
    /**
     * CLEAR mode makes every pixel under the stroke fully transparent in the coat, revealing what
     * lies beneath the view.
     */
    private final Paint eraser = new Paint();
    private float eraserSize = 60;
    private int maxPercent = 70;
    private int watermarkRes;
    /**
     * One flag per cell at index row * GRID + col, so a cell counts once however often it is
     * wiped.
     */
    private final boolean[] wiped = new boolean[GRID * GRID];
    private int wipedCount;
    private int percent;
    /**
     * No code here clears it, so onCompleted is sent at most once per view.
     */
    private boolean completed;
    /**
     * The last touch point, where the next move's segment starts; set on each down and each move.
     */
    private float lastX;
    private float lastY;
    private EraseStatusListener listener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        eraser.setAntiAlias(true);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStrokeWidth(eraserSize);
    }

    /**
     * Width of the wiping stroke in pixels.
     */
    public void setEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
        eraser.setStrokeWidth(eraserSize);
    }

    /**
     * The wiped share, in percent, at which the layer counts as scratched.
     */
    public void setMaxPercent(int maxPercent) {
        this.maxPercent = maxPercent;
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Before the first size change there is no canvas, so the id is only stored and gets painted
     * when the coat is created. After that, the whole coat is repainted: grey first, then the
     * watermark.
     */
    public void setWatermark(int resId) {
        watermarkRes = resId;
        if (coatCanvas != null) {
            paintCoat();
            invalidate();
        }
    }

    /**
     * Frees the coat's bitmap; the view draws nothing afterwards.
     */
    public void release() {
        // Afterwards onDraw draws nothing and touches return false, until a later size change
        // builds a new coat.
        if (coat != null) {
            coat.recycle();
            coat = null;
            coatCanvas = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is skipped because Bitmap.createBitmap throws for a non-positive width or
        // height.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Frees the old bitmap before creating one at the new size; the wipe grid and the percent
        // restart at zero.
        release();
        coat = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coatCanvas = new Canvas(coat);
        paintCoat();
        Arrays.fill(wiped, false);
        wipedCount = 0;
        percent = 0;
    }

    private void paintCoat() {
        coatCanvas.drawColor(COAT_COLOR);
        if (watermarkRes != 0) {
            // The watermark is stretched to the full bitmap size.
            Drawable watermark = ContextCompat.getDrawable(getContext(), watermarkRes);
            if (watermark != null) {
                watermark.setBounds(0, 0, coat.getWidth(), coat.getHeight());
                watermark.draw(coatCanvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coat != null) {
            canvas.drawBitmap(coat, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views while there is no coat.
        if (coatCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The round cap makes a tap wipe a round dot with a diameter of eraserSize.
                coatCanvas.drawPoint(x, y, eraser);
                wipe(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                coatCanvas.drawLine(lastX, lastY, x, y, eraser);
                wipe(lastX, lastY, x, y);
                break;
            // Up, cancel and any other actions are consumed without wiping.
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Marks the cells whose centre the stroke from (x0, y0) to (x1, y1) covers, then reports the
     * new share.
     */
    private void wipe(float x0, float y0, float x1, float y1) {
        float radius = eraserSize / 2;
        // Samples the segment at half-radius steps of at least 1 px. With the default size of 60,
        // the radius is 30 and the step 15, so a 100 px move gives steps = 7 and eight sample
        // points; a tap gives steps = 1 and two samples at the same point.
        float step = Math.max(1, radius / 2);
        int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / step) + 1;
        float cellW = getWidth() / (float) GRID;
        float cellH = getHeight() / (float) GRID;
        for (int i = 0; i <= steps; i++) {
            float px = x0 + (x1 - x0) * i / steps;
            float py = y0 + (y1 - y0) * i / steps;
            // Only cells inside the circle's bounding box are tested, clamped to the grid so that
            // points outside the view stay in range.
            int colFrom = Math.max(0, (int) ((px - radius) / cellW));
            int colTo = Math.min(GRID - 1, (int) ((px + radius) / cellW));
            int rowFrom = Math.max(0, (int) ((py - radius) / cellH));
            int rowTo = Math.min(GRID - 1, (int) ((py + radius) / cellH));
            for (int row = rowFrom; row <= rowTo; row++) {
                for (int col = colFrom; col <= colTo; col++) {
                    float dx = (col + 0.5f) * cellW - px;
                    float dy = (row + 0.5f) * cellH - py;
                    // A cell counts only when its centre lies inside the eraser circle.
                    if (!wiped[row * GRID + col] && dx * dx + dy * dy <= radius * radius) {
                        wiped[row * GRID + col] = true;
                        wipedCount++;
                    }
                }
            }
        }
        // An integer percent, rounded down: 279 of 400 cells gives 69 and 280 gives 70, which
        // meets the default maxPercent of 70.
        int now = wipedCount * 100 / (GRID * GRID);
        // Listeners hear only changes in the integer percent, not every stroke.
        if (now == percent) {
            return;
        }
        percent = now;
        if (listener != null) {
            listener.onProgress(percent);
        }
        if (!completed && percent >= maxPercent) {
            completed = true;
            if (listener != null) {
                listener.onCompleted(this);
            }
        }
    }
}
