/*
 * Robolectric tests of the home card page, which host("key_h5_page") places in a plain
 * FragmentActivity as the pager would. The page reads the backend's "lottery" object. Each test
 * starts a fresh backend in setUp, edits fields such as cards, countdowns or lucky_guess_status,
 * then hosts the page. Because loading is asynchronous, each test waits with Await.until until the
 * list is bound. cards() lays the RecyclerView out so its rows exist, and tick() moves the main
 * looper's clock so countdowns advance. host, cards, text and scratchScreen are also used by the
 * other lottery tests in this package.
 */
package com.zenvatec.lyrics.home.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.lannevel.union.sdk.AdRun;
import com.zenvatec.lyrics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.lyrics.SpUtils;
import app.lyrics.TabFragmentHelper;
import app.lyrics.TabIndexManager;
import lormerio.ContextActivity;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class CardMainFragmentTest {
    /**
     * Backend started anew before each test; edits made before host() shape the first load, and
     * edits made afterwards reach the page only on its next request.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /** As the home screen's pager hosts a tab: TabFragmentHelper names the page of the key, which is
     * instantiated by name, added, then made the current page. */
    @SuppressWarnings("deprecation")
    public static Fragment host(String key) {
        // A tab with only its key set; TabFragmentHelper resolves the page class from that key at
        // index 0 of a one-tab list.
        TabIndexManager.NavigationTab tab = new TabIndexManager.NavigationTab();
        tab.key = key;
        // The same bundle goes to getTabFragmentName and then becomes the fragment's arguments, so
        // anything the helper puts in it reaches the page.
        Bundle bundle = new Bundle();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = Fragment.instantiate(activity,
                TabFragmentHelper.getTabFragmentName(Collections.singletonList(tab), 0, bundle), bundle);
        // The hint is false while the fragment is added and true right after, so the page sees the
        // change from hidden to current that a pager turning to it would produce.
        fragment.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        // Runs work posted during creation and the hint change before the fragment is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * RecyclerView makes child views only during layout, which nothing drives here; a 1080 px
     * exact width and up to 20000 px of height lets every row of these short lists be laid out, so
     * getChildCount counts all rows. Each call lays out again, so polling it inside Await.until
     * sees the adapter's current data.
     */
    static RecyclerView cards(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Resource id the view's background drawable was created from, compared against R.drawable
     * ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Advances the paused main looper by ms and runs every message due in that span; this is how
     * the page's countdown timers are stepped.
     */
    private static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sets both lucky-guess fields together on the server's lottery object; the page picks them up
     * on its next load.
     */
    private void guess(int status, int countdown) {
        server.obj("lottery").addProperty("lucky_guess_status", status);
        server.obj("lottery").addProperty("lucky_guess_countdown", countdown);
    }

    @Test
    public void homeListsDueCardsWithTheRefreshCountdownAndTheGuide() {
        View home = host("key_h5_page").getView();
        // Four rows: the title row at position 0, then the three cards the server lists, in order.
        Await.until(() -> cards(home).getChildCount() == 4);
        View title = cards(home).getChildAt(0);
        // The refresh clock reads one second under an hour once the list has bound.
        assertEquals("00:59:59", text(title, R.id.tv_time));
        assertEquals("后刷新新的刮刮卡", text(title, R.id.tv_desc));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_money).getVisibility());
        // With no guess running, the lucky-guess button keeps its plain background.
        assertEquals(R.drawable.lottery_button_back, background(home.findViewById(R.id.lottery_button)));

        // A tap on a card opens it.
        cards(home).getChildAt(2).performClick();
        // Row 2 is the second card, so the extras are the ones the page puts in the intent for
        // C002.
        Intent open = scratchScreen(home);
        assertEquals("C002", open.getStringExtra("card_num"));
        assertEquals(5, open.getIntExtra("reward", 0));
        assertEquals("cash", open.getStringExtra("reward_type"));

        // The first-use guide until it is tapped away.
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_guide).getVisibility());
        home.findViewById(R.id.view_back).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.img_guide).getVisibility());
        // The dismissal is stored under file_lottery_data; reading with a default of true and
        // getting false proves it was written.
        assertFalse(SpUtils.getBoolean("file_lottery_data", "key_first_use_lottery", true));

        // A scratched card leaves the list on the next update_home; with none left, the closing row.
        for (JsonElement card : server.obj("lottery").getAsJsonArray("cards")) {
            card.getAsJsonObject().addProperty("scratched", true);
        }
        LocalBroadcastManager.getInstance(home.getContext()).sendBroadcast(new Intent("update_home"));
        // Two rows now: the title row and the closing row shown when no card is left.
        Await.until(() -> cards(home).getChildCount() == 2);
        assertEquals("卡片已刮完，请等待刷新", text(cards(home).getChildAt(1), R.id.tv_desc));
        // The guide stays hidden after the reload because its flag was stored.
        assertEquals(View.GONE, home.findViewById(R.id.img_guide).getVisibility());
    }

    /** The scratch screen the page started last. */
    static Intent scratchScreen(View home) {
        // Pops started intents oldest first and returns the first one aimed at
        // LotteryScratchActivity, dropping any before it; gives null once the queue is empty.
        Intent intent;
        while ((intent = shadowOf((Activity) home.getContext()).getNextStartedActivity()) != null) {
            if (LotteryScratchActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void cardBehindAVideoOpensOnceTheVideoIsWatched() {
        // Every card now needs a video watched before it opens.
        server.obj("lottery").addProperty("scratch_card_is_video", true);
        // The app's start brings the ad layer up.
        Robolectric.buildActivity(ContextActivity.class).setup();
        AdRun.idle(1000);
        View home = host("key_h5_page").getView();
        Await.until(() -> cards(home).getChildCount() == 4);
        cards(home).getChildAt(1).performClick();
        // The tap only shows the toast and starts the video; no scratch screen opens yet.
        assertTrue(ShadowToast.showedToast("看完视频后即可进行刮卡"));
        assertNull(scratchScreen(home));
        // Forty seconds of ad time let the video run out, after which the page opens the card
        // tapped at row 1, C001.
        AdRun.idle(40000);
        Await.until(() -> shadowOf((Activity) home.getContext()).peekNextStartedActivity() != null);
        assertEquals("C001", scratchScreen(home).getStringExtra("card_num"));
    }

    private static int seconds(View home) {
        // HH:MM:SS from the title row to seconds; "00:59:59" gives 0*3600 + 59*60 + 59 = 3599.
        String[] clock = text(cards(home).getChildAt(0), R.id.tv_time).split(":");
        return Integer.parseInt(clock[0]) * 3600 + Integer.parseInt(clock[1]) * 60 + Integer.parseInt(clock[2]);
    }

    @Test
    public void cardsRefreshWhenTheirCountdownEnds() {
        // A 2 s refresh countdown, so the clock reaches 00:00:01 almost at once.
        server.obj("lottery").addProperty("scratch_card_countdown", 2);
        View home = host("key_h5_page").getView();
        Await.until(() -> cards(home).getChildCount() == 4 && seconds(home) == 1);
        // The reload triggered when the clock hits zero will fetch a full hour.
        server.obj("lottery").addProperty("scratch_card_countdown", 3600);
        Await.until(() -> {
            // Each poll moves the clock by 100 ms, so the countdown hits zero, the page reloads
            // and the new 3600 s shows as more than 3000.
            tick(100);
            return seconds(home) > 3000;
        });
        int before = seconds(home);
        tick(3000);
        // Three seconds of clock time take exactly three off the display, e.g. 3599 becomes 3596.
        assertEquals(before - 3, seconds(home));
    }

    @Test
    public void luckyGuessButtonFollowsTheDraw() {
        // A running guess (status 1) with 62 s to the draw.
        guess(1, 62);
        Fragment page = host("key_h5_page");
        View home = page.getView();
        View button = home.findViewById(R.id.lottery_button);
        // The countdown shows at once and ticks every second.
        Await.until(() -> "00:01:01".equals(text(home, R.id.tv_time)));
        assertEquals(View.GONE, home.findViewById(R.id.tv_money).getVisibility());
        button.performClick();
        // The button passes the current lucky_guess_status to LotteryGuessActivity.
        Intent open = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(LotteryGuessActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("lucky_guess_status", -1));

        // The last minute: no more guesses.
        tick(1000);
        button.performClick();
        assertEquals("临近开奖，请等待开奖", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
        tick(1000);
        assertEquals("00:00:59", text(home, R.id.tv_time));
        assertEquals(R.drawable.lottery_guess_wait, background(button));

        // At zero the draw opens; the page asks again (2 s, then every 10 s) until the result is out.
        guess(1, 0);
        // Fifty-nine more seconds take the local countdown to zero, which switches the button to
        // the opening background.
        tick(59000);
        assertEquals(R.drawable.lottery_guess_opening, background(button));
        button.performClick();
        assertEquals("正在开奖，请等待开奖", ShadowToast.getTextOfLatestToast());
        // The first re-request comes 2 s after zero; tv_money reappears but the button stays on
        // opening while the status is still 1.
        tick(2000);
        Await.until(() -> home.findViewById(R.id.tv_money).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.lottery_guess_opening, background(button));
        // With status 2, the next 10 s poll turns the button into the claim button, and a tap
        // opens the guess screen with status 2.
        guess(2, 0);
        tick(10000);
        Await.until(() -> background(button) == R.drawable.lottery_get_reward);
        button.performClick();
        assertEquals(2, shadowOf(page.getActivity()).getNextStartedActivity().getIntExtra("lucky_guess_status", -1));
    }
}
