/*
 * Defines a loaded full-screen video ad of any source, with its load and interaction callbacks. A
 * loader delivers it through UnionFullScreenVideoAdListener; the caller attaches an interaction
 * listener and calls showFullScreenVideoAd with an Activity. The ad carries its AdInfo, cpm,
 * waterfall sort and cache time, so callers can compare ads or expire them.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * A loaded full-screen video of any source. It reports a reward verdict like a reward video.
 */
public interface UnionFullScreenVideoAd {

    String getCacheTime();

    boolean isValid();

    String source();

    void showFullScreenVideoAd(Activity activity);

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    int getCpm();

    String getWfSort();

    String getId();

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onVideoError();
    }
}
