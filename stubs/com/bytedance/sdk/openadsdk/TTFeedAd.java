/*
 * Stand-in for the Pangle (TT) ad SDK's feed ad: its ad view is an empty FrameLayout and no video
 * plays, so the video listener is never called.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTFeedAd extends TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private View adView;

    TTFeedAd(Context context) {
        super(context);
    }

    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
        }
        return adView;
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    public double getVideoDuration() {
        return 0;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }
}
