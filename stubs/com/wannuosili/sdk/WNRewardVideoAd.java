/*
 * Stand-in for the Wannuosili (WN) ad SDK's reward video: no video is played and no app is
 * downloaded. Showing it plays the SDK's callbacks in order, each posted on the main thread: shown,
 * video completed, reward verified (true), closed. No click.
 */
package com.wannuosili.sdk;

import android.app.Activity;

import java.util.UUID;

public class WNRewardVideoAd {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private final String id = UUID.randomUUID().toString();
    private InteractionListener listener;

    WNRewardVideoAd() {
    }

    /** 1: a page ad (5 would be an app download). */
    public int getType() {
        return 1;
    }

    public String getId() {
        return id;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(WNAdDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final InteractionListener l = listener;
        if (l == null) return;
        WNAdSdk.post(l::onAdShow);
        WNAdSdk.post(l::onVideoComplete);
        WNAdSdk.post(() -> l.onRewardVerify(true, 0, ""));
        WNAdSdk.post(l::onAdClose);
    }
}
