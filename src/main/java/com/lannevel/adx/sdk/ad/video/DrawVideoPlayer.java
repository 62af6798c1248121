package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The video player of the ADX's draw and reward ads: a list-window JiaoZi player that tells its
 * listener when it is attached, prepared, playing, completed, failed and detached.
 */
public class DrawVideoPlayer extends JZVideoPlayerStandard {

    private VideoStateListener videoStateListener;

    public DrawVideoPlayer(Context context) {
        super(context);
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String url) {
        setUp(url, SCREEN_WINDOW_LIST, "");
    }

    public void setVideoStateListenerListener(VideoStateListener listener) {
        videoStateListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (videoStateListener != null) {
            videoStateListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoStateListener != null) {
            videoStateListener.onDetached();
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (videoStateListener != null) {
            videoStateListener.onPrepared();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (videoStateListener != null) {
            videoStateListener.onStart();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (videoStateListener != null) {
            videoStateListener.onCompletion();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (videoStateListener != null) {
            videoStateListener.onError();
        }
    }

    public interface VideoStateListener {
        void onAttached();

        void onCompletion();

        void onDetached();

        void onError();

        void onPrepared();

        void onStart();
    }
}
