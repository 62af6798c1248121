/*
 * Stand-in for the Tencent GDT ad SDK's splash ad: no content is served. fetchAdOnly answers
 * (posted) loaded, or no ad for a request without a placement id. showAd puts an empty view in the
 * container and plays presented, exposed, dismissed (posted); a click on the view is reported.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final String placementId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String placementId, SplashADListener listener, int fetchDelay) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError error = AdError.ofPlacement(placementId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            }
        }, 0);
    }

    public void showAd(ViewGroup container) {
        FrameLayout view = new FrameLayout(container.getContext());
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view);
        GDTADManager.post(listener::onADPresent, 0);
        GDTADManager.post(listener::onADExposure, 0);
        GDTADManager.post(listener::onADDismissed, 0);
    }
}
