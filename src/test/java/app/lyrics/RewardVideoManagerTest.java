/*
 * Drives RewardVideoManager.showRewardVideo through the AdRun ad layer, configured for each test
 * with a JSON list of slots. It checks what the listener hears: a show and then a verified reward
 * for each network, no verified reward when a video is closed early, a failure for a slot that
 * cannot load, and the app-start and phone-page paths. AdRun.start must run before the activity is
 * built. AdRun.idle advances the ad layer's time. AdRun.EVENTS and BoxTracker's records hold the
 * tracked steps.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.union.sdk.AdRun;

import com.zenvatec.lyrics.home.answer.PhoneFragmentActivity;

import lormerio.ContextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {

    /**
     * A bid with an own ad whose asset lasts 5. It is appended to every slot written by the first
     * two tests.
     */
    private static final String BID = "'bids':[{'adSystem':'own','admnative':{'adId':7,'assets':[{'title':'t','duration':5}]}}]";

    /** Records what the screen hears, in order. */
    private static RewardVideoManager.RewardVideoListener screen(final List<String> heard) {
        // Each callback appends a fixed text ("show:source", "failed", "reward:source:verified"),
        // so a whole run can be compared as one string.
        return new RewardVideoManager.RewardVideoListener() {
            @Override
            public void onAdShow(String adSource) {
                heard.add("show:" + adSource);
            }

            @Override
            public void onAdFailed(String adSource) {
                heard.add("failed");
            }

            @Override
            public void onReward(String adSource, boolean rewardVerify) {
                heard.add("reward:" + adSource + ":" + rewardVerify);
            }
        };
    }

    @Test
    public void eachNetworkPlaysItsVideoAndTheScreenHearsTheRewardWithEveryStepTracked() {
        // Reward videos of every network, then full-screen ones ("fs"), each in a slot of its own.
        String[] nets = {"tt", "gdt", "ks", "smb", "wn", "ymb", "ssp", "adx", "tt/fs", "gdt/fs", "ks/fs", "smb/fs", "ymb/fs"};
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < nets.length; i++) {
            // Appending "/rw" before the split gives every entry a video type. "tt" becomes id tt
            // with type rw, and "tt/fs" becomes id tt with type fs.
            String[] net = (nets[i] + "/rw").split("/");
            // Entry i gets slot 1100+i and a source id built from "5100" and i, so the second loop
            // can address each network by the same index.
            slots.append(i == 0 ? "" : ",").append("{'sid':").append(1100 + i).append(",'src':[{'id':'").append(net[0])
                    .append("','si':'5100").append(i).append("','vat':'").append(net[1]).append("','w':1}],").append(BID).append("}");
        }
        AdRun.start("{'data':{'as':[" + slots + "]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the ad layer time to load the configured slots before the first play.
        AdRun.idle(100);
        for (int i = 0; i < nets.length; i++) {
            String net = nets[i].split("/")[0];
            List<String> heard = new ArrayList<>();
            // Cleared before each play, so the check for the first network sees only that play's
            // tracked steps.
            AdRun.EVENTS.clear();
            RewardVideoManager.getInstance().showRewardVideo(screen(heard), 1100 + i, activity);
            // Forty seconds of ad-layer time lets each video play through to its close.
            AdRun.idle(40000);
            if ("adx".equals(net)) {
                // The ADX's own player: the reward is earned when its count-down ends, then closed.
                ShadowDialog.getLatestDialog().findViewById(com.lannevel.adx.sdk.R.id.reward_close).performClick();
            }
            // The network name is the failure message, so a failing entry names itself.
            assertEquals(nets[i], "[show:" + net + ", reward:" + net + ":true]", heard.toString());
            if (i == 0) {
                // Checked for the first network only: the full tracked sequence, from the slot
                // request to the exposure.
                assertEquals("[uad_slot:tt, uad_real_slot:tt, uad_fill:tt, uad_show:tt, uad_impress:tt, uad_complete:tt,"
                        + " uad_reward:tt, uad_close:tt, uad_exposure:tt]", AdRun.EVENTS.toString());
            }
        }
    }

    @Test
    public void aVideoClosedEarlyEarnsNoRewardAndOneThatCannotLoadFails() {
        // Slot 1150 plays the ADX's own player with the shared bid. Slot 1151 is the one the final
        // assertion expects to fail.
        AdRun.start("{'data':{'as':[{'sid':1150,'src':[{'id':'adx','w':1}]," + BID + "},{'sid':1151,'src':[{'id':'tt','si':'','w':1}]}]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        RewardVideoManager.getInstance().showRewardVideo(screen(heard), 1150, activity);
        // The close comes after two seconds, before the player's count-down ends, so the reward
        // arrives unverified.
        AdRun.idle(2000);
        ShadowDialog.getLatestDialog().findViewById(com.lannevel.adx.sdk.R.id.reward_close).performClick();
        RewardVideoManager.getInstance().showRewardVideo(screen(heard), 1151, activity);
        AdRun.idle(100);
        // Both plays write into one list, so this order also proves the early close was heard
        // before the failure.
        assertEquals("[show:adx, reward:adx:false, failed]", heard.toString());
    }

    @Test
    public void theAppStartStartsTheAdLayerFromItsSettingsAndWarmsItsRewardSlot() {
        // The backend must be up for the app start to fetch its settings. The tracker is cleared
        // so the last record belongs to this play.
        Backend.start();
        BoxTracker.getRecords().clear();
        Activity activity = Robolectric.buildActivity(ContextActivity.class).setup().get();
        AdRun.idle(1000);
        List<String> heard = new ArrayList<>();
        RewardVideoManager.getInstance().showRewardVideo(screen(heard), 362100, activity);
        // The app's reward slot is on the preloaded waterfall: its video is there at once.
        List<BoxTracker.Record> records = BoxTracker.getRecords();
        // uad_show is already the latest record with no idle in between, which proves the video
        // was preloaded.
        assertEquals("uad_show", records.get(records.size() - 1).name);
        AdRun.idle(40000);
        assertEquals("[show:tt, reward:tt:true]", heard.toString());
        assertTrue(BoxTracker.getRecords().toString().contains("uad_reward"));
    }

    @Test
    public void theRewardOfAVideoWatchedOnThePhonePageSignsTheDayIn() {
        BackendServer server = Backend.start();
        // Only slot 362100 is configured. The sign button on the phone page plays it.
        AdRun.start("{'data':{'as':[{'sid':362100,'src':[{'id':'tt','si':'t1','w':1}]}]}}");
        PhoneFragmentActivity page = Robolectric.buildActivity(PhoneFragmentActivity.class).setup().get();
        AdRun.idle(100);
        page.findViewById(com.zenvatec.lyrics.R.id.tv_sign).performClick();
        AdRun.idle(40000);
        // The slot's sources are drawn ahead: an earlier test may have left it the ADX's own
        // player, whose reward comes with its close.
        View close = ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(com.lannevel.adx.sdk.R.id.reward_close);
        // The close is tapped only if the latest dialog is the ADX player and is still showing.
        // Otherwise the reward has already come.
        if (close != null && ShadowDialog.getLatestDialog().isShowing()) {
            close.performClick();
        }
        // The sign-in reaches the backend asynchronously, so the test polls its recorded state.
        Await.until(() -> server.state().getAsJsonObject("fragment").get("signed_today").getAsBoolean());
    }
}
