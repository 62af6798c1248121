/*
 * Declares a draw video ad with its display data, a view to render and play, and three listener
 * types for interaction, video progress and loading.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (full-screen vertical) video ad from the ADX.
 */
public interface LiquidDrawVideoAd {

    void destroy();

    String getActiveText();

    String getDescription();

    double getDuration();

    String getExtraInfo();

    String getIconUrl();

    String getId();

    String getPayload();

    String getTitle();

    int getType();

    String getUuid();

    String getVideoUrl();

    View getView();

    void render();

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    void setDownloadListener(LiquidAdDownloadListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoCallbackListener(VideoCallbackListener listener);

    void startVideo();

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoCallbackListener {
        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();
    }

    /**
     * AdxManager.loadDrawVideoAd calls onLoad with a one-element list, or onError with code -1 and
     * "no ad" when the slot has no bid, in both cases on the main thread.
     */
    interface DrawVideoAdListener {
        void onLoad(List<LiquidDrawVideoAd> ads);

        void onError(int code, String message);
    }
}
