/*
 * Stand-in for the Tencent GDT ad SDK's manager: no ads are served and no service is reached.
 * initWith keeps the application context (used for the views of stand-in ads when no activity is
 * given) and succeeds; posting on the main thread is shared by the GDT stand-ins.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private Context appContext;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        appContext = context.getApplicationContext();
        return true;
    }

    /** Stand-in helper: the given context, or the application context when none is given. */
    public static Context contextOr(Context context) {
        return context != null ? context : INSTANCE.appContext;
    }

    /** Stand-in helper: runs r on the main thread after delayMillis. */
    public static void post(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }
}
