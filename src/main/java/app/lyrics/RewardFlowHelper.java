package app.lyrics;

import android.widget.Toast;

import com.lannevel.box.BaseApplication;
import com.zenvatec.lyrics.home.answer.entity.AnswerEntity;

import java.util.HashMap;

/**
 * The reward videos behind the task reward dialog: the one the user chooses for a bigger reward,
 * and the forced one a reward with force_video plays on close. Like the answer dialogs' videos, a
 * video watched to the end credits the extra reward through RewardRequestUtil.reportAdReward
 * (which refreshes the account and shows the reward toast); a skipped one credits nothing.
 */
public class RewardFlowHelper {

    public static void playRewardVideo(AnswerEntity entity, String tipType) {
        HashMap<String, String> eventValue = new HashMap<>();
        eventValue.put("dialogType", tipType);
        BoxTrackerReporter.reportEvent("b_click_ad_reward", eventValue);
        play(entity, tipType, 362100, true);
    }

    /**
     * The slot follows AppConfig.canForceClose, as in the answer dialogs' forced video.
     */
    public static void playForcedVideo(AnswerEntity entity, String tipType) {
        BoxTrackerReporter.reportEvent("b_click_ad_reward_force", null);
        play(entity, tipType, AppConfig.canForceClose == 1 ? 362103 : 362102, false);
    }

    private static void play(final AnswerEntity entity, final String tipType, long slotId, final boolean skipToast) {
        RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
            @Override
            public void onAdShow(String adSource) {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("dialogType", tipType);
                BoxTrackerReporter.reportEvent("b_show_video", eventValue);
            }

            @Override
            public void onAdFailed(String adSource) {
                Logger.debug("RewardFlowHelper", "video failed " + adSource);
            }

            @Override
            public void onReward(String adSource, boolean isValid) {
                if (!isValid) {
                    if (skipToast) {
                        ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                    }
                } else if (entity != null && entity.getAd_reward_info() != null) {
                    RewardRequestUtil.reportAdReward(entity.getAd_reward_info().getAd_type(), entity.getAd_reward_info().getTask_order_num(),
                            entity.getAd_reward_info().getTask_level(), entity.getAd_reward_info().getQuestion_id(), null);
                }
            }
        }, slotId, null);
    }
}
