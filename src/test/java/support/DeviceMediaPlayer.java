package support;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A media player that, as on a device, refuses stop before it has been given a source and prepared. */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected void _stop() {
        if (getState() == State.IDLE) {
            throw new IllegalStateException("stop() called in state IDLE");
        }
        super._stop();
    }
}
