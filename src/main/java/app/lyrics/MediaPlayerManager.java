/*
 * Plays audio through Android's MediaPlayer from three lazily created shared instances. The one
 * from getMediaInstance builds its player at once. The other two start a HandlerThread and a
 * handler on it, and create the player only when a queued message runs. playUrl, stop and release
 * post messages to that thread, which sets the source and calls prepareAsync; onPrepared then
 * starts playback. onCompletion replays the stored url while looping is on and state is neither 5
 * nor 6. The public state field is written by the constructor, play, pause, stop, onPrepared and
 * releasePlayer.
 */
package app.lyrics;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.box.BaseApplication;

import java.io.IOException;
import java.util.Timer;

public class MediaPlayerManager implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Monitor shared by all three factory methods; a zero-length array is enough to serve as the
     * lock object.
     */
    private static final byte[] lock = new byte[0];
    private static MediaPlayerManager mediaInstance = null;
    private static MediaPlayerManager altInstance = null;
    private static MediaPlayerManager instance;
    /**
     * Null after resetPlayer or releasePlayer; ensurePlayer builds a new one on the next queued
     * play.
     */
    public MediaPlayer player;
    private HandlerThread handlerThread;
    private CompletionListener completionListener;
    private PlaybackListener playbackListener;
    /**
     * Source for message 105: playFileMusic returns early while this is null, and releasePlayer
     * closes and clears it.
     */
    private AssetFileDescriptor fileDescriptor;
    private Handler playHandler;
    private Handler mainHandler;
    private Timer timer;
    /**
     * Set true by every playUrl call and by playFile from its argument; onCompletion replays only
     * while it is true.
     */
    private boolean looping = true;
    private static final int MSG_PLAY_URL = 101;
    public int state = 0;
    /**
     * Last url given to playUrl or setUrl; read when the queued message runs and again by
     * onCompletion to replay.
     */
    private String url;
    private static final int MSG_STOP = 102;
    private static final int MSG_RELEASE = 103;

    /**
     * Creates the instance on the first call inside the lock, re-checking for null there so two
     * racing first callers still build only one.
     */
    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MediaPlayerManager(false);
                }
            }
        }
        return instance;
    }

    /**
     * The only instance built with true, so it has a player straight away but no handler thread or
     * playHandler.
     */
    public static MediaPlayerManager getMediaInstance() {
        if (mediaInstance == null) {
            synchronized (lock) {
                if (mediaInstance == null) {
                    mediaInstance = new MediaPlayerManager(true);
                }
            }
        }
        return mediaInstance;
    }

    /**
     * A second handler-thread instance, fully separate from the one returned by getInstance.
     */
    public static MediaPlayerManager getAltInstance() {
        if (altInstance == null) {
            synchronized (lock) {
                if (altInstance == null) {
                    altInstance = new MediaPlayerManager(false);
                }
            }
        }
        return altInstance;
    }

    /**
     * With true, state ends at 1 even if building the player throws, because only the catch runs.
     * With false, a failure in setup returns before the last line, so state stays 0.
     */
    public MediaPlayerManager(boolean isMediaPlayer) {
        if (isMediaPlayer) {
            try {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnBufferingUpdateListener(this);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                state = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mainHandler = new Handler(Looper.getMainLooper());
                initPlayThread();
                initHandler();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        state = 1;
    }

    /**
     * All messages run in posting order on the background thread's looper, off the main thread.
     * initPlayThread must run first, since the looper comes from handlerThread.
     */
    private void initHandler() {
        if (playHandler == null) {
            playHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_PLAY_URL:
                            playUrlInternal();
                            break;
                        case 105:
                            prepareFilePlayer();
                            break;
                        case MSG_STOP:
                            resetPlayer();
                            break;
                        case MSG_RELEASE:
                            releasePlayer();
                            break;
                    }
                }
            };
        }
    }

    private void prepareFilePlayer() {
        ensurePlayer();
        playFileMusic();
    }

    /**
     * stop sits in its own try because it throws IllegalStateException in states where stopping is
     * not allowed; release still runs after it. It runs on the caller's thread when called
     * directly, while release() posts it to the play thread.
     */
    public void releasePlayer() {
        if (player != null) {
            try {
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                }
                player.release();
                state = 0;
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                    fileDescriptor = null;
                }
            } catch (Exception ex) {
            }
        }
        player = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The prepared and completion listeners are removed before release, so no late callback
     * reaches this object. state is left alone, since stop() has already set it to 6.
     */
    private void resetPlayer() {
        if (player != null) {
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            try {
                player.stop();
            } catch (IllegalStateException e) {
            }
            player.release();
        }
        player = null;
    }

    /**
     * Reads the url field when the message is handled, so a setUrl between posting and handling
     * changes what plays.
     */
    private void playUrlInternal() {
        ensurePlayer();
        prepareUrl(url);
    }

    /**
     * stop and reset put the player back to Idle before a new source is set. A player that has not
     * been prepared yet refuses stop, so that refusal is skipped and reset alone does it. The
     * result arrives in onPrepared, which starts playback.
     */
    private void prepareUrl(String u) {
        try {
            try {
                player.stop();
            } catch (IllegalStateException e) {
            }
            player.reset();
            player.setDataSource(u);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void playFileMusic() {
        try {
            Logger.debug("mediaPlayer", "playFileMusic:" + (fileDescriptor == null));
            if (fileDescriptor == null) {
                return;
            }
            player.stop();
            player.reset();
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            player.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the player with the same three listeners as the constructor; prepareUrl sets the
     * stream type later.
     */
    private void ensurePlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
        }
    }

    /**
     * getLooper in initHandler waits until the started thread has created its looper.
     */
    private void initPlayThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("playHandlerThread");
            handlerThread.start();
        }
    }

    /**
     * state becomes 4 before the null check, so it reads 4 even when there is no player to start.
     */
    public void play() {
        try {
            Logger.debug("mediaPlayer", "play");
            state = 4;
            if (player == null) {
                return;
            }
            player.start();
        } catch (Exception ex) {
        }
    }

    /**
     * An empty url or no network returns without posting a message, but looping has already been
     * set true. A delay of 0 still queues the work behind any pending stop or release.
     */
    public void playUrl(String u) {
        try {
            Logger.debug("mediaPlayer", "playUrl");
            looping = true;
            if (TextUtils.isEmpty(u)) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext())) {
                return;
            }
            url = u;
            playHandler.sendEmptyMessageDelayed(MSG_PLAY_URL, 0L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setUrl(String u) {
        url = u;
    }

    /**
     * Runs on the caller's thread and needs an existing player. The offset and length let it play
     * a slice of a packed resource file.
     */
    public void playFile(AssetFileDescriptor afd, boolean isLooper) {
        try {
            Logger.debug("mediaPlayer", "playUrl file");
            if (afd == null) {
                return;
            }
            looping = isLooper;
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pause() {
        Logger.debug("mediaPlayer", "playUrl pause");
        try {
            if (player == null) {
                return;
            }
            // state is set only when a player exists; 5 makes onCompletion skip the replay.
            state = 5;
            player.pause();
        } catch (Exception ex) {
        }
    }

    public void stop() {
        try {
            Logger.debug("mediaPlayer", "playUrl stop");
            // state becomes 6 at once, before the queued reset runs, so a completion arriving
            // meanwhile does not replay.
            state = 6;
            playHandler.sendEmptyMessage(MSG_STOP);
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing when there is no playHandler, as with the getMediaInstance player.
     */
    public void release() {
        Logger.debug("mediaPlayer", "playUrl release");
        try {
            if (playHandler != null) {
                playHandler.sendEmptyMessage(MSG_RELEASE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // If start throws, the listener call and state 3 are both skipped.
        try {
            mediaPlayer.start();
            if (playbackListener != null) {
                playbackListener.onPrepared2();
            }
            state = 3;
        } catch (Exception ex) {
        }
        Log.d("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("mediaPlayer", "onCompletion:" + state + "isLooper=" + looping);
        // The completion listener fires first, whatever the state; a replay then needs state other
        // than 5 or 6, a player, and looping true. It goes through playUrl again, so the network
        // check repeats.
        if (completionListener != null) {
            completionListener.onFinished();
        }
        try {
            if (state == 5 || state == 6) {
                return;
            }
            if (player == null) {
                return;
            }
            if (looping) {
                if (playbackListener != null) {
                    playbackListener.onLooped(looping);
                }
                playUrl(url);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        Log.d("mediaPlayer", i + " buffer");
    }

    /**
     * Opens the raw resource as a descriptor, hands it to playFile with looping off, and closes it
     * once prepareAsync has been queued.
     */
    public void playRawResource(Context context, int resId) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            try {
                playFile(afd, false);
                afd.close();
            } catch (IOException ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public interface CompletionListener {
        void onFinished();
    }

    /**
     * onPrepared2 is called right after start in onPrepared; onLooped is called just before a
     * completed track is replayed.
     */
    public interface PlaybackListener {
        void onPrepared2();

        void onLooped(boolean isLooper);
    }
}
