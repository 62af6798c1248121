/*
 * Checks LrcView's parser and its highlight tracking. parse keeps only timed lines, one per
 * timestamp, sorted by time. The view follows a MediaPlayer, prepared through Robolectric's shadow
 * with a length of 15000 ms, and holds its line while paused. Time moves only through play, which
 * advances the main looper that drives both the player shadow and the view's refresh.
 */
package com.lannevel.box.customview.lrcview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LrcViewTest {

    /**
     * Advances the main looper, which moves the shadowed player's position and runs the view's
     * posted refreshes together.
     */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void parsesTimedLinesInTimeOrder() {
        // The tag line and the untimed line are dropped. A line with two stamps yields two lines,
        // and text is trimmed. Two fraction digits read as hundredths and one as tenths: 03.05 is
        // 3050 ms and 01:02.5 is 62500 ms.
        List<LrcView.Line> lines = LrcView.parse("[ti:song]\n[00:05.50]second\r\n[00:01.00][01:02.5]first and last\n[00:03.05] middle \nno time");
        assertEquals(4, lines.size());
        assertEquals(1000, lines.get(0).timeMs);
        assertEquals("middle", lines.get(1).text);
        assertEquals(3050, lines.get(1).timeMs);
        assertEquals(5500, lines.get(2).timeMs);
        assertEquals(62500, lines.get(3).timeMs);
        assertEquals("first and last", lines.get(3).text);
    }

    @Test
    public void highlightFollowsThePlayerAndHoldsWhilePaused() throws Exception {
        String url = "http://127.0.0.1/song.mp3";
        // Registers the URL as media lasting 15000 ms, so the shadow player can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LrcView view = new LrcView(activity);
        activity.setContentView(view);
        view.loadLrc("[00:01.00]one\n[00:05.00]two\n[00:09.00]three", 15);
        view.setPlayer(player);
        player.start();
        view.startRefresh();
        play(500);
        // At 500 ms no line has started yet (the first is at 1000), so there is no current line.
        assertEquals(-1, view.getCurrentLine());
        play(5000);
        // At 5500 ms the line at 5000 is current.
        assertEquals(1, view.getCurrentLine());

        view.setPause(true);
        play(4000);
        assertEquals(1, view.getCurrentLine());
        view.setPause(false);
        play(200);
        assertEquals(2, view.getCurrentLine());

        view.setFirst(true);
        play(500);
        // setFirst(true) takes the view back to no current line.
        assertEquals(-1, view.getCurrentLine());
    }
}
