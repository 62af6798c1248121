/*
 * Stand-in for the Sigmob ad SDK's full-screen video (one shared instance, one listener): no video
 * is played. loadAd answers the current listener (posted) preloaded and loaded, and the placement is
 * then ready; a request without a placement id fails. show plays, in order and posted: play
 * started, play ended, closed. No click.
 */
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd INSTANCE = new WindFullScreenVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindFullScreenAdRequest request) {
        final String id = request.getPlacementId();
        WindAds.post(() -> {
            if (TextUtils.isEmpty(id)) {
                if (listener != null) listener.onFullScreenVideoAdLoadError(WindAdError.ERROR_PLACEMENT_ID_EMPTY, id);
                return;
            }
            ready.add(id);
            if (listener != null) {
                listener.onFullScreenVideoAdPreLoadSuccess(id);
                listener.onFullScreenVideoAdLoadSuccess(id);
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        final String id = request.getPlacementId();
        ready.remove(id);
        final WindFullScreenVideoAdListener l = listener;
        if (l == null) return;
        WindAds.post(() -> l.onFullScreenVideoAdPlayStart(id));
        WindAds.post(() -> l.onFullScreenVideoAdPlayEnd(id));
        WindAds.post(() -> l.onFullScreenVideoAdClosed(id));
    }
}
