/*
 * Stand-in for the Pangle (TT) ad SDK's splash ad: no content is served. The app reads only its
 * interaction type (the splash is not shown by the app's code).
 */
package com.bytedance.sdk.openadsdk;

public class TTSplashAd {
    TTSplashAd() {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }
}
