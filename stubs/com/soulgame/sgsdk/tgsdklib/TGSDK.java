/*
 * Stand-in for the Yomob (TGSDK) ad SDK: no ads are served and no service is reached. initialize
 * succeeds (posted); once initialised an ad can be shown for any non-empty scene id. preloadAd
 * reports (posted) the configuration fetched and a reward and an interstitial video loaded. showAd
 * reports to the current ad listener (posted) shown, then closed with the video finished. No click.
 */
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.HashMap;

public class TGSDK {
    private static final TGSDK INSTANCE = new TGSDK();
    private static boolean initialized;
    private static ITGADListener adListener;

    public static TGSDK getInstance() {
        return INSTANCE;
    }

    public static void setDebugModel(boolean debug) {
    }

    public static void setSDKConfig(String key, String value) {
    }

    public static void setUserGDPRConsentStatus(String status) {
    }

    public static void setIsAgeRestrictedUser(String restricted) {
    }

    public static void initialize(Activity activity, TGSDKServiceResultCallBack callBack) {
        initialized = true;
        post(() -> callBack.onSuccess(null, new HashMap<>()));
    }

    public static void preloadAd(Activity activity, ITGPreloadListener listener) {
        post(() -> {
            listener.onPreloadSuccess("");
            listener.onAwardVideoLoaded("");
            listener.onInterstitialVideoLoaded("");
        });
    }

    public static boolean couldShowAd(String sceneId) {
        return initialized && !TextUtils.isEmpty(sceneId);
    }

    public static boolean couldShowAd(String sceneId, String network) {
        return couldShowAd(sceneId);
    }

    public static void showAd(Activity activity, String sceneId) {
        showAd(activity, sceneId, "");
    }

    public static void showAd(Activity activity, String sceneId, String network) {
        final ITGADListener l = adListener;
        if (l == null) return;
        post(() -> l.onShowSuccess(sceneId, network));
        post(() -> l.onADClose(sceneId, network, true));
    }

    public static void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
