/*
 * Holds loaded ADX reward ads by uuid and plays one on demand in a full-screen dialog. AdxManager
 * stores each loaded ad with putRewardAd. showRewardVideoAd removes the ad, plays its first
 * asset's video with a tap-to-open action, and starts a count-down of the asset's duration. The
 * end of the count-down reports completion and grants the reward; the close button cancels the
 * count-down, releases all JiaoZi videos and reports how long the ad was shown.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.CountDownTimer;
import com.lannevel.adx.sdk.model.AdItem;
import com.lannevel.adx.sdk.model.RewardAdImpl;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays the ADX's own reward videos: a full-screen page with the video, a count-down of its
 * length and a close button. The reward is earned when the count-down ends; closing earlier
 * skips it.
 */
public class AdxHelper {

    /**
     * Told once the ADX settings are loaded (or could not be).
     */
    public interface ConfigBack {
        void onConfig(boolean success);
    }

    /**
     * Loaded reward ads by uuid, until they are shown.
     */
    private static final Map<String, RewardAdImpl> REWARD_ADS = new ConcurrentHashMap<>();

    public static void putRewardAd(RewardAdImpl ad) {
        // An ad without a uuid is not stored, so it can never be shown.
        if (ad.getUuid() != null) {
            REWARD_ADS.put(ad.getUuid(), ad);
        }
    }

    public static void showRewardVideoAd(Activity activity, int orientation, String uuid) {
        // Removing means each ad plays at most once; a second call with the same uuid, or an
        // unknown uuid, only logs.
        final RewardAdImpl ad = uuid == null ? null : REWARD_ADS.remove(uuid);
        if (activity == null || ad == null || !AdUtils.isVaild(ad.getAdData())) {
            Log.e("LAD_LOG", "ADX激励视频无法播放 uuid=" + uuid);
            return;
        }
        final AdItem.Bid bid = ad.getAdData();
        // Only the first asset is used; the isVaild check above ensures the list is non-empty.
        final AdItem.Bid.Admnative.Assets assets = bid.getAdmnative().getAssets().get(0);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.adx_reward_video);
        // Not cancelable, so the back key does not close it; only the close button dismisses the
        // dialog.
        dialog.setCancelable(false);
        Log.d("LAD_LOG", "ADX激励视频播放 orientation=" + orientation);

        DrawVideoPlayer player = dialog.findViewById(R.id.reward_video_player);
        final TextView countDown = dialog.findViewById(R.id.reward_count_down);
        TextView action = dialog.findViewById(R.id.reward_action);
        player.setVideoUrl(assets.getVideoUrl());
        action.setText(assets.getTitle());
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.adClick(v, bid, 0, ad.getDownloadListener());
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdClick(bid.getAction());
                }
            }
        });

        // The duration is in seconds, so 12.5 becomes 12500 ms; zero or a negative value falls
        // back to 15 s.
        long duration = assets.getDuration() > 0 ? (long) (assets.getDuration() * 1000) : 15000;
        final CountDownTimer timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 14001 ms left shows 15, and 14000 shows 14.
                countDown.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                countDown.setText("0");
                LiquidAdTracker.complete(bid);
                LiquidRewardVideoAd.InteractionListener listener = ad.getInteractionListener();
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify();
                }
            }
        };
        final long showTime = System.currentTimeMillis();
        dialog.findViewById(R.id.reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps onFinish from granting the reward after an early close;
                // exposure reports the milliseconds since just before show.
                timer.cancel();
                JZVideoPlayer.releaseAllVideos();
                dialog.dismiss();
                LiquidAdTracker.exposure(bid, System.currentTimeMillis() - showTime);
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdClose();
                }
            }
        });

        dialog.show();
        // The trackers and onAdShow run once the dialog is up, before the count-down and the video
        // start.
        LiquidAdTracker.show(bid);
        LiquidAdTracker.impress(bid);
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdShow();
        }
        timer.start();
        player.startVideo();
    }
}
