/*
 * A short-video player view built on the JiaoZi standard player, for clips that loop. Two click
 * targets, the touch-help area and the start layout, replace the stock controls: they pause,
 * resume or start playback. Every start goes through startVideo, which does nothing unless the
 * static autoPlayEnabled flag is on. When a clip completes, onAutoCompletion sets up the same URL
 * again and restarts it. onVideoSizeChanged then fits the shared texture view to the view's width
 * or height, and a non-wifi notice is shown at most once per process.
 */
package com.zenvatec.lyrics.home.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.lannevel.box.BaseApplication;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.video.bean.SmallVideoEntity;

import app.lyrics.BoxTrackerReporter;
import app.lyrics.ActivityStack;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import app.lyrics.Logger;
import app.lyrics.NetworkUtils;

import java.util.HashMap;

public class SmallVideoPlayer extends JZVideoPlayerStandard {
    /**
     * Tapping it pauses playback and shows the start layout, but only while playing and online.
     */
    private RelativeLayout touchHelpLayout;
    /**
     * Visible while paused, and during full-screen preparing; onStatePlaying hides it.
     */
    public LinearLayout startLayout;
    /**
     * Only stored by setDataSourceEntity; nothing in this class reads it.
     */
    public SmallVideoEntity dataSourceEntity;
    
    /**
     * Counts completed loops; it is incremented on each completion and never reset here.
     */
    public int autoCompleteCount = 0;

