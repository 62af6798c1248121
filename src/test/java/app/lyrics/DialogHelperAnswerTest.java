/*
 * Opens the answer-result dialogs through DialogHelper.showAnswerResultDialog under different
 * AppConfig flags and dialog_info.dialogType values. It checks the texts shown, the countdowns,
 * the button results and the ad rewards the backend records. Each test starts a fresh backend,
 * resets the static flags that pick a layout and opens dialogs on a test activity.
 * DialogTests.Calls collects the listener callbacks in order, so outcomes such as claim, next,
 * revive and videoReward are compared as lists. The last test drives the real answer page end to
 * end.
 */
package app.lyrics;

import static app.lyrics.DialogTests.click;
import static app.lyrics.DialogTests.idle;
import static app.lyrics.DialogTests.json;
import static app.lyrics.DialogTests.latest;
import static app.lyrics.DialogTests.text;
import static app.lyrics.DialogTests.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.zenvatec.lyrics.home.HomeActivity;
import com.zenvatec.lyrics.home.answer.entity.AnswerEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

/** The answer-result dialogs as the answer page opens them, and their buttons and reward videos. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperAnswerTest {
    /**
     * Kept so tests can read the backend's state and see which ad rewards were credited.
     */
    private BackendServer backend;
    private Activity activity;
    private final DialogTests.Calls calls = new DialogTests.Calls();

    @Before
    public void setUp() {
        backend = Backend.start();
        // The layout flags are static and shared between tests, so each is set back to 0 here. A
        // test that needs another layout sets its flag itself.
        AppConfig.reviewing = 0;
        AppConfig.uiWindowFlag = 0;
        AppConfig.rewardToastFlag = 0;
        AppConfig.canForceClose = 0;
        DialogTests.videosWatched();
        activity = DialogTests.activity();
    }

    /**
     * Builds an answer with reward 150, next_extract 4 and ad info ad_type 1, question_id q7 and
     * task_order_num 3. dialogInfo appends extra dialog_info fields such as dialogType. Those
     * three ad fields are what the key "1/q7/3" in adRewarded checks matches.
     */
    private static AnswerEntity answer(int right, String dialogInfo) {
        return json("{'is_right':" + right + ",'music_id':'m1','reward':150,'next_extract':4,"
                + "'ad_reward_info':{'ad_type':'1','question_id':'q7','task_order_num':'3','task_level':'2'},"
                + "'dialog_info':{'strTitleInfo':'答对了','strMessageInfo':'再答对4首可提现',"
                + "'pBtnsInfo':{'desc':'看视频复活','descs':'领取奖励'}," + dialogInfo + "}}", AnswerEntity.class);
    }

    /**
     * Reads the backend's rewarded list as one JSON string, so a plain substring match finds a
     * credited key.
     */
    private boolean adRewarded(String key) {
        return backend.state().getAsJsonObject("ad_reward").getAsJsonArray("rewarded").toString().contains(key);
    }

    @Test
    public void rightAnswerUnlocksTheClaimAfterTheCountdown() {
        // With every flag at 0 and dialogType 1, a right answer shows the coin layout. Reward 150
        // appears as "+150金币", and the claim button counts down from "3s".
        DialogHelper.showAnswerResultDialog(activity, answer(1, "'dialogType':1"), 0, calls);
        assertEquals("+150金币", text(R.id.tv_reward));
        assertEquals("答对了", text(R.id.tv_tips));
        assertEquals("0.00元", text(R.id.tv_total_money));
        assertEquals("3s", text(R.id.tv_get_reward));
        // A click during the countdown is ignored and the dialog stays open.
        click(R.id.tv_get_reward);
        assertTrue(latest().isShowing());
        // After 3000 ms of looper time the countdown ends and the button shows pBtnsInfo.descs.
        idle(3000);
        assertEquals("领取奖励", text(R.id.tv_get_reward));
        click(R.id.tv_get_reward);
        assertFalse(latest().isShowing());
        assertEquals(Arrays.asList("claim"), calls.got);
    }

    @Test
    public void watchedDoubleVideoPaysTheVideoRewardAndCreditsIt() {
        AppConfig.uiWindowFlag = 1;
        // With uiWindowFlag 1 and reward_type cash, the same 150 is rendered as "+150.00元".
        DialogHelper.showAnswerResultDialog(activity, answer(1, "'dialogType':1,'reward_type':'cash'"), 0, calls);
        assertEquals("+150.00元", text(R.id.tv_reward));
        // The double-video area closes the dialog and plays the video. The credit reaches the
        // backend asynchronously, and the custom toast then shows the backend's "+100 coins".
        click(R.id.lay_answer);
        assertFalse(latest().isShowing());
        Await.until(() -> adRewarded("1/q7/3"));
        assertEquals(Arrays.asList("videoReward"), calls.got);
        Await.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("+100 coins", ((TextView) toast.findViewById(R.id.tv_reward_gold)).getText().toString());
    }

    @Test
    public void wrongAnswerRevivesAfterAVideoOrMovesOn() {
        // A wrong answer shows strMessageInfo and puts pBtnsInfo.desc on the watch button; the
        // watched video then reports revive.
        DialogHelper.showAnswerResultDialog(activity, answer(0, "'dialogType':1"), 0, calls);
        assertEquals("再答对4首可提现", text(R.id.next_reward_num));
        assertEquals("看视频复活", text(R.id.ib_watch_ad));
        click(R.id.ib_watch_ad);
        Await.until(() -> !calls.got.isEmpty());
        assertEquals(Arrays.asList("revive"), calls.got);

        // uiWindowFlag 2 with dialogType 2 hides the video icon. The next button is clicked only
        // after 3000 ms of looper time.
        AppConfig.uiWindowFlag = 2;
        DialogHelper.showAnswerResultDialog(activity, answer(0, "'dialogType':2"), 0, calls);
        assertEquals(View.GONE, visibility(R.id.img_video));
        idle(3000);
        click(R.id.tv_next_music);
        assertEquals(Arrays.asList("revive", "next"), calls.got);
    }

    @Test
    public void sharedRewardDialogServesRightAndWrongAnswers() {
        // rewardToastFlag 1 sends right and wrong answers to one shared layout. A right answer
        // offers the claim after 4 s. A wrong answer puts "下一首" on go_next, hides the countdown
        // and moves on through go_wallet.
        AppConfig.rewardToastFlag = 1;
        DialogHelper.showAnswerResultDialog(activity, answer(1, "'dialogType':1"), 0, calls);
        assertEquals("+150金币", text(R.id.desc));
        assertEquals("答对了", text(R.id.desc_tips2));
        idle(4000);
        assertEquals("领奖,开始下一首", text(R.id.tv_time));
        click(R.id.tv_time);
        assertEquals(Arrays.asList("claim"), calls.got);

        DialogHelper.showAnswerResultDialog(activity, answer(0, "'dialogType':2"), 0, calls);
        assertEquals("下一首", text(R.id.go_next));
        assertEquals(View.GONE, visibility(R.id.tv_time));
        click(R.id.go_wallet);
        assertEquals(Arrays.asList("claim", "next"), calls.got);
    }

    @Test
    public void dialStopsOnTheRatioThenPlaysTheVideo() {
        // dialogType 11 is a dial. Ratio 2 is formatted "x2.0倍" and ad_reward 0.6 becomes "+0.6元".
        // Withdraw swaps lay_1 for lay_2 and hides the reward button. The pointer is still
        // turning, so only its range [-12, 78) is checked. After 2 s the dialog closes, plays the
        // video and the credit for "1/q7/3" arrives.
        DialogHelper.showAnswerResultDialog(activity, answer(1, "'dialogType':11,'ratio':2,'ad_reward':0.6"), 0, calls);
        assertEquals("x2.0倍", text(R.id.tv_double));
        assertEquals("+0.6元", text(R.id.tv_reward_double));
        click(R.id.tv_withdraw);
        assertEquals(View.VISIBLE, visibility(R.id.lay_2));
        assertEquals(View.GONE, visibility(R.id.lay_1));
        assertEquals(View.INVISIBLE, visibility(R.id.tv_get_reward));
        float rotation = latest().findViewById(R.id.img_line).getRotation();
        assertTrue(String.valueOf(rotation), rotation >= -12 && rotation < 78);
        idle(2000);
        Await.until(() -> !latest().isShowing());
        assertEquals(Arrays.asList("videoReward"), calls.got);
        Await.until(() -> adRewarded("1/q7/3"));
    }

    @Test
    public void withdrawHintsMoveOnOnce() {
        // Created before the clicks so it records the page-switch event "2:key_my_page".
        DialogTests.Events events = new DialogTests.Events();
        // dialogType 3 and 4 are withdraw hints; their buttons report next and nothing else.
        DialogHelper.showAnswerResultDialog(activity, answer(1, "'dialogType':3"), 0, calls);
        assertEquals("答对了", text(R.id.title));
        assertEquals("再答对4首可提现", text(R.id.tv_desc));
        click(R.id.right);
        assertEquals(Arrays.asList("next"), calls.got);
        assertEquals(Arrays.asList("2:key_my_page"), events.got);

        DialogHelper.showAnswerResultDialog(activity, answer(1, "'dialogType':4"), 0, calls);
        assertEquals("再答对4首可提现", text(R.id.content));
        // next_extract 4 is placed into a fixed sentence on content_2.
        assertEquals("再猜对4首歌可再次提现", text(R.id.content_2));
        click(R.id.left);
        assertEquals(Arrays.asList("next", "next"), calls.got);
    }

    @Test
    public void forcedVideoRunsOnClaim() {
        // canForceClose 1 together with force_video 1 turns the claim into a video, reported as
        // videoReward instead of claim.
        AppConfig.canForceClose = 1;
        DialogHelper.showAnswerResultDialog(activity, answer(1, "'dialogType':1,'force_video':1"), 0, calls);
        idle(3000);
        click(R.id.tv_get_reward);
        Await.until(() -> !calls.got.isEmpty());
        assertEquals(Arrays.asList("videoReward"), calls.got);
    }

    @Test
    public void marketAndExceptionDialogsOnlyMoveOn() {
        // reviewing 1 shows a variant whose right button only reports next. The exception dialog
        // shows the given title, and its watch button closes it and reports next.
        AppConfig.reviewing = 1;
        DialogHelper.showAnswerResultDialog(activity, answer(1, "'dialogType':1"), 0, calls);
        click(R.id.right);
        DialogHelper.showExceptionDialog(activity, "网络异常", calls);
        assertEquals("网络异常", text(R.id.tv_strTitleInfo));
        click(R.id.ib_watch_ad);
        assertFalse(latest().isShowing());
        assertEquals(Arrays.asList("next", "next"), calls.got);
    }

    @Test
    public void smallRewardOpensTheFailDialogForTheLastAnswerListener() {
        // The dismissed dialog's listener stays the last answer listener. getTaskData(1, null)
        // then opens the fail dialog with the backend's "+0.3 yuan", and its answer area reports
        // next to that listener.
        DialogHelper.showAnswerResultDialog(activity, answer(0, "'dialogType':1"), 0, calls);
        latest().dismiss();
        RewardRequestUtil.getTaskData(1, null);
        Await.until(() -> latest().isShowing());
        assertEquals("+0.3 yuan", text(R.id.next_reward_num));
        click(R.id.lay_answer);
        assertEquals(Arrays.asList("next"), calls.got);
    }

    @Test
    public void answerPageShowsTheResultAndClaimingLoadsTheNextSong() {
        // The old answer page (an earlier test may have left the new UI's flag set).
        AppConfig.uiFlag = 0;
        // Builds the home page, then waits until the question list has data and has laid out its
        // first row before tapping that row's answer button.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true).get();
        RecyclerView answers = home.findViewById(R.id.recycler_question);
        Await.until(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() > 0
                && answers.findViewHolderForAdapterPosition(0) != null);
        answers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_answer_btn).performClick();
        // The result arrives from the backend asynchronously. The go_wallet view marks the shared
        // reward layout, filled with the backend's "+200金币" and "Right answer".
        Await.until(() -> latest().isShowing() && latest().findViewById(R.id.go_wallet) != null);
        assertEquals("+200金币", text(R.id.desc));
        assertEquals("Right answer", text(R.id.desc_tips2));
        idle(4000);
        click(R.id.tv_time);
        // Claiming loads the next song, so the first row's answer text changes to the backend's
        // next title.
        Await.until(() -> "Dancing in the rain".equals(((TextView) answers.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_answer)).getText().toString()));
    }
}
