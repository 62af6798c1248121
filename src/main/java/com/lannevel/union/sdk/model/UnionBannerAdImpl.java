package com.lannevel.union.sdk.model;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * A banner of GDT (its banner view, already loaded) or TT (an express ad, drawn by render()).
 */
public class UnionBannerAdImpl implements UnionBannerAd {

    private UnifiedBannerView bannerView;
    private TTNativeExpressAd ttNativeExpressAd;
    private AdInfo adInfo;

    public UnionBannerAdImpl(UnifiedBannerView bannerView, AdInfo adInfo) {
        this.bannerView = bannerView;
        this.adInfo = adInfo;
    }

    public UnionBannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo) {
        this.ttNativeExpressAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public void render() {
        if (ttNativeExpressAd == null) {
            return;
        }
        // GDT tracks its banner in GDTHelper; a TT banner is tracked here.
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                UnionAdTracker.click(adInfo);
            }

            @Override
            public void onAdShow(View view, int type) {
                UnionAdTracker.show(adInfo);
                UnionAdTracker.impress(adInfo);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                UnionAdTracker.error(adInfo.getSlotId(), "tt", 60007, code + ":" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        ttNativeExpressAd.render();
    }

    @Override
    public View getView() {
        if (ttNativeExpressAd != null) {
            return ttNativeExpressAd.getExpressAdView();
        }
        return bannerView;
    }

    @Override
    public void release() {
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
