/*
 * Extends the JiaoZi standard player with a listener that receives attach, prepare, play,
 * completion, error and detach events, each after JiaoZi's own handling. startVideo and
 * onCompletion defer to JiaoZi when the context leads to an activity. Otherwise they run their own
 * steps, which touch no activity window, to set up and tear down the shared texture view, audio
 * focus and surfaces held in JZMediaManager's static state. setVideoUrl supplies the data source
 * that startVideo reads.
 */
package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * The video player of the ADX's draw and reward ads: a list-window JiaoZi player that tells its
 * listener when it is attached, prepared, playing, completed, failed and detached. A draw ad's
 * view is made with the application's context, which has no window to keep on.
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

    @Override
    public void startVideo() {
        // scanForActivity looks through the context for an activity; when it finds one, JiaoZi's
        // own start runs unchanged.
        if (JZUtils.scanForActivity(getContext()) != null) {
            super.startVideo();
            return;
        }
        // JiaoZi's start, without keeping an activity's screen on.
        JZVideoPlayerManager.completeAll();
        initTextureView();
        addTextureView();
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Requests transient focus on the music stream; the fallback branch of onCompletion below
        // abandons it.
        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        JZMediaManager.setDataSource(dataSourceObjects);
        JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
        JZMediaManager.instance().positionInList = positionInList;
        // The data source and list position are set on JZMediaManager before the player enters the
        // preparing state.
        onStatePreparing();
        // Registers this player as the current one in JiaoZi's manager.
        JZVideoPlayerManager.setFirstFloor(this);
    }

    @Override
    public void onCompletion() {
        if (JZUtils.scanForActivity(getContext()) != null) {
            super.onCompletion();
            return;
        }
        // JiaoZi's completion, without an activity's window to clear (made with the app context).
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        onStateNormal();
        // Detaches the shared texture view from this player and zeroes the stored video size.
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        // Surfaces are released first and the static references cleared afterwards, so no player
        // keeps a released surface.
        if (JZMediaManager.surface != null) {
            JZMediaManager.surface.release();
        }
        if (JZMediaManager.savedSurfaceTexture != null) {
            JZMediaManager.savedSurfaceTexture.release();
        }
        JZMediaManager.textureView = null;
        JZMediaManager.savedSurfaceTexture = null;
    }

    /**
     * Holds a single listener: a new call replaces the old one, and null stops the events.
     */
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
        // The listener's onCompletion fires only when playback reaches its end here, not from the
        // onCompletion override above.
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
