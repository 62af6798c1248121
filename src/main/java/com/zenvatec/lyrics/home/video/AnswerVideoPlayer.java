/*
 * Customizes a JiaoZi standard video player for an answer screen. A start layout acts as a
 * play/pause overlay, a touch area pauses playback, and the thumbnail is shown again when playback
 * completes. startVideo does nothing while the static videoVisible flag is false. In the
 * tiny-window screen it prepares the texture, audio focus and data source itself instead of
 * calling the superclass. Two static flags are shared by every instance: videoVisible and
 * wifiTipShowing. onVideoSizeChanged scales the texture to the player's width or height, and the
 * bottom progress bar is kept hidden.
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
import app.lyrics.ImageLoader;
import app.lyrics.Logger;
import app.lyrics.NetworkUtils;
import app.lyrics.StringChecks;

import java.util.HashMap;

/**
 * 答题视频
 */
public class AnswerVideoPlayer extends JZVideoPlayerStandard {

    /**
     * This is separate from positionInList, the value startVideo hands to JZMediaManager.
     */
    public int listPosition = 0;

    /**
     * Static, so one non-wifi toast covers all player instances; showWifiDialog sets it to true
     * and this class never clears it, so later calls return early.
     */
    public static boolean wifiTipShowing;

    private RelativeLayout touchHelpLayout;
    /**
     * Public so callers can show or hide the overlay; it is visible while paused or preparing and
     * hidden once playing.
     */
    public LinearLayout startLayout;
    /**
     * Kept so onAutoCompletion can reload the thumbnail after playback ends.
     */
    private String imgUrl;
    public SmallVideoEntity dataSourceEntity;
    /**
     * Static gate that startVideo reads first; this class only reads it, so it must be set
     * elsewhere before playback can start.
     */
    public static boolean videoVisible;

