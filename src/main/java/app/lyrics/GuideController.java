/*
 * show checks the shown-once flag, adds a full-size GuideOverlay to the activity's decor view and
 * calls showPage for page 0. showPage swaps the overlay's child layout, wires the page's close ids
 * to nextPage and hands the inflated view to the page's layoutListener. nextPage moves pageIndex
 * forward or calls remove after the last page. GuideOverlay draws the dim with clear holes at each
 * highlight's window position and decides what a tap does. The showing flag guards show, remove
 * and nextPage against repeated calls.
 */
package app.lyrics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide overlay over an activity: the screen is dimmed except for the highlighted views, and
 * the page's layout is shown on top. Its pages are shown one after another; a page closes on a tap
 * outside the highlights (if cancelable) or on one of its close views, and after the last one the
 * overlay is removed. A tap on a highlight goes to that highlight's click listener. A labelled
 * guide not set to always show is shown only the first time.
 */
public class GuideController {

    /**
     * Preferences file of shown flags; each key is a guide's label.
     */
    static final String PREFS = "app_guide";
    /**
     * ARGB black with alpha 0xB2, drawn over the whole overlay before the highlights are cut out.
     */
    private static final int DIM_COLOR = 0xB2000000;

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePageSpec> pages;
    private final GuideStateListener listener;
    private GuideOverlay overlay;
    private int pageIndex;
    private boolean showing;

    protected GuideController(Activity activity, String label, boolean alwaysShow, List<GuidePageSpec> pages, GuideStateListener listener) {
        this.activity = activity;
        this.label = label;
        this.alwaysShow = alwaysShow;
        // Copied, so later changes to the caller's list do not alter the pages.
        this.pages = new ArrayList<>(pages);
        this.listener = listener;
    }

    public void show() {
        // The showing check stops a second show from stacking another overlay. With no pages
        // nothing happens, and the flag is not written.
        if (showing || activity == null || activity.isFinishing() || pages.isEmpty()) {
            return;
        }
        if (label != null) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!alwaysShow && prefs.getBoolean(label, false)) {
                return;
            }
            // The flag is written before the overlay appears, so the guide counts as shown even if
            // the activity closes partway through. Without a label no flag is read or written.
            prefs.edit().putBoolean(label, true).apply();
        }
        overlay = new GuideOverlay(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        // Each run of show starts from the first page.
        pageIndex = 0;
        showPage();
        if (listener != null) {
            listener.onShown(this);
        }
    }

    public void remove() {
        // Stops a second removal from firing onRemoved twice, and covers overlay being null when
        // show never ran.
        if (!showing) {
            return;
        }
        showing = false;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        if (listener != null) {
            listener.onRemoved(this);
        }
    }

    private void showPage() {
        // Clears the previous page's layout before this page's layout is added.
        overlay.removeAllViews();
        GuidePageSpec page = pages.get(pageIndex);
        overlay.page = page;
        if (page.layoutRes != 0) {
            // Inflated against the overlay so its layout params resolve, then added by hand.
            View view = LayoutInflater.from(activity).inflate(page.layoutRes, overlay, false);
            overlay.addView(view);
            // Ids that are absent from the layout are skipped.
            for (int id : page.closeIds) {
                View close = view.findViewById(id);
                if (close != null) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextPage();
                        }
                    });
                }
            }
            if (page.layoutListener != null) {
                page.layoutListener.onLayoutInflated(view, this);
            }
        }
        // Forces onDraw, so the holes move to this page's highlights.
        overlay.invalidate();
    }

    private void nextPage() {
        if (!showing) {
            return;
        }
        // With three pages, index 0 and 1 advance; at index 2 the overlay is removed.
        if (pageIndex < pages.size() - 1) {
            pageIndex++;
            showPage();
        } else {
            remove();
        }
    }

    private class GuideOverlay extends FrameLayout {
        GuidePageSpec page;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];

        GuideOverlay(Context context) {
            super(context);
            // A FrameLayout skips onDraw by default; this turns it back on.
            setWillNotDraw(false);
            // In a software layer the CLEAR paint erases the dim down to transparent. Drawn
            // straight onto a hardware canvas, the holes would show black instead.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearPaint.setColor(Color.TRANSPARENT);
        }

        /**
         * Where the highlighted view lies on this overlay, grown by the highlight's padding;
         * null for a missing view.
         */
        RectF bounds(GuidePageSpec.Highlight highlight) {
            if (highlight.view == null) {
                return null;
            }
            // Both positions are window coordinates, and subtracting the overlay's own gives
            // overlay coordinates. Example: overlay at (0, 0), a 100 by 50 view at (40, 300) and
            // padding 8 give (32, 292, 148, 358).
            getLocationInWindow(location);
            int left = -location[0];
            int top = -location[1];
            highlight.view.getLocationInWindow(location);
            left += location[0];
            top += location[1];
            return new RectF(left - highlight.padding, top - highlight.padding,
                    left + highlight.view.getWidth() + highlight.padding,
                    top + highlight.view.getHeight() + highlight.padding);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(DIM_COLOR);
            if (page == null) {
                return;
            }
            // Positions are measured again on each draw, so the holes follow views that moved
            // before the redraw.
            for (GuidePageSpec.Highlight highlight : page.highlights) {
                RectF rect = bounds(highlight);
                if (rect == null) {
                    continue;
                }
                // Any shape other than ROUND_RECTANGLE is cut as a plain rectangle; the rounded
                // one uses round as both corner radii.
                if (highlight.shape == HighLight.Shape.ROUND_RECTANGLE) {
                    canvas.drawRoundRect(rect, highlight.round, highlight.round, clearPaint);
                } else {
                    canvas.drawRect(rect, clearPaint);
                }
            }
        }

        /**
         * Takes every touch, so the page below does not react while the guide is up.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the finger lifting acts; down and move events are still consumed by the return
            // below.
            if (event.getAction() == MotionEvent.ACTION_UP && page != null) {
                for (GuidePageSpec.Highlight highlight : page.highlights) {
                    RectF rect = bounds(highlight);
                    if (rect != null && rect.contains(event.getX(), event.getY())) {
                        if (highlight.options != null && highlight.options.onClickListener != null) {
                            highlight.options.onClickListener.onClick(highlight.view);
                        }
                        // A tap on a highlight never advances the page, whether or not the
                        // highlight has a listener.
                        return true;
                    }
                }
                // On a non-cancelable page, taps outside the highlights do nothing; only a close
                // view moves on.
                if (page.cancelable) {
                    nextPage();
                }
            }
            return true;
        }
    }
}
