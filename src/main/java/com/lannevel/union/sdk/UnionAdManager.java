package com.lannevel.union.sdk;

/**
 * The union ad requests a caller can make; AdManager answers each one from the ad source the ADX
 * settings choose for the slot.
 */
public interface UnionAdManager {

    UnionBannerAd loadBannerAd(UnionAdSlot adSlot);

    void loadDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    void loadDrawVideoAdAsync(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    void loadFeedAdAsync(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener);

    UnionFeedAd loadFeedAd(UnionAdSlot adSlot);

    void loadFullScreenVideoAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener);

    void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long splashTimeoutSeconds);

    void loadUnionVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                          UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullVideoAdlistener);
}
