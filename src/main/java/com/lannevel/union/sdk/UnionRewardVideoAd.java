/*
 * Defines a loaded reward video of any source, with its load and interaction callbacks. The loader
 * returns it through UnionRewardVideoAdListener. The caller checks isValid, attaches a
 * UnionRewardAdInteractionListener and calls showRewardVideoAd with an Activity.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * A loaded reward video of any source. The interaction listener is bound when the ad is shown.
 */
public interface UnionRewardVideoAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    int getCpm();

    String getWfSort();

    boolean isValid();

    String getId();

    String getCacheTime();

    String source();

    void showRewardVideoAd(Activity activity);

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    UnionRewardAdInteractionListener getAdInteractionListener();

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        /**
         * In SSPHelper's Baidu path this fires with true, amount 0 and an empty name, right after
         * onVideoComplete.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
