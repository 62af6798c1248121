/*
 * Decodes a bitmap from a file on a background thread and draws it scaled to fit and centred. It
 * outlines the centred square that getCroppedImage later cuts from the full-size bitmap. loadImage
 * touches the progress bar, so it is called on the main thread. The decoded result is posted back
 * to the main looper, where source and loading change and a redraw is requested. Drawing and
 * cropping share cropRect, so the frame on screen marks the same proportional region that is
 * returned.
 */
package com.lannevel.views.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows an image with a square crop frame in its centre and hands back the part inside the frame.
 */
public class ImageCropView extends View {

    private Bitmap source;
    /**
     * volatile, so isLoading sees the latest value from any thread.
     */
    private volatile boolean loading;
    private final Paint framePaint = new Paint();
    /**
     * Reused on every draw instead of allocating a Rect per frame.
     */
    private final Rect dst = new Rect();

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Decodes the file off the main thread; the bar shows while it loads.
     *
     * @throws IllegalArgumentException when the file does not exist
     */
    public void loadImage(final String path, final ProgressBar loadingBar) {
        // A missing file fails right away on the caller's thread, before the flag, the bar or the
        // thread are touched.
        if (!new java.io.File(path).isFile()) {
            throw new IllegalArgumentException("no image at " + path);
        }
        loading = true;
        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // decodeFile returns null for a file it cannot decode; source then becomes null
                // and onDraw draws nothing.
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // source changes only on the main thread, the same thread onDraw runs on.
                        source = bitmap;
                        loading = false;
                        if (loadingBar != null) {
                            loadingBar.setVisibility(GONE);
                        }
                        invalidate();
                    }
                });
            }
        }).start();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The centred square of the image, as large as its shorter side; null when nothing is loaded.
     */
    public Bitmap getCroppedImage() {
        if (source == null) {
            return null;
        }
        Rect crop = cropRect(source.getWidth(), source.getHeight());
        // Cuts from the full-resolution bitmap, e.g. 1200x800 gives left 200, top 0, side 800.
        return Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
    }

    /**
     * Centred square with side min(width, height); for 300x500 that is left 0, top 100, side 300.
     * Integer division drops the half pixel when the difference is odd.
     */
    private static Rect cropRect(int width, int height) {
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        // The smaller ratio keeps the whole image visible, e.g. view 1000x1000 and image 2000x1000
        // give scale 0.5, drawn at 1000x500 with top 250.
        float scale = Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
        int w = Math.round(source.getWidth() * scale);
        int h = Math.round(source.getHeight() * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        dst.set(left, top, left + w, top + h);
        canvas.drawBitmap(source, null, dst, null);
        // The frame uses the drawn size, offset to the drawn origin; in the example above,
        // 1000x500 gives a 500-pixel square at left 250, top 250.
        Rect frame = cropRect(w, h);
        frame.offset(left, top);
        canvas.drawRect(frame, framePaint);
    }
}
