package com.lannevel.union.sdk.model;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.qq.e.ads.splash.SplashAD;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The splash ad of one source. Several sources may be asked at once for one splash: the race
 * state is shared, the first fill wins (getAndSetRaced), later fills are dropped, and a failure
 * reaches the app only when every request of the race has failed (incrementAndGet).
 */
public class UnionSplashAdImpl implements UnionSplashAd {

    private static final AtomicInteger raced = new AtomicInteger();
    private static final AtomicInteger failed = new AtomicInteger();

    private AdInfo adInfo;
    private String adSource;
    private SplashAD splashAD;
    private TTSplashAd ttSplashAd;
    private LiquidSplashAd liquidSplashAd;
    private InteractionListener interactionListener;

    /**
     * Starts a new race.
     */
    public static void initReqRace() {
        raced.set(0);
        failed.set(0);
    }

    public static int getAndSetRaced(int value) {
        return raced.getAndSet(value);
    }

    /**
     * Counts one failed request; true for the failure that makes reqCount of them.
     */
    public static boolean incrementAndGet(int reqCount) {
        return failed.incrementAndGet() == reqCount;
    }

    public UnionSplashAdImpl(AdInfo adInfo, String adSource) {
        this.adInfo = adInfo;
        this.adSource = adSource;
    }

    public UnionSplashAdImpl(LiquidSplashAd splashAd, AdInfo adInfo) {
        this.adSource = "adx";
        this.liquidSplashAd = splashAd;
        this.adInfo = adInfo;
    }

    public UnionSplashAdImpl(TTSplashAd splashAd, AdInfo adInfo) {
        this.adSource = "tt";
        this.ttSplashAd = splashAd;
        this.adInfo = adInfo;
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    public void setSplashAd(SplashAD splashAD) {
        this.splashAD = splashAD;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public String toString() {
        return "UnionSplashAdImpl{source=" + adSource + ", adInfo=" + adInfo + "}";
    }
}
