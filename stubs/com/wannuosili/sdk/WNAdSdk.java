/*
 * Stand-in for the Wannuosili (WN) ad SDK's entry point: no ads are served and no service is
 * reached; initialize succeeds.
 */
package com.wannuosili.sdk;

import android.os.Handler;
import android.os.Looper;

public class WNAdSdk {
    private static final WNAdManager MANAGER = new WNAdManager();

    public static void initialize(WNAdConfig config) {
    }

    public static WNAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
