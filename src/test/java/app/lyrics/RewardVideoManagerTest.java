package app.lyrics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lannevel.union.sdk.AdRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {

    private static final String BID = "'bids':[{'adSystem':'own','admnative':{'adId':7,'assets':[{'title':'t','duration':5}]}}]";

    /** Records what the screen hears, in order. */
    private static RewardVideoManager.RewardVideoListener screen(final List<String> heard) {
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
    public void eachNetworkPlaysItsRewardVideoAndTheScreenHearsTheReward() {
        String[] nets = {"tt", "gdt", "ks", "smb", "wn", "ymb", "ssp", "adx"};
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < nets.length; i++) {
            slots.append(i == 0 ? "" : ",").append("{'sid':").append(1100 + i).append(",'src':[{'id':'")
                    .append(nets[i]).append("','si':'5100").append(i).append("','w':1}],").append(BID).append("}");
        }
        AdRun.start("{'data':{'as':[" + slots + "]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRun.idle(100);
        for (int i = 0; i < nets.length; i++) {
            List<String> heard = new ArrayList<>();
            RewardVideoManager.getInstance().showRewardVideo(screen(heard), 1100 + i, activity);
            AdRun.idle(40000);
            if ("adx".equals(nets[i])) {
                // The ADX's own player: the reward is earned when its count-down ends, then closed.
                ShadowDialog.getLatestDialog().findViewById(com.lannevel.adx.sdk.R.id.reward_close).performClick();
            }
            assertEquals(nets[i], "[show:" + nets[i] + ", reward:" + nets[i] + ":true]", heard.toString());
        }
    }
}
