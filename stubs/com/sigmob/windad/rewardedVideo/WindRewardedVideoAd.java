/*
 * Stand-in for the Sigmob ad SDK's reward video (one shared instance, one listener): no video is
 * played. loadAd answers the current listener (posted) preloaded and loaded, and the placement is
 * then ready; a request without a placement id fails. show plays, in order and posted: play
 * started, play ended, closed with a completed reward. No click.
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        WindAds.post(() -> {
            if (TextUtils.isEmpty(id)) {
                if (listener != null) listener.onVideoAdLoadError(WindAdError.ERROR_PLACEMENT_ID_EMPTY, id);
                return;
            }
            ready.add(id);
            if (listener != null) {
                listener.onVideoAdPreLoadSuccess(id);
                listener.onVideoAdLoadSuccess(id);
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        ready.remove(id);
        final WindRewardedVideoAdListener l = listener;
        if (l == null) return;
        WindAds.post(() -> l.onVideoAdPlayStart(id));
        WindAds.post(() -> l.onVideoAdPlayEnd(id));
        WindAds.post(() -> l.onVideoAdClosed(new WindRewardInfo(true), id));
    }
}
