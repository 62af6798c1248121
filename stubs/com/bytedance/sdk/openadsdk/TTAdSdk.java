/*
 * Stand-in for the Pangle (TT) ad SDK's entry point: no ads are served and no service is reached.
 * init keeps the application context; every load answers through the caller's listener, posted on
 * the main thread, with a stand-in ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    static Context context;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.context = context.getApplicationContext();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs r (posted) each time the view is attached to a window, i.e. when the ad is on screen. */
    static void whenShown(View view, Runnable r) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
