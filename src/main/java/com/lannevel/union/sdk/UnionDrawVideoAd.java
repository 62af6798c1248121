/*
 * Defines a loaded draw video ad and the callbacks around it. A loader reports a list through
 * UnionDrawVideoAdListener; the caller sets the interaction and video listeners, calls render, and
 * places getDrawView in its feed. release ends the ad's use.
 */
package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A full-screen vertical video ad shown inside a video feed.
 */
public interface UnionDrawVideoAd {

    View getDrawView();

    String getId();

    String getSource();

    String getTitle();

    double getVideoDuration();

    void release();

    void render();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        /**
         * Reports playback progress as the current position and the total duration, both as longs.
         */
        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
