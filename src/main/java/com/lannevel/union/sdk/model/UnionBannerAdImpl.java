package com.lannevel.union.sdk.model;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionBannerAd;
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
        UnionFeedAdImpl.renderTracked(ttNativeExpressAd, adInfo);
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
