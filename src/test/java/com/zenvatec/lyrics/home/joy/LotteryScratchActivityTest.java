/*
 * Tests of LotteryScratchActivity, opened through its static startLotteryActivity just as the card
 * list opens it. The screen has two scratch layers, scratch_top and scratch_bottom, and the reward
 * dialog comes only after both are wiped with scratch(). card() finds a card's entry in the
 * backend's "lottery" object so the tests can check its scratched and doubled flags. setUp gives
 * each test a fresh backend.
 */
package com.zenvatec.lyrics.home.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannevel.union.sdk.AdRun;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.views.ScratchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lormerio.ContextActivity;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class LotteryScratchActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /** The scratch screen as the card list opens it. */
    private static LotteryScratchActivity open(String card, int reward, String type) {
        // Builds the scratch screen from the intent startLotteryActivity fired, so its extras are
        // exactly what that helper writes.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LotteryScratchActivity.startLotteryActivity(list, card, reward, type);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(LotteryScratchActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger sweeping the layer in rows until it is wiped. */
    private static void scratch(ScratchView layer) {
        // Sweeps rows 50 px apart starting at y = 20, each a down at the left edge, a move to the
        // right edge and an up; a 200 px layer gets rows at 20, 70, 120 and 170. All three events
        // share one timestamp.
        for (int y = 20; y < layer.getHeight(); y += 50) {
            long t = SystemClock.uptimeMillis();
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, layer.getWidth(), y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, layer.getWidth(), y, 0));
        }
    }

    /**
     * Returns null when no card has that number.
     */
    private JsonObject card(String num) {
        for (JsonElement e : server.obj("lottery").getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("card_num").getAsString().equals(num)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void scratchingBothLayersPaysTheCardAndTheVideoPaysItAgain() {
        // The ad layer has to be up before the double-reward video is asked for later in the test.
        Robolectric.buildActivity(ContextActivity.class).setup();
        AdRun.idle(1000);
        // Balance before scratching, so each payout can be checked as a difference.
        long coins = server.obj("user").get("coins").getAsLong();
        LotteryScratchActivity screen = open("C003", 2000, "gold");
        // The labels fill in only after the screen's data has loaded.
        Await.until(() -> text(screen, R.id.tv_name).length() > 0);
        assertEquals("集齐3个Golden note即可赢得大奖！", text(screen, R.id.tv_name));
        assertEquals("2000金币", text(screen, R.id.tv_reward));
        assertEquals("0.5元现金", text(screen, R.id.tv_flash_coin));
        RecyclerView grid = screen.findViewById(R.id.recyvlerview);
        assertEquals(6, grid.getAdapter().getItemCount());

        scratch(screen.findViewById(R.id.scratch_top));
        // Wiping the top layer hides it but does not yet mark the card scratched; that waits for
        // the bottom layer.
        assertEquals(View.GONE, screen.findViewById(R.id.scratch_top).getVisibility());
        assertFalse(card("C003").get("scratched").getAsBoolean());
        scratch(screen.findViewById(R.id.scratch_bottom));
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("+100金币=0.20元", ((TextView) reward.findViewById(R.id.desc)).getText().toString());
        // The first payout adds 100 coins on the server.
        assertEquals(coins + 100, server.obj("user").get("coins").getAsLong());

        // The video doubles it: the same dialog shows the second payout.
        reward.findViewById(R.id.go_wallet).performClick();
        AdRun.idle(40000);
        // The server marks the card doubled and the same dialog's text changes to the second
        // payout, adding another 100 coins.
        Await.until(() -> card("C003").get("doubled").getAsBoolean()
                && "+100金币=0.20元现金".equals(((TextView) reward.findViewById(R.id.desc)).getText().toString()));
        assertEquals(coins + 200, server.obj("user").get("coins").getAsLong());
        // tv_time in the dialog closes the scratch screen.
        reward.findViewById(R.id.tv_time).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingTheRewardHintAndBack() {
        LotteryScratchActivity screen = open("C001", 1000, "gold");
        Await.until(() -> text(screen, R.id.tv_name).length() > 0);
        // The hint icon opens a dialog, and its close icon dismisses it.
        screen.findViewById(R.id.img_hint).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.img_close).performClick();
        assertFalse(hint.isShowing());

        scratch(screen.findViewById(R.id.scratch_top));
        scratch(screen.findViewById(R.id.scratch_bottom));
        // Waits for a showing dialog other than the hint, i.e. the reward dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() != hint && ShadowDialog.getLatestDialog().isShowing());
        Dialog reward = ShadowDialog.getLatestDialog();
        // After its 3 s the dialog can be closed, which closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds is past the 3 s delay, so the close icon is visible by now.
        assertEquals(View.VISIBLE, reward.findViewById(R.id.close_img).getVisibility());
        reward.findViewById(R.id.close_img).performClick();
        assertTrue(screen.isFinishing());

        LotteryScratchActivity again = open("C002", 5, "cash");
        // A second screen closes from its back button without any scratching.
        again.findViewById(R.id.img_back).performClick();
        assertTrue(again.isFinishing());
    }
}
