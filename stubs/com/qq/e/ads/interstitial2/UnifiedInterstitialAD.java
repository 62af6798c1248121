/*
 * Stand-in for the Tencent GDT ad SDK's interstitial ad, loaded as a full-screen video: no video is
 * played. loadFullScreenAD answers (posted) received and cached, or no ad for a request without a
 * placement id. showFullScreenAD reports opened and exposed at once and closed when the video's
 * length (VIDEO_MILLIS) has passed on the main looper's clock, as a viewer who watches it to the end.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    /** How long the stand-in video lasts before the viewer closes it. */
    public static final long VIDEO_MILLIS = 31 * 1000L;

    private final String placementId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String placementId, UnifiedInterstitialADListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadFullScreenAD() {
        AdError error = AdError.ofPlacement(placementId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
                listener.onVideoCached();
            }
        }, 0);
    }

    public void showFullScreenAD(Activity activity) {
        GDTADManager.post(listener::onADOpened, 0);
        GDTADManager.post(listener::onADExposure, 0);
        GDTADManager.post(listener::onADClosed, VIDEO_MILLIS);
    }
}
