/*
 * Checks the guide overlay built by GuideLauncher. The overlay is added as one extra child of the
 * decor view. A tap inside the highlighted view reaches the highlight's click listener, and a tap
 * elsewhere removes a cancelable page. With alwaysShow(false), a label that has already been shown
 * shows nothing again. The events array counts clicks, shows and removals at indexes 0, 1 and 2.
 * The test measures and lays out views itself, because nothing else gives them a size here.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideControllerTest {

    /**
     * Sends a down and an up at the same time and point, with no movement, so the overlay handles
     * it as a tap at that spot.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void labelledGuideShowsOnceAndTapsGoToTheHighlightOrCloseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View target = new View(activity);
        content.addView(target, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(content);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor gets a fixed 480 by 800 size, which places the 100 by 100 target at the
        // top-left corner.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);

        final int[] events = new int[3];
        HighlightSpec options = new HighlightSpec.Builder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events[0]++;
            }
        }).build();
        GuideStateListener listener = new GuideStateListener() {
            @Override
            public void onShown(GuideController controller) {
                events[1]++;
            }

            @Override
            public void onRemoved(GuideController controller) {
                events[2]++;
            }
        };
        // The child count before showing locates the overlay, which is added as the next child.
        int before = decor.getChildCount();
        GuidePageSpec page = GuidePageSpec.create().highlightWithOptions(target, options).setCancelable(true);
        GuideLauncher.with(activity).setLabel("once").alwaysShow(false).addPage(page).setStateListener(listener).show();
        assertEquals(before + 1, decor.getChildCount());
        View overlay = decor.getChildAt(before);
        overlay.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 480, 800);

        // The point (50, 50) falls inside the target, so only the highlight's listener runs and
        // nothing is removed.
        tap(overlay, 50, 50);
        assertEquals(1, events[0]);
        assertEquals(0, events[2]);
        // The point (300, 500) lies outside the target on a cancelable page, so the overlay is
        // removed and the decor is back to its earlier count.
        tap(overlay, 300, 500);
        assertEquals(1, events[2]);
        assertEquals(before, decor.getChildCount());

        // The same label with alwaysShow(false) adds no overlay, and onShown stays at one.
        GuideLauncher.with(activity).setLabel("once").alwaysShow(false).addPage(page).setStateListener(listener).show();
        assertEquals(before, decor.getChildCount());
        assertEquals(1, events[1]);
        // alwaysShow(true) shows the guide even though its label was shown before. remove() fires
        // onRemoved a second time.
        GuideController again = GuideLauncher.with(activity).setLabel("once").alwaysShow(true).addPage(page).setStateListener(listener).show();
        assertEquals(before + 1, decor.getChildCount());
        again.remove();
        assertEquals(2, events[2]);
    }
}
