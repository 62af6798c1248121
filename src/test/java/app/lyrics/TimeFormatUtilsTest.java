/*
 * Checks that the four formatters turn seconds into HH:MM:SS. 3725 is 1 h 2 min 5 s. 100000 gives
 * 27:46:40, so hours are not wrapped at 24.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatUtilsTest {

    @Test
    public void secondsLeftReadAsHoursMinutesSeconds() {
        assertEquals("01:02:05", TimeFormatUtils.format(3725));
        assertEquals("00:00:59", TimeFormatUtils.formatCountdown(59));
        assertEquals("00:00:00", TimeFormatUtils.formatSeconds(0));
        assertEquals("27:46:40", TimeFormatUtils.formatDuration(100000));
    }
}
