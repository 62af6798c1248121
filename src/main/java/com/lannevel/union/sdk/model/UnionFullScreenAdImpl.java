/*
 * Wraps a full-screen video ad from one of several ad networks behind one interface, using a
 * source string fixed by whichever constructor built it. Each constructor stamps a creation time,
 * which drives both the cache age recorded before showing and the validity window. Showing
 * dispatches on that source: for "tt" and "ks" it first binds a listener that reports playback
 * events to UnionAdTracker and forwards them to the caller's interaction listener, then shows the
 * ad; the other sources are handed to helper classes. The interaction listener is read when
 * showing, so it must be set beforehand. On close, the bound listener derives a reward verdict
 * from whether a skip happened and asks AdManager to preload the same slot.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;

import java.util.ArrayList;
import java.util.List;

public class UnionFullScreenAdImpl implements UnionFullScreenVideoAd {

    /**
     * Filled only through setUnifiedInterstitialAD, since no constructor takes it; the "gdt"
     * branch of showFullScreenVideoAd passes it to GDTHelper.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;
    private WindFullScreenAdRequest windFullScreenAdRequest;
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    private KsFullScreenVideoAd ksFullScreenVideoAd;
    private WindFullScreenVideoAd windFullScreenVideoAd;
    private AdInfo adInfo;
    private String adSource;
    /**
     * Epoch milliseconds at construction; getCacheTime and isValid both measure age from it.
     */
    private long createTime = 0L;
    /**
     * Written when playback starts by either bound listener and read on close to report how long
     * the ad was on screen.
     */
    private long exposureTime = 0L;
    /**
     * Passed by value into bindData during showFullScreenVideoAd, so replacing it after showing
     * does not reach the listener already bound to the ad.
     */
    private UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;

    public UnionFullScreenAdImpl(TTFullScreenVideoAd fullScreenVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.adSource = "tt";
        ttFullScreenVideoAd = fullScreenVideoAd;
        this.adInfo = adInfo;
    }

    public UnionFullScreenAdImpl(KsFullScreenVideoAd fullScreenVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.adSource = "ks";
        ksFullScreenVideoAd = fullScreenVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Keeps the ad and request for the "smb" branch; adInfo stays null here, so isValid uses its
     * 10 minute default and getCpm returns 0 unless setAdInfo is called.
     */
    public UnionFullScreenAdImpl(WindFullScreenVideoAd ad, WindFullScreenAdRequest windRewardAdRequest, String adSource) {
        createTime = System.currentTimeMillis();
        this.windFullScreenVideoAd = ad;
        this.windFullScreenAdRequest = windRewardAdRequest;
        this.adSource = adSource;
    }

    /**
     * Builds a wrapper that holds no network ad object, for sources shown by name through helpers
     * or through the GDT setter; a null adInfo leaves the field null.
     */
    public UnionFullScreenAdImpl(AdInfo adInfo, String adSource) {
        createTime = System.currentTimeMillis();
        this.adSource = adSource;
        if (adInfo != null) {
            this.adInfo = adInfo;
        }
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction, truncated: an ad created 95,400 ms ago yields "95".
        long duraTime = System.currentTimeMillis() - createTime;
        return duraTime / 1000 + "";
    }

    @Override
    public boolean isValid() {
        // Uses adInfo's valid time only when it is positive, otherwise 600,000 ms; with the
        // default, an age of 599,999 ms is valid and 600,000 ms is not, because the test is
        // strictly less-than.
        long valid_time = (adInfo != null && adInfo.getValid_time() > 0) ? adInfo.getValid_time() : 10 * 60 * 1000;
        Log.d("UAD_LOG", "isValid time= " + valid_time);
        return System.currentTimeMillis() - createTime < valid_time;
    }

    @Override
    public String source() {
        return adSource;
    }

    /**
     * Binds only when the ad exists and reports itself enabled; otherwise it just logs an error,
     * and showFullScreenVideoAd still goes on to call show.
     */
    private void bindData(KsFullScreenVideoAd ksFullScreenVideoAd, UnionFullScreenAdInteractionListener unionRewardVideoAdListener) {
        if (ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable()) {
            ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                // These flags live in the anonymous listener, so each show creates a new binding
                // and starts them false again.
                private boolean isSkip = false;
                private boolean downloadStarted = false;

                @Override
                public void onAdClicked() {
                    UnionAdTracker.click(adInfo);
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onAdVideoBarClick();
                    }
                    // For app ads the download start and the KSHelper install registration happen
                    // on the first click of this binding only, since downloadStarted blocks
                    // repeats.
                    if (adInfo.isApp() && !downloadStarted) {
                        UnionAdTracker.downloadStart(adInfo);
                        KSHelper.registerInstallingApp(adInfo.getPackageName(), adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onPageDismiss() {
                    UnionAdTracker.close(adInfo);
                    // Exposure duration is the time from the play-start callback that set
                    // exposureTime up to dismissal.
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    if (unionRewardVideoAdListener != null) {
                        // The reward counts as earned unless a skip was seen during this binding;
                        // amount 0 and an empty name are passed through.
                        unionRewardVideoAdListener.onRewardVerify(!isSkip, 0, "");
                        unionRewardVideoAdListener.onAdClose();
                    }
                    if (adInfo != null) {
                        // Wraps the closed ad's slot id in a one-element list and requests a
                        // preload of just that slot.
                        List<Long> slots = new ArrayList<>();
                        slots.add(Long.valueOf(adInfo.getSlotId()));
                        AdManager.get().preLoadWfVideoAd(0, slots);
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onVideoError();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    UnionAdTracker.complete(adInfo);
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    UnionAdTracker.impress(adInfo);
                    exposureTime = System.currentTimeMillis();
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onAdShow();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    UnionAdTracker.skip(adInfo);
                    isSkip = true;
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onSkippedVideo();
                    }
                }
            });
        } else {
            Log.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
        }
    }

    /**
     * A null ad returns without binding anything; the caller only passes non-null ads.
     */
    private void bindData(TTFullScreenVideoAd ttFullScreenVideoAd, UnionFullScreenAdInteractionListener unionRewardVideoAdListener) {
        if (ttFullScreenVideoAd == null) {
            return;
        }
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            // Set by onSkippedVideo and read in onAdClose to decide the reward verdict.
            boolean isSkip = false;

            @Override
            public void onAdShow() {

                UnionAdTracker.impress(adInfo);
                exposureTime = System.currentTimeMillis();
                if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {

                UnionAdTracker.click(adInfo);
                if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {

                UnionAdTracker.close(adInfo);
                // Same exposure measure as the KS path: milliseconds since onAdShow stamped
                // exposureTime.
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onRewardVerify(!isSkip, 0, "");
                    unionRewardVideoAdListener.onAdClose();
                }
                // Mirrors the KS path so the "tt" slot is refilled after each close.
                if (adInfo != null) {
                    List<Long> slots = new ArrayList<>();
                    slots.add(Long.valueOf(adInfo.getSlotId()));
                    AdManager.get().preLoadWfVideoAd(0, slots);
                }
            }

            @Override
            public void onVideoComplete() {

                UnionAdTracker.complete(adInfo);
                if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onSkippedVideo() {

                UnionAdTracker.skip(adInfo);
                isSkip = true;
                if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onSkippedVideo();
                }
            }
        });
        // interaction type 4: the ad downloads an app
        if (ttFullScreenVideoAd.getInteractionType() == 4) {
            // The flags below make each tracker event fire once per binding even though the
            // download callbacks can arrive several times.
            ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {

                boolean downloadFinished = false;
                boolean downloadStarted = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    // Only the first active-download callback reports the download start.
                    if (!downloadStarted) {
                        Log.d("UAD_LOG", "头条全屏视频广告下载开始");
                        UnionAdTracker.downloadStart(adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    Log.d("UAD_LOG", "头条全屏视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long l, String s, String appName) {
                    // The install start report and the TTHelper registration run once per binding;
                    // with a null adInfo the registration is skipped but the flag is still set.
                    if (!downloadFinished) {
                        Log.d("UAD_LOG", "头条全屏视频广告下载完成");
                        UnionAdTracker.installStart(adInfo);
                        if (adInfo != null) {
                            String packageName = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装头条全屏视频广告 " + packageName);
                            TTHelper.registerInstallingApp(packageName, adInfo);
                        }
                        downloadFinished = true;
                    }
                }

                @Override
                public void onInstalled(String s, String s1) {
                }
            });
        }
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {

        Log.d("UAD_LOG", "showFullScreenVideoAd this.adSource " + adSource);
        if (adInfo != null) {
            // Stores the current cache age on adInfo before showing, so later tracker reports
            // carry it.
            adInfo.setCache_time(getCacheTime());
        }
        // Counted on every call, including calls that end in the no-show branch.
        UnionRewardAdCountUtils.addRewardAdCount();
        // A "tt" source with a null ad fails this test and, matching no other branch, ends in the
        // no-show report; "ks" behaves the same way.
        if ("tt".equalsIgnoreCase(adSource) && ttFullScreenVideoAd != null) {
            bindData(ttFullScreenVideoAd, unionFullScreenAdInteractionListener);
            ttFullScreenVideoAd.showFullScreenVideoAd(activity);
        } else if ("gdt".equalsIgnoreCase(adSource)) {
            // No listener is bound here, so events from this path do not reach
            // unionFullScreenAdInteractionListener through this class.
            GDTHelper.showFullScreenVideoAd(unifiedInterstitialAD, activity);
        } else if ("ks".equalsIgnoreCase(adSource) && ksFullScreenVideoAd != null) {
            bindData(ksFullScreenVideoAd, unionFullScreenAdInteractionListener);
            ksFullScreenVideoAd.showFullScreenVideoAd(activity, null);
        } else if ("ymb".equalsIgnoreCase(adSource) || "mvt".equalsIgnoreCase(adSource) || "upy".equalsIgnoreCase(adSource)) {
            // Maps the source code to a helper name: "mvt" gives "mobvista", "upy" gives
            // "uniplay", and anything else here gives "yomob".
            String adnName = "mvt".equalsIgnoreCase(adSource) ? "mobvista" : "upy".equalsIgnoreCase(adSource) ? "uniplay" : "ymb".equalsIgnoreCase(adSource) ? "yomob" : "yomob";
            YomobHelper.showRewardVideoAd(activity, adnName, adInfo);
        } else if ("smb".equalsIgnoreCase(adSource)) {
            SigmobHelper.showFullScreenVideoAd(windFullScreenVideoAd, windFullScreenAdRequest, activity);
        } else {
            // Reached for unknown sources and for "tt" or "ks" without a held ad object.
            UnionAdTracker.noShowRewardVideoAd(adInfo, adSource);
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public int getCpm() {
        // Falls back to 0 when no AdInfo is attached.
        return adInfo == null ? 0 : adInfo.getCpm();
    }

    @Override
    public String getWfSort() {
        // Falls back to an empty sort key when no AdInfo is attached.
        return adInfo == null ? "" : adInfo.getWf_sort();
    }

    @Override
    public String getId() {
        // Only "tt" ads with an AdInfo expose an id; every other case returns an empty string.
        return "tt".equalsIgnoreCase(adSource) && adInfo != null ? adInfo.getUuid() : "";
    }

    @Override
    public UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return unionFullScreenAdInteractionListener;
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener) {
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
    }

    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return unifiedInterstitialAD;
    }

    public void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedInterstitialAD) {
        this.unifiedInterstitialAD = unifiedInterstitialAD;
    }

}
