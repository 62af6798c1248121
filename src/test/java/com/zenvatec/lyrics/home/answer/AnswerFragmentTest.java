/*
 * Exercises AnswerFragment as the home screen hosts it, one test per behaviour of the answer tab.
 * These cover loading questions, the retry and end states, and song and video playback tied to the
 * tab's visibility and the screen's lifecycle. They also cover right and wrong answers with their
 * reward flows, likes, first-launch dialogs, the lucky box popup, share card broadcasts,
 * post-question guides, the banner row and the title bar. Each test shapes the backend's JSON
 * through backend.obj and backend.arr before open builds the tab. It then reads the outcome from
 * views, dialogs, toasts, load counts from shows, or the backend's own state. Many steps idle or
 * poll with Await because loads, timers and animations finish on loopers.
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
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannevel.box.customview.lrcview.LrcView;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;
import com.zenvatec.lyrics.home.video.AnswerVideoPlayer;
import com.zenvatec.lyrics.lottery.LotteryActivity;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.lyrics.AccountManager;
import app.lyrics.MediaPlayerManager;
import app.lyrics.MessageBus;
import app.lyrics.SpUtils;
import support.Await;
import support.DeviceMediaPlayer;

/** The old-UI answer tab as the home screen hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnswerFragmentTest extends HomeScreenTestBase {
    @Test
    public void showsTheQuestionWithTheHintOrTheRetryPageOrTheEndText() {
        // Opening the tab loads the first question, and its two answers come back in list order,
        // joined by a bar.
        Fragment f = open(AnswerFragment.class);
        assertEquals("Under the silver moon|Across the quiet sea", answers(f, R.id.recycler_question, "Under the silver moon"));
        View root = f.getView();
        RecyclerView list = list(root, R.id.recycler_question);
        // Only the first answer row carries the guide hint image.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_guide_item).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img_guide_item).getVisibility());
        // The header counters for the default game: 0 songs and a level of 24260.
        assertEquals("0", text(root, R.id.tv_total_music));
        assertEquals("24260", text(root, R.id.tv_music_level));

    }

    @Test
    public void offlineShowsTheRetryPageAndEveryQuestionAnsweredTheEndText() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the load ends on the retry page; the original network info is
        // kept so it can be restored.
        network.setActiveNetworkInfo(null);
        Fragment f = open(AnswerFragment.class);
        View root = f.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_net_empty).getVisibility());
        network.setActiveNetworkInfo(online);
        // Once the network is back, tapping the retry page loads the question and hides the page.
        tap(root.findViewById(R.id.layout_net_empty));
        answers(f, R.id.recycler_question, "Under the silver moon");
        assertEquals(View.GONE, root.findViewById(R.id.layout_net_empty).getVisibility());

        // Game index 3 is read as every question answered, so the tab shows the end text and hides
        // both the list and the music header.
        backend.obj("game").addProperty("index", 3);
        Fragment end = open(AnswerFragment.class);
        Await.until(() -> end.getView().findViewById(R.id.tv_end_text).getVisibility() == View.VISIBLE);
        assertEquals("You have guessed every song for today. Come back tomorrow!", text(end.getView(), R.id.tv_end_text).trim());
        assertEquals(View.GONE, end.getView().findViewById(R.id.recycler_question).getVisibility());
        assertEquals(View.GONE, end.getView().findViewById(R.id.music_header_view).getVisibility());
        // A later load while the end text is set shows it again, not the retry page (a video question here).
        backend.obj("game").addProperty("index", 0);
        backend.arr("questions").get(0).getAsJsonObject().addProperty("show_video", 1);
        // shows counts b_answer_show records, one per load; logging out triggers one more load,
        // which the wait detects.
        int loads = shows("b_answer_show");
        AccountManager.getInstance().logout(true);
        Await.until(() -> shows("b_answer_show") == loads + 1);
        assertEquals(View.GONE, end.getView().findViewById(R.id.layout_net_empty).getVisibility());
        assertEquals(View.VISIBLE, end.getView().findViewById(R.id.tv_end_text).getVisibility());
    }

    @Test
    @Config(shadows = DeviceMediaPlayer.class)
    public void playsTheSongWithItsLyricsAndPausesWhileTheTabOrScreenIsLeft() {
        Fragment f = open(AnswerFragment.class);
        answers(f, R.id.recycler_question, "Under the silver moon");
        idle(600);
        MediaPlayerManager music = MediaPlayerManager.getInstance();
        Await.until(() -> music.player != null && music.player.isPlaying());
        LrcView lyrics = f.getView().findViewById(R.id.lrc_view);
        // Each poll advances half a second, so the lyric view can move past its first line while
        // the song plays.
        Await.until(() -> {
            idle(500);
            return currentLine(lyrics) >= 1;
        });

        // Pausing the activity and hiding the tab each pause the song; resuming the activity and
        // showing the tab again restart it.
        controller.pause();
        assertFalse(music.player.isPlaying());
        controller.resume();
        assertTrue(music.player.isPlaying());
        f.setUserVisibleHint(false);
        assertFalse(music.player.isPlaying());
        f.setUserVisibleHint(true);
        assertTrue(music.player.isPlaying());
    }

    @Test
    public void aRightAnswerEarnsTheDoubleRewardByVideoThenTheNextQuestionComesWithTheCoins() {
        Fragment f = open(AnswerFragment.class);
        answers(f, R.id.recycler_question, "Under the silver moon");
        idle(1000);
        // Tapping the first answer, the right one, opens the reward dialog with its go_wallet
        // button.
        tap(answerButton(f, R.id.recycler_question, 0));
        Dialog reward = dialogWith(R.id.go_wallet);
        idle(1000);
        LottieAnimationView coins = f.getView().findViewById(R.id.lottie_coin);
        List<String> flew = new ArrayList<>();
        // The listener is attached before the reward is claimed, so the end of the coin animation
        // is recorded.
        coins.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flew.add("coins");
            }
        });
        tap(reward.findViewById(R.id.go_wallet));
        // Claiming the reward shows the double-reward video toast; 40 seconds of looper time let
        // the video and the coin animation run to the end.
        assertTrue(ShadowToast.showedToast("观看视频即可获得翻倍奖励"));
        idle(40000);
        assertEquals("[coins]", flew.toString());
        // Polls until the user's coins reach 12300, that is 300 above the 12000 that the title bar
        // test shows as 1.20万.
        Await.until(() -> backend.obj("user").get("coins").getAsLong() == 12000 + 200 + 100);
        assertEquals("Dancing in the rain|Running through the fields", answers(f, R.id.recycler_question, "Dancing in the rain"));
        // After the next question loads, the coin animation view is hidden again.
        assertEquals(View.GONE, coins.getVisibility());
        // The hint was for the first answer only: once tapped, it no longer shows.
        assertEquals(View.GONE, list(f.getView(), R.id.recycler_question).getChildAt(1).findViewById(R.id.img_guide_item).getVisibility());
    }

    @Test
    public void aWrongAnswerRevivesByVideoAndFailedOrLoggedOutTapsShowTheirDialogs() {
        // The shared check from HomeScreenTestBase, run against this tab's question list.
        wrongAnswerRevivesByVideoAndFailedOrLoggedOutTapsShowTheirDialogs(AnswerFragment.class, R.id.recycler_question);
    }

    @Test
    public void theHeartLikesAndUnlikesTheSong() {
        Fragment f = open(AnswerFragment.class);
        answers(f, R.id.recycler_question, "Under the silver moon");
        View heart = f.getView().findViewById(R.id.favorite_view);
        assertEquals(View.VISIBLE, heart.getVisibility());
        // The first tap likes the song: the backend's likes entry for m201 becomes 1 and the
        // filled heart shows.
        tap(heart);
        Await.until(() -> "收藏成功，可以去我的页面歌单听完整哦～".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.obj("game").getAsJsonObject("likes").get("m201").getAsInt());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.favorite).getVisibility());
        // A second tap unlikes it: the entry drops to 0 and the empty heart returns.
        tap(heart);
        Await.until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.obj("game").getAsJsonObject("likes").get("m201").getAsInt());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.favorite_iv).getVisibility());
    }

    @Test
    public void theHeartWithNoQuestionLoadedDoesNothing() {
        // In the end state there is no question, so tapping the heart leaves the empty heart in
        // place.
        backend.obj("game").addProperty("index", 3);
        Fragment f = open(AnswerFragment.class);
        Await.until(() -> f.getView().findViewById(R.id.tv_end_text).getVisibility() == View.VISIBLE);
        View heart = f.getView().findViewById(R.id.favorite_view);
        assertEquals(View.VISIBLE, heart.getVisibility());
        tap(heart);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.favorite_iv).getVisibility());
    }

    @Test
    public void aRebuiltViewStillTakesTheBusAndItsAnswerDialogLoadsTheNextQuestion() {
        Fragment f = open(AnswerFragment.class);
        answers(f, R.id.recycler_question, "Under the silver moon");
        // The view is destroyed and made again, as a pager does with a tab it leaves and comes back to.
        controller.get().getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        // commitNow runs each step at once, so the view is rebuilt before the next answers call.
        controller.get().getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        answers(f, R.id.recycler_question, "Under the silver moon");
        idle(1000);
        tap(answerButton(f, R.id.recycler_question, 0));
        Dialog reward = dialogWith(R.id.go_wallet);
        idle(1000);
        tap(reward.findViewById(R.id.go_wallet));
        idle(40000);
        // The answer flow on the rebuilt view still reaches the next question, so the fragment
        // kept taking bus messages across the rebuild.
        assertEquals("Dancing in the rain|Running through the fields", answers(f, R.id.recycler_question, "Dancing in the rain"));
    }

    @Test
    public void theFirstLaunchSendsTheClipboardCodeThenShowsTheInviterAndTheGuide() {
        // Marks this as the first entry into the home screen and puts an invite code on the
        // clipboard.
        SpUtils.putBoolean("file_user_data", "is_first_enter_home", true);
        clipboard("LYR2024");
        Fragment f = open(AnswerFragment.class);
        // The inviter dialog uses com.video.box resources, and its user_name line names the
        // inviter.
        Dialog inviter = dialogWith(com.video.box.R.id.start);
        assertEquals("Melody Fan送你一笔助力金", text(inviter.getWindow().getDecorView(), com.video.box.R.id.user_name));
        // The clipboard code was sent to the backend.
        assertEquals("LYR2024", backend.obj("invite").get("submitted_code").getAsString());
        // Closing the inviter with start shows the task guide, and the first-entry flag is cleared
        // so this flow does not repeat.
        tap(inviter.findViewById(com.video.box.R.id.start));
        Dialog guide = dialogWith(R.id.tv_task_guide);
        assertTrue(guide.isShowing());
        assertFalse(SpUtils.getBoolean("file_user_data", "is_first_enter_home", true));
    }

    @Test
    public void theFirstLaunchWithAnEmptyClipboardShowsTheGuideAlone() {
        SpUtils.putBoolean("file_user_data", "is_first_enter_home", true);
        // An empty clipboard sends no code, and the guide still shows.
        clipboard("");
        open(AnswerFragment.class);
        assertNotNull(dialogWith(R.id.tv_task_guide));
        assertFalse(backend.obj("invite").has("submitted_code"));
    }

    @Test
    public void theLuckyBoxPopupShowsOnEntryAndItsCloseStartsTheSong() {
        // lucky_draw_pop 1 makes the tab open the lucky box popup on entry, here with three level
        // rows.
        backend.obj("config").addProperty("lucky_draw_pop", 1);
        Fragment f = open(AnswerFragment.class);
        Dialog boxes = dialogWith(R.id.recycler_box);
        RecyclerView rows = list(boxes.getWindow().getDecorView(), R.id.recycler_box);
        assertEquals(3, rows.getChildCount());
        assertEquals("Level 1 box", text(rows.getChildAt(0), R.id.tv_title));
        MediaPlayerManager music = MediaPlayerManager.getInstance();
        // Closing the popup starts the song.
        tap(boxes.findViewById(R.id.iv_close_box));
        Await.until(() -> music.player != null && music.player.isPlaying());
    }

    @Test
    public void theShareCardStateGoesToTheHomeScreenByBroadcast() {
        List<Intent> sent = new ArrayList<>();
        // The receiver is registered before the tab opens so the first card broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("update_share_stu"));
        Fragment f = open(AnswerFragment.class);
        Await.until(() -> sent.size() == 1);
        // The host's share button shows, the same state that the home screen test drives by hand.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.share_view).getVisibility());
        Intent card = sent.get(0);
        assertEquals(1, card.getIntExtra("invite_rule", 0));
        // invite_rule 1 and the invite URL come with the card, and result holds InviteData as
        // JSON.
        assertTrue(card.getStringExtra("invite_url").contains("#/invite"));
        QuestionEntity.InviteData data = new Gson().fromJson(card.getStringExtra("result"), QuestionEntity.InviteData.class);
        assertEquals("Invite a friend", data.getFirst_title());
        // Back on the tab, the card is fetched again from invite_data.
        idle(600);
        // The changed title proves that the second broadcast carries freshly fetched data rather
        // than a copy of the first card.
        backend.obj("invite").getAsJsonObject("invite_data").addProperty("first_title", "Invite two friends");
        controller.pause().resume();
        Await.until(() -> sent.size() == 2);
        assertEquals("Invite two friends", new Gson().fromJson(sent.get(1).getStringExtra("result"), QuestionEntity.InviteData.class).getFirst_title());
    }

    @Test
    public void theGuidesAfterAQuestionLeadToTheMyTabAndTheBusMessagesReload() {
        // With both flags set and this manufacturer, finishing a question shows the evaluation
        // dialog and the red packet guide overlay.
        backend.obj("question_common").addProperty("evaluation_rule", 1);
        backend.obj("question_common").addProperty("show_novice_draw", 1);
        ShadowBuild.setManufacturer("Xiaomi");
        // Heard records bus messages, so the test can check what the guide posts.
        Heard heard = new Heard();
        MessageBus.getDefault().register(heard);
        Fragment f = open(AnswerFragment.class);
        answers(f, R.id.recycler_question, "Under the silver moon");
        assertNotNull(dialogWith(R.id.evatuation_btn_click1));
        ViewGroup decor = (ViewGroup) f.getActivity().getWindow().getDecorView();
        // The guide overlay is the last view added to the activity's decor view, and its first
        // label holds the guide text.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("点击红包，去提现", ((TextView) ((ViewGroup) ((ViewGroup) guide).getChildAt(0)).getChildAt(0)).getText().toString());
        // A touch-up on the overlay posts a my page MessageEvent and a PersonRefresh message, and
        // the screen switches to the my tab.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
        assertEquals("[message 2 key_my_page, person 2]", heard.events.toString());
        assertTrue(showsTab("key_my_page"));
        // A MessageEvent with the answer key switches back.
        MessageBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
        assertTrue(showsTab("key_answer_page"));

        int loads = shows("b_answer_show");
        // BoxGuideMessage 1 reloads the question and 2 does not, as the unchanged count after a
        // second of looper time shows.
        MessageBus.getDefault().post(new BoxGuideMessage(1));
        Await.until(() -> shows("b_answer_show") == loads + 1);
        MessageBus.getDefault().post(new BoxGuideMessage(2));
        idle(1000);
        assertEquals(loads + 1, shows("b_answer_show"));
        // Resuming the screen and a PersonRefreshMessageEvent each trigger one more load.
        controller.pause().resume();
        Await.until(() -> shows("b_answer_show") == loads + 2);
        MessageBus.getDefault().post(new PersonRefreshMessageEvent(7));
        Await.until(() -> shows("b_answer_show") == loads + 3);
        // Unregistered so that Heard receives no events in later tests.
        MessageBus.getDefault().unregister(heard);
    }

    @Test
    public void theBannerAdFillsTheRowUnderTheAnswers() {
        // banner_ad true adds a third row under the two answers, and its container gets one banner
        // view; polling with short idles gives the row time to fill.
        backend.obj("behaviors_config").addProperty("banner_ad", true);
        Fragment f = open(AnswerFragment.class);
        answers(f, R.id.recycler_question, "Under the silver moon");
        Await.until(() -> {
            idle(100);
            RecyclerView rows = list(f.getView(), R.id.recycler_question);
            if (rows.getChildCount() != 3) {
                return false;
            }
            ViewGroup banner = rows.getChildAt(2).findViewById(R.id.fragment_container_banner);
            return banner != null && banner.getChildCount() == 1;
        });
    }

    @Test
    public void theTitleBarShowsTheBalancesAndOpensItsEntries() {
        JsonObject last = new JsonObject();
        // need_time 75 seconds makes this the soonest red packet, which reads as 00:01:15 on the
        // entry.
        last.addProperty("need_time", 75);
        backend.arr("tiny_red_packs").add(last);
        Fragment f = open(AnswerFragment.class);
        answers(f, R.id.recycler_question, "Under the silver moon");
        View title = f.getView().findViewById(R.id.title_view);
        // The cash and coin balances, with 12000 coins shown as 1.20万.
        assertEquals("0.5元", text(title, R.id.cash_tv_et));
        assertEquals("1.20万", text(title, R.id.coin_tv_et));

        ShadowActivity home = shadowOf(controller.get());
        // The how-to entry opens the web page at the #/play route, and the lottery entry opens
        // LotteryActivity.
        tap(title.findViewById(R.id.how_view_content));
        Intent howTo = home.getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), howTo.getComponent().getClassName());
        assertTrue(howTo.getStringExtra("url").contains("#/play"));
        tap(title.findViewById(R.id.yaoyaole));
        assertEquals(LotteryActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());

        // The red packets: a popup of their times, and the soonest (the last one) counting down on the entry.
        tap(title.findViewById(R.id.red_view_content));
        // Waits until the red packet popup window is showing before reading its rows.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ViewGroup packets = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("00:01:30", text(packets.getChildAt(0), R.id.tv_time));
        assertEquals("00:05:00", text(packets.getChildAt(1), R.id.tv_time));
        idle(1000);
        tap(title.findViewById(R.id.red_view_content));
        // After a second of looper time, a second tap shows the countdown on the entry.
        assertEquals(View.VISIBLE, title.findViewById(R.id.count_tv_num).getVisibility());
        assertEquals("00:01:15", text(title, R.id.count_tv_num));

        // Tapping the cash balance opens the my tab.
        tap(title.findViewById(R.id.cash_tv_et));
        assertTrue(showsTab("key_my_page"));
    }

    @Test
    public void aVideoQuestionPlaysItsVideoAndPausesWhileTheTabIsLeft() {
        // show_video 1 turns the first question into a video question, so the video header
        // replaces the music header.
        backend.arr("questions").get(0).getAsJsonObject().addProperty("show_video", 1);
        Fragment f = open(AnswerFragment.class);
        answers(f, R.id.recycler_question, "Under the silver moon");
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.video_header_view).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.music_header_view).getVisibility());
        AnswerVideoPlayer video = f.getView().findViewById(R.id.small_video);
        idle(600);
        // The player was given the question's video URL.
        assertEquals("http://media.lyrics.example/video/m201.mp4", JZMediaManager.getCurrentDataSource());
        // What the display does for a player on screen: its surface comes up, and once the video
        // is prepared its first frame renders.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // The media handler thread has its own looper, which is idled here until the MediaPlayer
        // reaches STARTED.
        Looper media = JZMediaManager.instance().mMediaHandlerThread.getLooper();
        Await.until(() -> {
            shadowOf(media).idle();
            MediaPlayer player = ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
            return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
        });
        MediaPlayer player = ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
        // Reporting that rendering has started moves the player view to the playing state.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        Await.until(() -> video.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);

        // Hiding the tab pauses the video and showing it resumes the video; the media looper is
        // idled each time so the player call takes effect before the check.
        f.setUserVisibleHint(false);
        shadowOf(media).idle();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, video.currentState);
        assertFalse(player.isPlaying());
        f.setUserVisibleHint(true);
        shadowOf(media).idle();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, video.currentState);
        assertTrue(player.isPlaying());
    }
}
