/*
 * Stand-in for the Kuaishou (KS) ad SDK's full-screen video: no video is played. Showing it plays
 * the SDK's callbacks in order, each posted on the main thread: play started, play ended, page
 * dismissed (not skipped). No click.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) return;
        KsAdSDK.post(l::onVideoPlayStart);
        KsAdSDK.post(l::onVideoPlayEnd);
        KsAdSDK.post(l::onPageDismiss);
    }
}
