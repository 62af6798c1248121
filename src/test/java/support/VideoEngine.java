package support;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;

/** What Android does for a video player on screen, for JiaoZiVideoPlayer's shared engine. */
public final class VideoEngine {
    private VideoEngine() {
    }

    /**
     * The player's surface comes up, so the engine prepares the media and starts it; returns the
     * started player.
     */
    public static ShadowMediaPlayer start() {
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        Looper media = JZMediaManager.instance().mMediaHandlerThread.getLooper();
        Await.until(() -> {
            shadowOf(media).idle();
            MediaPlayer player = ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
            return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
        });
        return shadowOf(((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer);
    }
}
