/*
 * Drives DialogHelper's reward dialogs, RewardRequestUtil's reward report and TaskClickHelper's
 * claim path in Robolectric, against a backend started for each test. Each test checks what the
 * screen shows and what reaches the backend, the toasts or the bus. setUp prepares the reward
 * videos before it builds the host activity, then logs in and polls until the account reports a
 * login, so every test starts signed in. Credits on the backend side are read through adRewarded,
 * and views through the DialogTests helpers that look at the latest dialog.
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

import com.lannevel.box.R;
import com.zenvatec.lyrics.home.answer.entity.AnswerEntity;
import com.zenvatec.lyrics.home.task.entity.ZBTaskEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

/** The task reward, the shared reward-ad dialog and its refresh, the claimed-reward dialog, the reward toast. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperRewardTest {
    /**
     * Kept so that adRewarded can read the state the backend recorded during the test.
     */
    private BackendServer backend;
    private Activity activity;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Must come before the activity is built, because the ad layer plays only on activities it
        // saw start.
        DialogTests.videosWatched();
        activity = DialogTests.activity();
        // Login finishes asynchronously, so the next line polls until the account reports it.
        AccountManager.getInstance().login();
        Await.until(() -> AccountManager.getInstance().isLogin());
    }

    /**
     * Serialises the recorded credits to JSON text and searches it for a substring. The key joins
     * the ad type, question id and task order with slashes. The first test's ad_type '2', empty
     * question_id and task_order_num 't9' give "2//t9". A key matches any entry whose text
     * contains it.
     */
    private boolean adRewarded(String key) {
        return backend.state().getAsJsonObject("ad_reward").getAsJsonArray("rewarded").toString().contains(key);
    }

    @Test
    public void taskRewardVideoCreditsTheExtraReward() {
        // The json helper turns single quotes into double quotes before Gson parses the text.
        // force_video 1 makes this reward need a video.
        AnswerEntity entity = json("{'reward':0.3,'ad_reward_info':{'ad_type':'2','question_id':'','task_order_num':'t9','task_level':'1'},"
                + "'dialog_info':{'reward_type':'cash','force_video':1}}", AnswerEntity.class);
        DialogHelper.showTaskRewardDialog(activity, entity, DialogHelper.DEFAULT_SOURCE);
        // A reward of 0.3 is shown with two decimals and a plus sign.
        assertEquals("+0.30元", text(R.id.desc));
        // Taking the reward closes the dialog and plays the video. The credit then reaches the
        // backend asynchronously, so it is awaited rather than asserted.
        click(R.id.go_wallet);
        assertFalse(latest().isShowing());
        Await.until(() -> adRewarded("2//t9"));

        // Closing a reward that needs a video plays it too (the second credit is refused as a repeat).
        backend.state().getAsJsonObject("ad_reward").getAsJsonArray("rewarded").remove(0);
        // The first credit has been removed from the recorded list, so the next wait can only pass
        // on a credit made by this second dialog.
        DialogHelper.showTaskRewardDialog(activity, entity, DialogHelper.DEFAULT_SOURCE);
        // Runs four seconds of the work the dialog posts on the main looper before the close tap.
        idle(4000);
        click(R.id.close_img);
        Await.until(() -> adRewarded("2//t9"));
        // Both credits' answers (a toast each) arrive before the next test starts.
        Await.until(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void rewardAdDialogRefreshesAfterTheVideo() {
        // Records the listener's callbacks in order, so the last assertion proves both which
        // callbacks fired and their order.
        final List<String> got = new ArrayList<>();
        DialogHelper.RewardAdListener listener = new DialogHelper.RewardAdListener() {
            @Override
            public void onRewardClick() {
                got.add("reward");
            }

            @Override
            public void onClose() {
                got.add("close");
            }
        };
        // The reward text, the tip line and the dialog type go straight into desc and desc_tips2.
        DialogHelper.showRewardAdDialog(activity, "+100金币", "刮中啦", DialogHelper.DIALOG_TYPE, listener);
        assertEquals("+100金币", text(R.id.desc));
        assertEquals("刮中啦", text(R.id.desc_tips2));
        click(R.id.go_wallet);
        // Rewrites the open dialog in place. 500 coins and 0.05 cash give the text
        // "+500金币=0.05元现金". The same call hides go_wallet and shows the title.
        DialogHelper.refreshRewardDialog(500, 0.05, listener);
        assertEquals("+500金币=0.05元现金", text(R.id.desc));
        assertEquals(View.GONE, visibility(R.id.go_wallet));
        assertEquals(View.VISIBLE, visibility(R.id.tv_title));
        // The tap on tv_time closes the dialog and fires onClose. The list then holds exactly one
        // reward followed by one close.
        click(R.id.tv_time);
        assertFalse(latest().isShowing());
        assertEquals(Arrays.asList("reward", "close"), got);
    }

    @Test
    public void appTaskClaimShowsTheClaimedRewardDialog() {
        // Events registers itself on the bus when it is constructed, so it has to exist before the
        // click that posts.
        DialogTests.Events events = new DialogTests.Events();
        // A status of 4 leads to the claimed-reward dialog. That dialog opens asynchronously, so
        // the test waits until the latest dialog carries the coin animation view.
        TaskClickHelper.onZbAllTaskClick(activity, json("{'id':'zb2','status':4}", ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean.class));
        Await.until(() -> latest() != null && latest().findViewById(R.id.lottie_coin) != null);
        assertEquals("+2元", text(R.id.desc));
        assertEquals("确认领取", text(R.id.go_next));
        click(R.id.go_wallet);
        assertFalse(latest().isShowing());
        // Confirming posts a single task-refresh event and no MessageEvent.
        assertEquals(Arrays.asList("taskRefresh"), events.got);
    }

    @Test
    public void adRewardShowsTheRewardToast() {
        // The key "1/q1/5" is built from the first, fourth and second arguments. The reported
        // reward comes back as a custom toast view holding a title and an amount.
        RewardRequestUtil.reportAdReward("1", "5", "2", "q1", null);
        Await.until(() -> ShadowToast.getLatestToast() != null);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("Video reward", ((TextView) view.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("+100 coins", ((TextView) view.findViewById(R.id.tv_reward_gold)).getText().toString());
        assertTrue(adRewarded("1/q1/5"));
    }
}
