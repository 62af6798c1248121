/*
 * Drives the daily lucky-box page the way a user reaches it. The answer tab's popup is forced on
 * and its first box button is tapped. The intent that the home activity started is then used to
 * build the page with Robolectric. openFromThePopup does this and keeps the controller in daily,
 * while line and rows read the winners ticker and the laid-out box list. The tests check the
 * ticker, boxes, countdown and level progress, the offline retry page, and the reward, toasts and
 * help dialog for box taps. Reloads are triggered by MessageBus posts after the backend's
 * lucky_box data is edited.
 */
package com.zenvatec.lyrics.home.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.message.MessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.AutoVerticalScrollTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import app.lyrics.AccountManager;
import app.lyrics.MessageBus;
import support.Await;

/** The daily lucky boxes, opened from the red button of the answer tab's lucky-box popup. */
@RunWith(RobolectricTestRunner.class)
public class DailyLottieActivityTest extends HomeScreenTestBase {

    /** The answer tab's popup on entry, then its red button: the page it starts. */
    DailyLottieActivity openFromThePopup() {
        // The base setUp turns lucky_draw_pop off; turning it on makes opening the answer tab show
        // the box popup.
        backend.obj("config").addProperty("lucky_draw_pop", 1);
        open(AnswerFragment.class);
        Dialog boxes = dialogWith(R.id.recycler_box);
        // list lays out the popup's RecyclerView, so its first row exists before its tv_btn is
        // tapped.
        tap(list(boxes.getWindow().getDecorView(), R.id.recycler_box).getChildAt(0).findViewById(R.id.tv_btn));
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DailyLottieActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is passed on, so the page receives whatever extras the popup put in
        // it.
        daily = Robolectric.buildActivity(DailyLottieActivity.class, started).setup();
        return daily.get();
    }

    ActivityController<DailyLottieActivity> daily;

    static String line(DailyLottieActivity page) {
        AutoVerticalScrollTextView ticker = page.findViewById(R.id.autoScrollTextView);
        // The ticker's current view is cast to TextView, so this returns only the line now on
        // screen.
        return ((TextView) ticker.getCurrentView()).getText().toString();
    }

    static RecyclerView rows(DailyLottieActivity page) {
        // The box list is found from the activity's content root and laid out there, so its rows
        // can be counted.
        return list(page.findViewById(android.R.id.content), R.id.lottie_recycler);
    }