    public SmallVideoPlayer(Context context) {
        super(context);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startWindowTiny() {
        return;
    }
    
    @Override
    public void onAutoCompletion() {
        thumbImageView.setVisibility(View.GONE);
        autoCompleteCount++;
        // Full screen skips the superclass completion handling and calls onStateAutoComplete
        // directly, so the player stays in full screen. Both branches set up the same URL again
        // and call startVideo, which replays the clip only when autoPlayEnabled is on.
        if(currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            onStateAutoComplete();
            setUp((String) getCurrentUrl(), SCREEN_WINDOW_FULLSCREEN);
        }else {
            super.onAutoCompletion();
            setUp((String) getCurrentUrl(), SCREEN_WINDOW_NORMAL);
        }
        startVideo();
    }
   
    @Override
    public void init(Context context) {
        super.init(context);
        // If a view id is missing from the layout, the resulting exception is logged and any later
        // listeners stay unset.
        try{
            touchHelpLayout = (RelativeLayout) findViewById(R.id.rl_touch_help);
            startLayout = (LinearLayout) findViewById(R.id.ll_start);
            thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            touchHelpLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network, taps are ignored entirely, including the pause tap.
                    if(!NetworkUtils.isNetworkAvailable(getContext())){
                        return;
                    }

                    if(isPlayingOrError()) {
                        startLayout.setVisibility(View.VISIBLE);
                        // Static call, so it acts on whichever player JiaoZi currently tracks.
                        JZVideoPlayer.goOnPlayOnPause();
                    }
                }
            });
            startLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkUtils.isNetworkAvailable(getContext())){
                        return;
                    }
                    
                    if(isPlayingOrError()) {
                        startLayout.setVisibility(View.VISIBLE);
                        JZVideoPlayer.goOnPlayOnPause();
                    }else {
                        startLayout.setVisibility(View.GONE);
                        
                        // The notice applies only to remote sources. A path such as
                        // "/sdcard/a.mp4" or a "file" URI skips it, while an http URL on mobile
                        // data shows it unless the library's own tip flag is already set.
                        if(!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file") &&
                                !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/") &&
                                !JZUtils.isWifiConnected(getContext()) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {

                            showWifiDialog();

                        }
                        // A paused clip resumes in place; any other non-playing state starts from
                        // the beginning through startVideo.
                        if(currentState == JZVideoPlayer.CURRENT_STATE_PAUSE) {
                            JZVideoPlayer.goOnPlayOnResume();
                        }else {
                            startVideo();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.info("JiaoZiVideoPlayer","init error:"+e.getMessage());
        }
    }
    
    @Override
    public void startVideo() {
        try {
            Logger.info("bobge","startVideo");
            // This gate also blocks manual starts from the start layout, because they call
            // startVideo. The pause-resume path does not come here.
            if(!autoPlayEnabled){
                return;
            }
            // Full screen does the setup by hand: it rebuilds the texture view, takes transient
            // audio focus, keeps the screen on, hands the sources to the shared JZMediaManager and
            // enters preparing. The start layout stays visible until onStatePlaying.
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                initTextureView();
                addTextureView();
                AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                JZUtils.scanForActivity(getContext()).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                JZMediaManager.setDataSource(dataSourceObjects);
                JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
                JZMediaManager.instance().positionInList = positionInList;
                onStatePreparing();
                startLayout.setVisibility(View.VISIBLE);
            } else {
                super.startVideo();
                startLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Every failure is logged and also reported as a "u_player_error" event.
            Logger.error("JiaoZiVideoPlayer","startVideo error:"+e.getMessage());
            HashMap<String, String> params =  new HashMap<String, String>();
            params.put("what", "startVideo");
            params.put("extra", e.getMessage());
            BoxTrackerReporter.reportEvent("u_player_error", params);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        try {
            Logger.info("videoSize","onVideoSizeChanged");
            // Without a texture view there is nothing to size, so the call does nothing.
            if (JZMediaManager.textureView != null) {
                if (videoRotation != 0) {
                    JZMediaManager.textureView.setRotation(videoRotation);
                }
                int videoWidth = JZMediaManager.instance().currentVideoWidth;
                int videoHeight = JZMediaManager.instance().currentVideoHeight;

                int screenHeight = getHeight();
                int screenWidth = getWidth();
                Logger.info("videoSize","onVideoSizeChanged screenHeight" + screenHeight);
                Logger.info("videoSize","onVideoSizeChanged screenWidth" + screenWidth);
                int playWidth = 0;
                int playHeight = 0;
                // An example: a 1920x1080 video in a view 1080 wide fits the width, giving
                // 1080x607, because 1080*1080/1920 = 607.5 truncates. A 640x360 video that is
                // smaller on both axes is scaled up to the width, giving the same 1080x607. A zero
                // video width throws ArithmeticException, which the catch logs, and the size stays
                // as it was.
                if (videoWidth >= screenWidth) {
                    playWidth = screenWidth;
                    playHeight = videoHeight * playWidth / videoWidth;
                } else if(videoHeight >= screenHeight) {
                    playHeight = screenHeight;
                    playWidth = videoWidth * playHeight / videoHeight;
                } else {
                    playWidth = screenWidth;
                    playHeight = videoHeight * playWidth / videoWidth;
                }
                Logger.info("videoSize","onVideoSizeChanged playWidth" + playWidth);
                Logger.info("videoSize","onVideoSizeChanged playHeight" + playHeight);

                JZMediaManager.textureView.setVideoSize(playWidth, playHeight);
            }
        } catch (Exception e) {
            Logger.error("JiaoZiVideoPlayer","onVideoSizeChanged error:"+e.getMessage());
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // Only logs; the superclass info handling is not called.
        Logger.info("JiaoZiVideoPlayer","onInfo what - " + what + " extra - " + extra);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
    }

    /**
     * True while playing or in state -1 (the idle state of later JiaoZi versions; 6.2.12 starts in
     * CURRENT_STATE_NORMAL). Any other state, including pause, sends clicks down the start or
     * resume path.
     */
    private boolean isPlayingOrError() {
        Logger.info("bobge","currentState:"+currentState);
        return (currentState == CURRENT_STATE_PLAYING || currentState == -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_small_video_layout;
    }

    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);
    }

    @Override
    public void onError(int what, int extra) {
        // Logs only if the superclass left the state as something other than CURRENT_STATE_ERROR.
        super.onError(what, extra);
        if (currentState != CURRENT_STATE_ERROR) {
            Logger.error("JiaoZiVideoPlayer", "SmallVideoPlayer Error:" + what + " extra:" + extra);
        }
    }

    /**
     * Static, so it is shared by every instance and stays set for the process. Nothing in this
     * class clears it.
     */
    public static boolean wifiTipShown = false;
    @Override
    public void showWifiDialog() {
        try{
            if (JZUtils.isWifiConnected(getContext()) || WIFI_TIP_DIALOG_SHOWED) {
                return;
            }
            if(wifiTipShown){
                return;
            }
            // Set before the toast is built. If inflating fails, for example when there is no top
            // activity, the exception is logged and the notice is not retried.
            wifiTipShown = true;

            // The toast is created with the application context, but its layout is inflated
            // through the top activity.
            Toast toast = new Toast(BaseApplication.getContext());
            View view = LayoutInflater.from(ActivityStack.getInstance().getTopActivity()).inflate(R.layout.video_net_tips, null);
            TextView desc = (TextView)view.findViewById(R.id.tv_desc);
            desc.setText("当前非wifi环境，请注意流量消耗");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            Logger.info("JiaoZiVideoPlayer","showWifiDialog error:"+e.getMessage());
        }
    }

    public void setDataSourceEntity(SmallVideoEntity dataSourceEntity){
        this.dataSourceEntity = dataSourceEntity;
    }

    /**
     * Static and false by default; it gates startVideo for all instances at once.
     */
    public static boolean autoPlayEnabled = false;// 是否开启小视频自动播放

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Also covers the full-screen path, where startVideo leaves the start layout visible
        // through preparing.
        startLayout.setVisibility(View.GONE);
    }
    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);
        // Forces the bottom progress bar visible after every visibility update, whatever bottomPro
        // asked for.
        bottomProgressBar.setVisibility(View.VISIBLE);
    }
}
