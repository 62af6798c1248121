/*
 * Drives the new-UI answer tab inside a fully started home screen against the test backend. It
 * checks the question list, the offline and end-of-day states, music across pause and visibility
 * changes, the reward, revive, first-launch, share-broadcast and guide flows, and the title bar.
 * Each test calls open from HomeScreenTestBase, which closes any earlier home screen, waits for
 * configuration and login, and finds the tab fragment by class. Backend JSON is edited before
 * open, or before a reload, to steer what the next request returns.
 */
package com.zenvatec.lyrics.home.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.LottieHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import app.lyrics.AccountManager;
import app.lyrics.MediaPlayerManager;
import app.lyrics.MessageBus;
import app.lyrics.SpUtils;
import support.Await;

/** The new-UI answer tab (behaviors config ui_flag 1) as the home screen hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnswerNewFragmentTest extends HomeScreenTestBase {

    @Before
    public void newUi() {
        // JUnit runs the base class's setUp before this method, so the backend already exists here
        // and every test in this class sees ui_flag 1 before its first open.
        backend.obj("behaviors_config").addProperty("ui_flag", 1);
    }

    @Test
    public void showsTheQuestionWithItsTitleAndTheHint() {
        Fragment f = open(AnswerNewFragment.class);
        // answers waits until the first row reads the expected text, then joins every row's answer
        // with a pipe, so this pins both the order and the count of the two answers.
        assertEquals("Under the silver moon|Across the quiet sea", answers(f, R.id.recycler_question_new, "Under the silver moon"));
        View root = f.getView();
        RecyclerView list = list(root, R.id.recycler_question_new);
        // Rows are laid out by the list helper, so children 0 and 1 exist; only the first row's
        // hint image is shown.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_guide_item).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img_guide_item).getVisibility());
        assertEquals("Which line comes next?", text(root, R.id.tv_question_title_new));
        // Before any answer the progress reads 0 out of 5: tv_total_music holds the count and
        // tv_progress_all the slash-prefixed total.
        assertEquals("0", text(root, R.id.tv_total_music));
        assertEquals("/5", text(root, R.id.tv_progress_all));
    }

    @Test
    public void offlineShowsTheRetryPageAndEveryQuestionAnsweredTheEndText() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The current network info is saved so it can be restored; a null active network makes the
        // tab find no connection when it loads.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Fragment f = open(AnswerNewFragment.class);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.layout_net_empty).getVisibility());
        network.setActiveNetworkInfo(online);
        // The network is restored before the tap on the empty-network layout, so this retry loads
        // the question, which answers then waits for.
        tap(f.getView().findViewById(R.id.layout_net_empty));
        answers(f, R.id.recycler_question_new, "Under the silver moon");

        // With the game index at 3, a freshly opened home screen shows the end text instead of the
        // question list.
        backend.obj("game").addProperty("index", 3);
        Fragment end = open(AnswerNewFragment.class);
        Await.until(() -> end.getView().findViewById(R.id.tv_end_text).getVisibility() == View.VISIBLE);
        assertEquals("You have guessed every song for today. Come back tomorrow!", text(end.getView(), R.id.tv_end_text).trim());
        assertEquals(View.GONE, end.getView().findViewById(R.id.recycler_question_new).getVisibility());
        // A later load while the end text is set shows it again, not the retry page.
        backend.obj("game").addProperty("index", 0);
        // The b_answer_show records are counted first, so the wait below can detect exactly one
        // new load caused by the logout.
        int loads = shows("b_answer_show");
        AccountManager.getInstance().logout(true);
        Await.until(() -> shows("b_answer_show") == loads + 1);
        assertEquals(View.GONE, end.getView().findViewById(R.id.layout_net_empty).getVisibility());
        assertEquals(View.VISIBLE, end.getView().findViewById(R.id.tv_end_text).getVisibility());
    }

    @Test
    public void playsTheSongAndPausesWhileTheTabOrScreenIsLeft() {
        Fragment f = open(AnswerNewFragment.class);
        answers(f, R.id.recycler_question_new, "Under the silver moon");
        // Idling 600 ms lets playback start; the wait then polls until the MediaPlayerManager's
        // player exists and is playing.
        idle(600);
        MediaPlayerManager music = MediaPlayerManager.getInstance();
        Await.until(() -> music.player != null && music.player.isPlaying());
        // Pausing the home activity must stop the song, and resuming it must restart it at once.
        controller.pause();
        assertFalse(music.player.isPlaying());
        controller.resume();
        assertTrue(music.player.isPlaying());

        // The base setUp gives every media source a 15000 ms duration, so 3 s of play stays inside
        // the song. The position is then recorded to prove that the later resume does not start
        // from zero.
        idle(3000);
        int played = music.player.getCurrentPosition();
        // Hiding the tab through the visible hint pauses playback while the activity stays
        // resumed.
        f.setUserVisibleHint(false);
        assertFalse(music.player.isPlaying());
        f.setUserVisibleHint(true);
        Await.until(() -> music.player != null && music.player.isPlaying());
        assertTrue(music.player.getCurrentPosition() >= played);
    }

    @Test
    public void aRightAnswerEarnsTheDoubleRewardByVideoThenTheNextQuestionComesWithTheCoins() {
        Fragment f = open(AnswerNewFragment.class);
        answers(f, R.id.recycler_question_new, "Under the silver moon");
        idle(1000);
        // Answer 0 is the right one; its tap opens the reward dialog, found by its go_wallet
        // button.
        tap(answerButton(f, R.id.recycler_question_new, 0));
        Dialog reward = dialogWith(R.id.go_wallet);
        idle(1000);
        LottieAnimationView coins = f.getView().findViewById(R.id.lottie_coin);
        List<String> flew = new ArrayList<>();
        // The listener records each end of the coin animation, so the assertion below proves that
        // the coins fly exactly once.
        coins.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flew.add("coins");
            }
        });
        tap(reward.findViewById(R.id.go_wallet));
        // Forty seconds of idle time lets the reward video run through and the coin animation
        // finish.
        idle(40000);
        assertEquals("[coins]", flew.toString());
        // Polls until the backend user's coins equal 12300, which is the 12000 the title shows at
        // start plus 200 and 100.
        Await.until(() -> backend.obj("user").get("coins").getAsLong() == 12000 + 200 + 100);
        // The next question then replaces the list, so its first answer now reads Dancing in the
        // rain.
        assertEquals("Dancing in the rain|Running through the fields", answers(f, R.id.recycler_question_new, "Dancing in the rain"));
    }

    @Test
    public void aWrongAnswerRevivesByVideoAndFailedOrLoggedOutTapsShowTheirDialogs() {
        // The flow is shared with the old-UI page through the base class; only the page class and
        // its list id differ.
        wrongAnswerRevivesByVideoAndFailedOrLoggedOutTapsShowTheirDialogs(AnswerNewFragment.class, R.id.recycler_question_new);
    }

    @Test
    public void theFirstLaunchSendsTheClipboardCodeThenShowsTheInviterAndTheGuide() {
        // Marking this as the first entry into the home screen makes it run its first-launch flow.
        SpUtils.putBoolean("file_user_data", "is_first_enter_home", true);
        // This clipboard code is what the backend must later hold as submitted_code.
        clipboard("LYR2024");
        open(AnswerNewFragment.class);
        // The inviter dialog is found by a view id from the com.video.box R class, not the app's
        // own.
        Dialog inviter = dialogWith(com.video.box.R.id.start);
        assertEquals("Melody Fan送你一笔助力金", text(inviter.getWindow().getDecorView(), com.video.box.R.id.user_name));
        // Tapping the inviter's start button leads to the task guide dialog.
        tap(inviter.findViewById(com.video.box.R.id.start));
        assertNotNull(dialogWith(R.id.tv_task_guide));
        assertEquals("LYR2024", backend.obj("invite").get("submitted_code").getAsString());
    }

    @Test
    public void theShareCardStateGoesToTheHomeScreenByBroadcast() {
        List<Intent> sent = new ArrayList<>();
        // The receiver is registered before open, so the broadcast sent during the tab's first
        // load is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("update_share_stu"));
        open(AnswerNewFragment.class);
        Await.until(() -> sent.size() == 1);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.share_view).getVisibility());
        // The result extra carries the share card text, which includes the invite line.
        assertTrue(sent.get(0).getStringExtra("result").contains("Invite a friend"));
        idle(600);
        // A pause and resume of the home screen sends the share state a second time.
        controller.pause().resume();
        Await.until(() -> sent.size() == 2);
    }

    @Test
    public void theGuidesAfterAQuestionLeadToTheMyTab() {
        // All three question_common flags and the Xiaomi manufacturer are set before open, so the
        // screen reads them on its first load.
        backend.obj("question_common").addProperty("evaluation_rule", 1);
        backend.obj("question_common").addProperty("show_novice_extract", 1);
        backend.obj("question_common").addProperty("show_novice_draw", 1);
        ShadowBuild.setManufacturer("Xiaomi");
        // Heard records each MessageEvent and PersonRefreshMessageEvent posted on the bus as a
        // short string.
        Heard heard = new Heard();
        MessageBus.getDefault().register(heard);
        Fragment f = open(AnswerNewFragment.class);
        answers(f, R.id.recycler_question_new, "Under the silver moon");
        Dialog withdraw = dialogWith(com.video.box.R.id.right);
        assertTrue(withdraw.isShowing());
        ViewGroup decor = (ViewGroup) f.getActivity().getWindow().getDecorView();
        // The guide is taken as the last child of the activity's decor view, where a view added on
        // top of the window sits.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        // An ACTION_UP at point (1, 1) is sent straight to the guide; the zero idle then runs what
        // the touch posted.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
        // The touch posts a MessageEvent with code 2 and value key_my_page, then a
        // PersonRefreshMessageEvent with code 2, in that order.
        assertEquals("[message 2 key_my_page, person 2]", heard.events.toString());
        assertTrue(showsTab("key_my_page"));
        // MessageBus.getDefault is shared across tests, so Heard is unregistered to stop it from
        // collecting later events.
        MessageBus.getDefault().unregister(heard);
    }

    @Test
    public void theTitleBarShowsTheBalancesAndTheLottieEntry() {
        // Both config_data flags are set before open, so the title bar has its lottie entry for
        // the tap below.
        backend.obj("config").getAsJsonObject("config_data").addProperty("friends_ab", 1);
        backend.obj("config").getAsJsonObject("config_data").addProperty("friends_lottery_forbid", 0);
        Fragment f = open(AnswerNewFragment.class);
        answers(f, R.id.recycler_question_new, "Under the silver moon");
        View title = f.getView().findViewById(R.id.title_view);
        // 12000 coins show as 1.20万, the balance divided by ten thousand with two decimals.
        assertEquals("0.5元", text(title, R.id.cash_tv_et));
        assertEquals("1.20万", text(title, R.id.coin_tv_et));
        tap(title.findViewById(R.id.lottie_view_content));
        // The shadow reports the next started intent without running the activity, so only the
        // target class is checked.
        assertEquals(LottieHomeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Tapping the coin balance switches the pager to the my-page tab.
        tap(title.findViewById(R.id.coin_tv_et));
        assertTrue(showsTab("key_my_page"));
    }
}
