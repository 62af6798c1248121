/*
 * Stand-in for the Tencent GDT ad SDK's banner: an empty FrameLayout, no content is served. loadAD
 * answers (posted) received, or no ad for a request without a placement id; the banner reports
 * itself exposed when attached to a window and clicked when clicked; destroy() ends its events.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String placementId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String placementId, UnifiedBannerADListener listener) {
        super(GDTADManager.contextOr(activity));
        this.placementId = placementId;
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) this.listener.onADClicked();
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                GDTADManager.post(() -> {
                    if (UnifiedBannerView.this.listener != null) UnifiedBannerView.this.listener.onADExposure();
                }, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void loadAD() {
        AdError error = AdError.ofPlacement(placementId);
        GDTADManager.post(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
            }
        }, 0);
    }

    public void destroy() {
        listener = null;
    }
}
