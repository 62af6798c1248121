package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * A reward video from the ADX, or a placeholder naming the SDK to ask instead (its payload).
 */
public interface LiquidRewardVideoAd {

    List<String> getAdxBackupList();

    String getCacheTime();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    String getId();

    void setInteractionListener(InteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface InteractionListener {
        void onAdShow();

        void onAdClick(int action);

        void onRewardVerify();

        void onAdClose();

        void onVideoComplete();
    }

    interface RewardVideoAdListener {
        void onLoad(LiquidRewardVideoAd rewardVideoAd);

        void onError(int code, String message);
    }
}
