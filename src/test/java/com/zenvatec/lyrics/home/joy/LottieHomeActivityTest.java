/*
 * Tests of LottieHomeActivity, which hosts CardMainFragment in layout_content under a title bar
 * with a lottery entry, a red-packet entry and a back button. CardMainFragmentTest.cards is reused
 * to wait for the four card rows. One test follows the title bar's entries, another counts card
 * pages after recreate, and the last checks that the countdown stops once the screen is destroyed.
 */
package com.zenvatec.lyrics.home.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.lottery.LotteryActivity;
import com.zenvatec.lyrics.tinyredpacket.TinyRedPackItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.lyrics.AccountManager;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class LottieHomeActivityTest {

    @Test
    public void lotteryScreensShowTheLotteryHomeAndTheTitleBarOpensLotteryAndRedPackets() {
        Backend.start();
        LottieHomeActivity screen = Robolectric.buildActivity(LottieHomeActivity.class).setup().get();
        // The card page is ready once it shows the title row and three cards.
        Await.until(() -> CardMainFragmentTest.cards(screen.findViewById(R.id.layout_content)).getChildCount() == 4);

        // The title bar's lottery entry opens the lottery screen, which shows the same page.
        screen.findViewById(R.id.yaoyaole).performClick();
        Intent lottery = shadowOf(screen).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), lottery.getComponent().getClassName());
        // LotteryActivity built from the fired intent hosts the same card page in its own
        // layout_content.
        LotteryActivity other = Robolectric.buildActivity(LotteryActivity.class, lottery).setup().get();
        Await.until(() -> CardMainFragmentTest.cards(other.findViewById(R.id.layout_content)).getChildCount() == 4);

        // Red packets: log in first, then the popup lists them. (The title bar drops a tap that
        // follows another within half a second, so the clock moves on first.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.red_view_content).performClick();
        // Logged out, the red-packet tap shows a dialog instead of the list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AccountManager.getInstance().login();
        Await.until(() -> AccountManager.getInstance().isLogin());
        // One second more, past the half-second window in which a second tap is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.red_view_content).performClick();
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        // The popup holds two packet rows; the first counts down from 00:01:30.
        assertEquals(2, rows.getChildCount());
        assertEquals("00:01:30", ((TextView) ((TinyRedPackItemView) rows.getChildAt(0)).findViewById(R.id.tv_time)).getText().toString());
        // Once the packets are known, a tap also counts down to the nearest in the title bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.red_view_content).performClick();
        // Once the packets are known, the tap also puts the nearest one's countdown in the title
        // bar.
        assertEquals("00:01:30", ((TextView) screen.findViewById(R.id.count_tv_num)).getText().toString());

        screen.findViewById(R.id.btn_personal_settings_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRecreatedLotteryHomeHoldsASingleCardPage() {
        Backend.start();
        ActivityController<LottieHomeActivity> controller = Robolectric.buildActivity(LottieHomeActivity.class).setup();
        // Recreate restores the saved fragments, so counting CardMainFragment instances in
        // layout_content catches a second page being added on top of the restored one.
        controller.recreate();
        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, pages.stream().filter(f -> f instanceof CardMainFragment && f.getId() == R.id.layout_content).count());
    }

    @Test
    public void aClosedLotteryHomeStopsItsRefreshCountdown() {
        Backend.start();
        ActivityController<LottieHomeActivity> controller = Robolectric.buildActivity(LottieHomeActivity.class).setup();
        Await.until(() -> CardMainFragmentTest.cards(controller.get().findViewById(R.id.layout_content)).getChildCount() == 4);
        // The row's TextView is kept so it can be read after the activity is gone.
        TextView time = CardMainFragmentTest.cards(controller.get().findViewById(R.id.layout_content)).getChildAt(0).findViewById(R.id.tv_time);
        controller.pause().stop().destroy();
        String shown = time.getText().toString();
        // Three seconds of clock with no change in the text show that no timer still updates the
        // row after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, time.getText().toString());
    }
}
