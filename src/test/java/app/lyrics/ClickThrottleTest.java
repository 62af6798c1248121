/*
 * Moves the main looper clock to check ClickThrottle. A second click within INTERVAL_MS is
 * reported as rapid. The per-id variant only throttles repeats of the same id.
 */
package app.lyrics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    /**
     * idleFor moves the paused main looper's clock forward; the throttle measures the gap between
     * clicks against that clock.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void repeatWithinIntervalIsDroppedAndPerViewGuardOnlyDropsTheSameView() {
        advance(1000);
        assertFalse(ClickThrottle.isRapidClick());
        advance(100);
        // isFastClick is called here for the first time yet reports a repeat 100 ms after
        // isRapidClick, so both read the same last-click time.
        assertTrue(ClickThrottle.isFastClick());
        advance(ClickThrottle.INTERVAL_MS);
        assertFalse(ClickThrottle.isRapidClick());

        assertFalse(ClickThrottle.isRapidClick(1));
        advance(100);
        assertTrue(ClickThrottle.isRapidClick(1));
        // Id 2 has no earlier tap, so it passes right after id 1 was throttled; after a full
        // interval it passes again.
        assertFalse(ClickThrottle.isRapidClick(2));
        advance(ClickThrottle.INTERVAL_MS);
        assertFalse(ClickThrottle.isRapidClick(2));
    }
}
