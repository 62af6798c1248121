/*
 * Drives the phone-fragment page reached from the lottery icon in the answer tab's header.
 * openFromTheHeader opens the home screen, taps the icon, builds the started activity and waits
 * until the progress text is filled in. The wheel is a custom view, so frame measures, lays out
 * and draws it into a bitmap, and tapCentre sends a down and up at its centre. Tests alternate
 * frame with idle time while the wheel runs. They cover the page's first state, draws ending in a
 * prize dialog or a refusal toast, a failed draw, the daily sign-in, and the exchange and back
 * buttons.
 */
package com.zenvatec.lyrics.home.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.AutoVerticalScrollTextView;
import com.zenvatec.lyrics.lottery.LotteryFragmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Await;

/** The phone fragments page, opened from the lottery icon of the answer tab's header. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFragmentActivityTest extends HomeScreenTestBase {

    PhoneFragmentActivity openFromTheHeader() {
        open(AnswerFragment.class);
        View lottery = controller.get().findViewById(R.id.img_lottery);
        // The lottery entry in the header must be visible before its icon is tapped.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.lay_lottery).getVisibility());
        tap(lottery);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PhoneFragmentActivity.class.getName(), started.getComponent().getClassName());
        PhoneFragmentActivity page = Robolectric.buildActivity(PhoneFragmentActivity.class, started).setup().get();
        // Loading counts as done once tv_progress has any text; the tests then read the loaded
        // values.
        Await.until(() -> text(page.findViewById(android.R.id.content), R.id.tv_progress).length() > 0);
        return page;
    }

    static View root(PhoneFragmentActivity page) {
        return page.findViewById(android.R.id.content);
    }

    /** Draws the wheel as the screen does, one frame. */
    static void frame(LotteryFragmentView wheel) {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the wheel picks its own width and
        // height.
        wheel.measure(0, 0);
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        // Drawing into an ARGB_8888 bitmap of the measured size runs the wheel's drawing as a
        // screen frame would.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getMeasuredWidth(), wheel.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap on the wheel's centre card (its fifth card). */
    static void tapCentre(LotteryFragmentView wheel) {
        // A frame comes first, so the measured size used for the centre below is current.
        frame(wheel);
        float x = wheel.getMeasuredWidth() / 2f;
        float y = wheel.getMeasuredHeight() / 2f;
        // Both events share one timestamp, so the pair is a quick tap, not a long press.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    @Test
    public void showsTheWinnersTheProgressTheWheelAndTheSignGrid() {
        PhoneFragmentActivity page = openFromTheHeader();
        View root = root(page);
        AutoVerticalScrollTextView winners = page.findViewById(R.id.autoScrollTextView);
        assertEquals("Ann won a phone", ((TextView) winners.getCurrentView()).getText().toString());
        // The progress shows 3 of 20 phone fragments, and the bar reads 15, which is 3/20 as a
        // percentage.
        assertEquals("3", text(root, R.id.tv_progress));
        assertEquals("/20", text(root, R.id.tv_progress_all));
        assertEquals(15, ((ProgressBar) page.findViewById(R.id.progress_phone_fragment)).getProgress());
        assertEquals("5", text(root, R.id.tv_red_progress));
        assertEquals(16, ((ProgressBar) page.findViewById(R.id.progress_red_fragment)).getProgress());
        assertEquals("Draw for phone fragments", text(root, R.id.tv_lottery_title));
        RecyclerView signs = list(root, R.id.sign_recycler);
        // The sign grid has seven day rows.
        assertEquals(7, signs.getChildCount());
        assertEquals("Day 1", text(signs.getChildAt(0), R.id.tv_title));
        // Before today's sign-in, the sign button uses fragment_sign_btn; after signing it becomes
        // fragment_signed_btn.
        assertEquals(R.drawable.fragment_sign_btn, shadowOf(page.findViewById(R.id.tv_sign).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_guide_withdraw).getVisibility());
    }

    @Test
    public void theWheelDrawsAfterTheVideoAndStopsOnThePrizeOrToastsARefusal() {
        PhoneFragmentActivity page = openFromTheHeader();
        LotteryFragmentView wheel = page.findViewById(R.id.lotteryview);
        tapCentre(wheel);
        // Up to 400 rounds of one frame and 100 ms each, 40 s at most, let the wheel run until a
        // dialog appears.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
            frame(wheel);
            idle(100);
        }
        Dialog prize = dialogWith(R.id.tv_type);
        // The prize is one phone fragment, so the progress climbs from 3 to 4.
        assertEquals("1", text(prize.getWindow().getDecorView(), R.id.tv_desc));
        assertEquals("个手机碎片", text(prize.getWindow().getDecorView(), R.id.tv_type));
        Await.until(() -> text(root(page), R.id.tv_progress).equals("4"));
        tap(prize.findViewById(R.id.tv_continue));

        // The server refuses the next draw: its message, and the wheel takes a new tap.
        backend.obj("fragment").addProperty("today_count", 11);
        idle(1000);
        tapCentre(wheel);
        idle(40000);
        Await.until(() -> "no more draws today".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts means the second wait must see a new toast, which proves that the
        // wheel took another tap after the refusal.
        ShadowToast.reset();
        idle(1000);
        tapCentre(wheel);
        idle(40000);
        Await.until(() -> "no more draws today".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDrawThatFailsOnTheNetworkLeavesTheWheelFreeForTheNextTap() {
        PhoneFragmentActivity page = openFromTheHeader();
        LotteryFragmentView wheel = page.findViewById(R.id.lotteryview);
        // Without its count of draws the stand-in answers the draw with HTTP 500.
        backend.obj("fragment").remove("draws");
        tapCentre(wheel);
        idle(40000);
        Await.until(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // With draws restored, the next draw succeeds and ends in the prize dialog.
        backend.obj("fragment").addProperty("draws", 0);
        idle(1000);
        tapCentre(wheel);
        // The latest toast must not be the draw-in-progress one, so the failed draw has left the
        // wheel free.
        assertNotEquals("正在开奖，请稍后～", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
            frame(wheel);
            idle(100);
        }
        assertEquals("个手机碎片", text(dialogWith(R.id.tv_type).getWindow().getDecorView(), R.id.tv_type));
    }

    @Test
    public void theDailySignPlaysTheVideoThenSignsOrToastsWhySignsAreClosed() {
        PhoneFragmentActivity page = openFromTheHeader();
        tap(page.findViewById(R.id.tv_sign));
        // The sign-in plays a video first; 40 s of idle time lets it end before the signed dialog
        // appears.
        idle(40000);
        Dialog signed = dialogWith(R.id.tv_continue);
        // The sign-in gives 2 fragments, taking the progress from 3 to 5.
        assertEquals("2", text(signed.getWindow().getDecorView(), R.id.tv_desc));
        Await.until(() -> text(root(page), R.id.tv_progress).equals("5"));
        assertEquals(R.drawable.fragment_signed_btn, shadowOf(page.findViewById(R.id.tv_sign).getBackground()).getCreatedFromResId());
        // The grid reloaded: day 1 shows signed.
        TextView day1 = list(root(page), R.id.sign_recycler).getChildAt(0).findViewById(R.id.tv_title);
        // Day 1's title colour changes to #A9511A only after the grid has reloaded.
        assertEquals(Color.parseColor("#A9511A"), day1.getCurrentTextColor());
        // A second sign-in on the same day only shows a toast.
        tap(page.findViewById(R.id.tv_sign));
        assertEquals("今日已签到，请明天再来", ShadowToast.getTextOfLatestToast());

        // With sign_day 7 on the backend, a newly built page answers the sign tap with a
        // completion toast.
        backend.obj("fragment").addProperty("sign_day", 7);
        PhoneFragmentActivity ended = Robolectric.buildActivity(PhoneFragmentActivity.class).setup().get();
        Await.until(() -> text(root(ended), R.id.tv_progress).length() > 0);
        tap(ended.findViewById(R.id.tv_sign));
        assertEquals("签到已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theExchangeButtonsToastAndBackCloses() {
        PhoneFragmentActivity page = openFromTheHeader();
        // With only 3 of 20 phone fragments and 5 red fragments, each exchange button answers with
        // a shortage toast.
        tap(page.findViewById(R.id.tv_get_phone));
        assertEquals("手机碎片不足，无法兑换", ShadowToast.getTextOfLatestToast());
        tap(page.findViewById(R.id.tv_location));
        assertEquals("手机碎片不足，参与本活动可获得", ShadowToast.getTextOfLatestToast());
        tap(page.findViewById(R.id.btn_get_red));
        assertEquals("提现碎片不足，无法兑换", ShadowToast.getTextOfLatestToast());
        // The back button finishes the activity.
        tap(page.findViewById(R.id.btn_personal_settings_back));
        assertTrue(page.isFinishing());
    }
}
