/*
 * Stand-in for the Pangle (TT) ad SDK's reward video: no video is played. Showing it plays the
 * SDK's callbacks in order, each posted on the main thread: shown, video completed, reward verified
 * (true, with the request's reward name and amount), closed. No click, no app download.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) return;
        TTAdSdk.post(l::onAdShow);
        TTAdSdk.post(l::onVideoComplete);
        TTAdSdk.post(() -> l.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName(), 0, ""));
        TTAdSdk.post(l::onAdClose);
    }
}
