/* Stand-in for the Yomob (TGSDK) ad SDK's preload listener. */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onPreloadSuccess(String result);

    void onPreloadFailed(String scene, String error);

    void onAwardVideoLoaded(String dspName);

    void onInterstitialLoaded(String dspName);

    void onInterstitialVideoLoaded(String dspName);
}
