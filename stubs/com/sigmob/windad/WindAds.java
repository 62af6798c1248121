/*
 * Stand-in for the Sigmob ad SDK's entry point: no ads are served and no service is reached; the
 * start succeeds. Posting on the main thread is shared by the Sigmob stand-ins.
 */
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }

    public void setDebugEnable(boolean debug) {
    }

    /** Stand-in helper: runs r on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
