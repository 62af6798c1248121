/*
 * Stand-in for the Kuaishou (KS) ad SDK's reward video: no video is played. Showing it plays the
 * SDK's callbacks in order, each posted on the main thread: play started, play ended, reward
 * verified, page dismissed. No click.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener l = listener;
        if (l == null) return;
        KsAdSDK.post(l::onVideoPlayStart);
        KsAdSDK.post(l::onVideoPlayEnd);
        KsAdSDK.post(l::onRewardVerify);
        KsAdSDK.post(l::onPageDismiss);
    }
}