    public AnswerVideoPlayer(Context context) {
        super(context);
    }

    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        Logger.debug("JiaoZiVideoPlayer","onAutoCompletion: currentScreen "
                + currentScreen + imgUrl + "mImgUrl");
        thumbImageView.setVisibility(View.VISIBLE);
        if (StringChecks.isNotEmpty(imgUrl)){
            ImageLoader.load(thumbImageView,imgUrl);
        }
        // super.onAutoCompletion is not called; the player shows the thumbnail again and
        // re-prepares with URL index 0 and seek position 0.
        onStatePreparingChangingUrl(0,0);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void init(Context context) {
        // Looks up the overlay views and wires their click handlers. If any of this throws, for
        // example because a view id is absent from the layout, the exception is logged and the
        // remaining handlers stay unset.
        super.init(context);
        try {
            touchHelpLayout = findViewById(R.id.rl_touch_help);
            startLayout = findViewById(R.id.ll_start);
            thumbImageView = findViewById(R.id.thumb);
            touchHelpLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the device is offline.
                    if (!NetworkUtils.isConnected(getContext())){
                        return;
                    }
                    // This area only pauses; resuming goes through startLayout.
                    if(isPlayingState()) {
                        startLayout.setVisibility(VISIBLE);
                        JZVideoPlayer.goOnPlayOnPause();
                    }
                }
            });
            startLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isConnected(getContext())){
                        return;
                    }
                    if(isPlayingState()) {
                        startLayout.setVisibility(VISIBLE);
                        JZVideoPlayer.goOnPlayOnPause();
                    } else {
                        startLayout.setVisibility(GONE);
                        // The wifi toast is only considered for sources that do not start with
                        // "file" or "/". For example, "/data/v.mp4" skips the check, while an http
                        // source on mobile data, with the library's tip flag unset, calls
                        // showWifiDialog.
                        if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file")
                                && !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/") &&
                                !JZUtils.isWifiConnected(getContext()) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                            showWifiDialog();
                        }
                        // A paused player resumes where it stopped; any other state goes through
                        // startVideo.
                        if (currentState == CURRENT_STATE_PAUSE) {
                            JZVideoPlayer.goOnPlayOnResume();
                        } else {
                            startVideo();
                        }
                    }
                }
            });

        } catch (Exception e) {
            Logger.debug("JiaoZiVideoPlayer", "init error:" + e.getMessage());
        }
    }

    /**
     * Same logic as the touch area's click listener, for callers that forward taps themselves.
     */
    public void onTouchHelpClick() {
        if (!NetworkUtils.isConnected(getContext())){
            return;
        }
        if(isPlayingState()) {
            startLayout.setVisibility(VISIBLE);
            JZVideoPlayer.goOnPlayOnPause();
        }
    }

    /**
     * Same as the start layout's non-playing branch, but with no connectivity or playing-state
     * check first.
     */
    public void onStartClick() {
        startLayout.setVisibility(GONE);
        if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file")
                && !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/") &&
                !JZUtils.isWifiConnected(getContext()) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
            showWifiDialog();
        }
        if (currentState == CURRENT_STATE_PAUSE) {
            JZVideoPlayer.goOnPlayOnResume();
        } else {
            startVideo();
        }

    }
    @Override
    public void startVideo() {
        try {
            Logger.debug("bobge", "startVideo isVideoVisible " + videoVisible + " currentScreen " ) ;
            // While the flag is false nothing is prepared, the overlay is left as it is, and no
            // error is reported.
            if(!videoVisible) return;
            // In the tiny window, this sets up the texture view, transient audio focus and
            // keep-screen-on directly instead of calling super.startVideo. It then hands the
            // sources to JZMediaManager. startLayout stays visible until onStatePlaying hides
            // it.
            if (currentScreen == SCREEN_WINDOW_TINY){
                initTextureView();
                addTextureView();
                AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                JZMediaManager.setDataSource(dataSourceObjects);
                JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects,
                        currentUrlMapIndex));
                JZMediaManager.instance().positionInList = positionInList;
                onStatePreparing();
                startLayout.setVisibility(View.VISIBLE);
            }else{
                // Outside the tiny window the superclass starts playback and the overlay is hidden
                // at once.
                super.startVideo();
                startLayout.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            // Failures are logged and reported as a u_player_error event carrying the exception
            // message, rather than thrown to the caller.
            Logger.error("JiaoZiVideoPlayer", "startVideo error:" + exception.getMessage());
            HashMap<String, String> map = new HashMap<>();
            map.put("what", "startVideo");
            map.put("extra", exception.getMessage());
            BoxTrackerReporter.reportEvent("u_player_error", map);
        }
    }

    /**
     * Pauses the video of the current player, as a tap on the player does.
     */
    public void pauseVideo() {
        JZVideoPlayer.goOnPlayOnPause();
    }

    /**
     * Resumes the paused video of the current player.
     */
    public void resumeVideo() {
        JZVideoPlayer.goOnPlayOnResume();
    }

    /**
     * The URL is stored even when it is not loaded, so onAutoCompletion sees the same value.
     */
    public void setImgUrl(String imgUrl){
        this.imgUrl = imgUrl;
        if (StringChecks.isNotEmpty(this.imgUrl)){
            ImageLoader.load(thumbImageView,imgUrl);
        }

    }

    @Override
    public void onVideoSizeChanged(){
        try {
            Logger.debug("videoSize","onVideoSizeChanged");
            // Nothing is resized until a texture view exists.
            if (JZMediaManager.textureView != null ) {
                if (videoRotation != 0) {
                    JZMediaManager.textureView.setRotation(videoRotation);
                }
                int playWidth;
                int playHeight;
                int videoWidth = JZMediaManager.instance().currentVideoWidth;
                int videoHeight = JZMediaManager.instance().currentVideoHeight;

                int screenHeight = getHeight();
                int screenWidth = getWidth();

                Logger.debug("videoSize","onVideoSizeChanged screenHeight" + screenHeight);
                Logger.debug("videoSize","onVideoSizeChanged screenWidth" + screenWidth);

                // Fits the video into the player view and keeps its aspect ratio, using integer
                // division. A 1920x1080 video in a 1080x1920 view takes the first branch: 1080
                // wide and 1080*1080/1920 = 607 high. A 720x1280 video in the same view is below
                // both limits, so the last branch scales it to 1080 wide and 1080*1280/720 = 1920
                // high. A zero video width throws ArithmeticException, which the catch below logs.
                if(videoWidth >= screenWidth){ //如果视频的宽大于等于屏幕的宽
                    playWidth = screenWidth;
                    playHeight = playWidth * videoHeight / videoWidth;
                }else if(videoHeight >= screenHeight){ //如果视频的长大于等于屏幕的长
                    playHeight = screenHeight;
                    playWidth = playHeight * videoWidth / videoHeight;
                }else { //长和宽都不到屏幕的长或宽时
                    playWidth = screenWidth;
                    playHeight = playWidth * videoHeight / videoWidth;
                }
                Logger.debug("videoSize","onVideoSizeChanged playWidth" + playWidth);
                Logger.debug("videoSize","onVideoSizeChanged playHeight" + playHeight);
                JZMediaManager.textureView.setVideoSize(playWidth,playHeight);

            }
        } catch (Exception e) {
            Logger.error("JiaoZiVideoPlayer", "onVideoSizeChanged error:" + e.getMessage());
        }
    }

    /**
     * State -1 is also treated as playing, so taps in that state pause instead of starting
     * playback.
     */
    private boolean isPlayingState(){
        Logger.debug("bobge", "currentState:" + currentState) ;
        return currentState == CURRENT_STATE_PLAYING || currentState == -1;
    }

    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // Logs only when the superclass call did not leave the player in the error state.
        if (currentState != CURRENT_STATE_ERROR) {
            Logger.error("JiaoZiVideoPlayer", "SmallVideoPlayer Error:" + what + " extra:" + extra);
        }
    }

    /**
     * Empty override, so requests to enter the tiny window have no effect on this player.
     */
    @Override
    public void startWindowTiny() {

    }

    /**
     * Shows a centered custom toast, inflated against the top activity, in place of a dialog. It
     * is skipped on wifi, once the library's tip flag is set, or while wifiTipShowing is true; any
     * exception is logged.
     */
    @Override
    public void showWifiDialog() {
        try {
            if (!JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                if (wifiTipShowing){
                    return;
                }
                wifiTipShowing = true;
                Toast toast = new Toast(BaseApplication.getContext());
                View inflate = LayoutInflater.from(ActivityStack.getInstance().getTopActivity()).inflate(R.layout.video_net_tips, null);
                TextView textView = inflate.findViewById(R.id.tv_desc);
                textView.setText("当前非wifi环境，请注意流量消耗");

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(inflate);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            Logger.debug("JiaoZiVideoPlayer", "showWifiDialog error:" + e.getMessage());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_redanswer_video_layout;
    }

    public void setDataSourceEntity(SmallVideoEntity entity) {
        this.dataSourceEntity = entity;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Hides the overlay once playback really starts; the tiny-window path of startVideo leaves
        // it visible until this runs.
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


    /**
     * The bottom progress bar is hidden after every control change, whatever bottomPro requests.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn,
                                           int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        bottomProgressBar.setVisibility(GONE);

    }

    /**
     * super is not called, so buffer progress is never shown and the bar stays hidden.
     */
    @Override
    public void setBufferProgress(int bufferProgress) {
        bottomProgressBar.setVisibility(GONE);
    }

    /**
     * Only logs; super.onInfo is not called, so the library's own handling of info events is
     * skipped.
     */
    @Override
    public void onInfo(int what, int extra) {
        Logger.debug("JiaoZiVideoPlayer","onInfo what - " + what + " extra - " + extra);
    }


}