    @Test
    public void showsTheWinnersTheBoxesAndTheLevelProgressAndReloadsOrClosesOnTheBus() {
        ((JsonObject) backend.obj("lucky_box").getAsJsonArray("lucky_list").get(1)).addProperty("expire_time", 90);
        DailyLottieActivity page = openFromThePopup();
        Await.until(() -> rows(page).getChildCount() == 3);
        assertEquals("Ann opened a box: 500 coins", line(page));
        // After 5 s the ticker has moved on to the next winner line.
        idle(5000);
        assertEquals("Bo opened a box: 0.3 yuan", line(page));
        RecyclerView rows = rows(page);
        assertEquals("Level 1 box", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("Open", text(rows.getChildAt(0), R.id.tv_btn));
        // getCreatedFromResId names the drawable behind a background: the openable first box uses
        // box_status_red and the second uses box_status_blue.
        assertEquals(R.drawable.box_status_red, shadowOf(rows.getChildAt(0).findViewById(R.id.tv_btn).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.box_status_blue, shadowOf(rows.getChildAt(1).findViewById(R.id.tv_btn).getBackground()).getCreatedFromResId());
        String expiry = text(rows.getChildAt(1), R.id.tv_desc);
        // The pattern accepts 1:20 to 1:39 left, around the 1:30 start, so time spent loading does
        // not break the check.
        assertTrue(expiry, expiry.matches("本次抽奖: +00:01:[23][0-9] +后失效"));
        idle(1000);
        // One more second must change the text, which proves that the countdown ticks.
        assertTrue(!expiry.equals(text(rows(page).getChildAt(1), R.id.tv_desc)));
        ProgressBar progress = page.findViewById(R.id.level_progress);
        assertEquals(10, progress.getMax());
        // Level progress reads 5 out of a maximum of 10.
        assertEquals(5, progress.getProgress());
        assertEquals(3, list(page.findViewById(android.R.id.content), R.id.level_recycler).getChildCount());

        // The first winner line is replaced on the backend, so the line after the reload shows
        // that the data was fetched again.
        backend.obj("lucky_box").getAsJsonArray("lucky_users").set(0, new com.google.gson.JsonPrimitive("Di opened a box: 9 coins"));
        // A MessageEvent with code 6 and value 1 makes the page load its data again.
        MessageBus.getDefault().post(new MessageEvent(6, "1"));
        Await.until(() -> line(page).equals("Di opened a box: 9 coins"));
        // A MessageEvent with code 2 and value key_my_page makes the page finish.
        MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineShowsTheWhitePageWithRetryAndBack() {
        backend.obj("config").addProperty("lucky_draw_pop", 1);
        open(AnswerFragment.class);
        Dialog boxes = dialogWith(R.id.recycler_box);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network is dropped after the home screen has loaded but before the box tap, so only
        // the lucky-box page starts offline.
        network.setActiveNetworkInfo(null);
        tap(list(boxes.getWindow().getDecorView(), R.id.recycler_box).getChildAt(0).findViewById(R.id.tv_btn));
        DailyLottieActivity page = Robolectric.buildActivity(DailyLottieActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_try).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_content).getVisibility());
        // A retry while still offline keeps the content hidden.
        tap(page.findViewById(R.id.btn_try));
        assertEquals(View.GONE, page.findViewById(R.id.layout_content).getVisibility());
        network.setActiveNetworkInfo(online);
        // With the network back, retry shows the content and the three boxes load.
        tap(page.findViewById(R.id.btn_try));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_content).getVisibility());
        Await.until(() -> rows(page).getChildCount() == 3);
        tap(page.findViewById(R.id.net_error_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLiveBoxOpensWithItsRewardAndTheOthersAnswerWithTheirToasts() {
        DailyLottieActivity page = openFromThePopup();
        Await.until(() -> rows(page).getChildCount() == 3);
        idle(1000);
        // Tapping the openable first row shows a 500-coin reward; the balance goes from 12000 to
        // 12500 and the button then reads Opened.
        tap(rows(page).getChildAt(0));
        Dialog reward = dialogWith(R.id.lay_reward);
        assertEquals("500 coins", text(reward.getWindow().getDecorView(), R.id.tv_reward));
        Await.until(() -> AccountManager.getInstance().getCoins() == 12500);
        Await.until(() -> "Opened".equals(text(rows(page).getChildAt(0), R.id.tv_btn)));
        // Back on the answer tab, it loads the question again.
        int loads = shows("b_answer_show");
        controller.pause().resume();
        Await.until(() -> shows("b_answer_show") == loads + 1);

        tap(rows(page).getChildAt(0));
        // A second tap on the opened box answers with a toast, not a reward dialog.
        assertEquals("宝箱已打开了哦", ShadowToast.getTextOfLatestToast());
        tap(rows(page).getChildAt(1));
        // The second box is still locked, so its tap toasts the unlock hint.
        assertEquals("Guess more songs to unlock this box", ShadowToast.getTextOfLatestToast());
        ((JsonObject) backend.obj("lucky_box").getAsJsonArray("lucky_list").get(2)).addProperty("button_status", 0);
        ((JsonObject) backend.obj("lucky_box").getAsJsonArray("lucky_list").get(2)).addProperty("bottom_desc", "已过期");
        // After button_status 0 and a new bottom_desc are set for the third box, a code-6 event
        // reloads the list, and the wait confirms the new text.
        MessageBus.getDefault().post(new MessageEvent(6, "1"));
        Await.until(() -> text(rows(page).getChildAt(2), R.id.tv_desc).equals("已过期"));
        tap(rows(page).getChildAt(2));
        // The expired box's tap answers with its own toast.
        assertEquals("很遗憾，抽奖已过期", ShadowToast.getTextOfLatestToast());

        // The second box's help icon opens the contents dialog, which lists its prizes under the
        // unlock condition.
        tap(rows(page).getChildAt(1).findViewById(R.id.img_help));
        Dialog contents = dialogWith(R.id.img_close);
        RecyclerView items = list(contents.getWindow().getDecorView(), R.id.lottie_recycler);
        assertEquals("Coins", text(items.getChildAt(0), R.id.lottie_title));
        assertEquals("Guess 5 songs to unlock", text(contents.getWindow().getDecorView(), R.id.tv_title));
    }
}
