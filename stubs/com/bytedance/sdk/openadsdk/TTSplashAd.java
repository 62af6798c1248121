/*
 * Stand-in for the Pangle (TT) ad SDK's splash ad: no content is served. Its view is an empty
 * FrameLayout; once the view is attached to a window the ad reports itself shown and then its time
 * over (posted), so the splash ends; a click on the view is reported as a click.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, getInteractionType());
        });
        TTAdSdk.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, getInteractionType());
                listener.onAdTimeOver();
            }
        });
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
