package com.lannevel.adx.sdk;

/**
 * A splash ad from the ADX.
 */
public interface LiquidSplashAd {

    interface SplashAdListener {
        void onLoad(LiquidSplashAd splashAd);

        void onTimeout();

        void onError(int code, String message);
    }
}
