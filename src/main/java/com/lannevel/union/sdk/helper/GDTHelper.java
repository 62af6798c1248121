/*
 * Adapts the GDT ad SDK to this library's splash, full-screen, rewarded video, native feed,
 * template feed and banner ad types. Each fetch method first handles a null slot by reporting
 * error 60001. Otherwise it reports the slot to UnionAdTracker and builds the SDK ad object with
 * an anonymous listener, then starts the load. That listener wraps loaded ads in the matching
 * Union*Impl object, with an AdInfo copied from the slot. It also forwards show, click, close and
 * error events to the caller's listeners, to the trackers, and to a BackupListener when one is
 * supplied. The show methods take the SDK objects that the fetch methods stored in those wrappers.
 * Static state links calls: exposureTime times full-screen and reward displays, bannerView holds
 * the single live banner, and installedApks connects download clicks to later installFinish
 * reports.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionBannerAdImpl;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

public class GDTHelper {

    private static final String TAG = "GDTHelper";

    private static AdInfo gdtAdInfo;
    /**
     * AdInfo of the most recently received banner. Every banner's onADReceive overwrites it, and
     * the exposure and click callbacks read it, so they track whichever banner filled last.
     */
    private static AdInfo bannerAdInfo;
    private static AdInfo expressFeedAdInfo;

    /**
     * Maps a package name to the AdInfo of the ad clicked to download it. registerInstallingApp
     * creates the map on first use and fills it; installFinish removes the entry and reports it.
     */
    private static HashMap<String, AdInfo> installedApks;
    /**
     * Replaced on every fetchFeedAd call, so it only references the newest native feed request.
     */
    private static NativeUnifiedAD mAdManager;
    private static UnionFeedAd ad;

    /**
     * The only banner view. fetchExpressBannerAd destroys the previous one before creating a new
     * one, so at most one banner exists at a time.
     */
    private static UnifiedBannerView bannerView;
    /**
     * Set only after initWith returns without throwing, so a failed initialisation can be
     * attempted again with a later call.
     */
    private static boolean sInit;
    /**
     * Start time in milliseconds of the current full-screen display (onADOpened) or reward display
     * (onADShow). Both ad types share this one value, and each close subtracts it from the current
     * time to report the exposure duration.
     */
    private static long exposureTime;

    /**
     * When true, template feed requests use ADSize.FULL_WIDTH; when false, they use the slot
     * width, which defaults to 300 if the slot width is 0.
     */
    public static boolean isAdFullWidth = true;

    /**
     * When true, template feed requests use ADSize.AUTO_HEIGHT; when false, they use the slot
     * height cast to int, with no default.
     */
    public static boolean isAdAutoHeight = true;

    /**
     * Does nothing for an empty appId or after a successful init. Otherwise it initialises the SDK
     * and reports status 1 on success, or status 0 with the exception message on failure.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        if (TextUtils.isEmpty(appId) || sInit) {
            return;
        }

        try {
            GDTADManager.getInstance().initWith(context, appId);
            sInit = true;
            UnionAdTracker.init("gdt", 1, "");
            Log.d("UAD_LOG", "广点通SDK初始化成功");
        } catch (Exception e) {
            // getMessage can be null, so an empty string is reported in that case.
            UnionAdTracker.init("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            Log.e("UAD_LOG", "广点通SDK初始化失败");
            e.printStackTrace();
        }
    }

    /**
     * Only fetches the splash; showSplashAd displays it later using the SplashAD stored in the
     * wrapper. expireTime is cast to int and passed as the SplashAD fetch timeout. reqCount is
     * handed to UnionSplashAdImpl.incrementAndGet to decide whether a failure reaches the caller.
     */
    public static void fetchSplashAd(final UnionAdSlot adSlot,
            final UnionSplashAd.UnionSplashAdListener splashAdListener, long expireTime, final int reqCount) {

        if (adSlot == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(60001, "请求GDT开屏广告错误");
            }
            // adSlot is null on this path, so the ternary always reports slot id 0.
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT开屏广告错误 " + 60001);
            return;
        }
        UnionAdTracker.realSlot(adSlot, "gdt");
        final UnionSplashAdImpl unionSplashAd = new UnionSplashAdImpl(null, "gdt");
        SplashAD ad = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(),
                new SplashADListener() {
                    // Per-request flag, so repeated clicks report download start and register the
                    // package only on the first click.
                    private boolean downloadStarted;

                    @Override
                    public void onADLoaded(long l) {
                        // Parses from the SplashAD that setSplashAd attached before fetchAdOnly
                        // started the load. The slot's cpm, waterfall fields, app/web info and
                        // unit id are then copied on top.
                        AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), unionSplashAd.getSplashAD());
                        adInfo.setCpm(adSlot.getCpm());
                        adInfo.setWf_sort(adSlot.getWf_sort());
                        adInfo.setWf_switch(adSlot.getWf_switch());
                        adInfo.setAppInfo(adSlot.getAppInfo());
                        adInfo.setWebInfo(adSlot.getWebInfo());
                        adInfo.setUnitId(adSlot.getUnitId());
                        unionSplashAd.setAdInfo(adInfo);
                        UnionAdTracker.fill(adInfo);
                        // onLoad is delivered only if a listener exists and getAndSetRaced(1)
                        // returned something other than 1. For example, if an earlier call already
                        // set it to 1, this fill is tracked as dropped instead of delivered.
                        if (splashAdListener != null && UnionSplashAdImpl.getAndSetRaced(1) != 1) {
                            splashAdListener.onLoad(unionSplashAd);
                            Log.d("UAD_LOG", "请求GDT开屏广告成功 cpm=" + adInfo.getCpm());
                        } else {
                            UnionAdTracker.drop(adInfo);
                            Log.d("UAD_LOG",
                                    "请求GDT开屏广告丢弃 cpm=" + (unionSplashAd.getAdInfo() != null ? unionSplashAd.getAdInfo().getCpm() : "0"));
                        }
                    }

                    @Override
                    public void onADTick(long l) {

                    }

                    @Override
                    public void onADExposure() {
                        UnionAdTracker.impress(unionSplashAd.getAdInfo());
                    }

                    @Override
                    public void onADClicked() {
                        if (unionSplashAd.getInteractionListener() != null) {
                            unionSplashAd.getInteractionListener().onAdClick(null);
                        }
                        UnionAdTracker.click(unionSplashAd.getAdInfo());
                        // Only app ads start a tracked download. After the first click the package
                        // is queued in installedApks so installFinish can later report the
                        // install.
                        if (unionSplashAd.getAdInfo().isApp() && !downloadStarted) {
                            UnionAdTracker.downloadStart(unionSplashAd.getAdInfo());
                            GDTHelper.registerInstallingApp(unionSplashAd.getAdInfo().getPackageName(),
                                    unionSplashAd.getAdInfo());
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onADPresent() {
                        if (unionSplashAd.getInteractionListener() != null) {
                            unionSplashAd.getInteractionListener().onAdShow(null);
                        }
                    }

                    @Override
                    public void onADDismissed() {
                        // Closing the splash is tracked as a skip and forwarded as onAdSkip,
                        // whether or not the user actually skipped.
                        UnionAdTracker.skip(unionSplashAd.getAdInfo());
                        if (unionSplashAd.getInteractionListener() != null) {
                            unionSplashAd.getInteractionListener().onAdSkip();
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // The error is always tracked with code 60007, and the SDK's own code and
                        // message are joined as "code:msg".
                        UnionAdTracker.error(adSlot, "gdt",
                                60007,
                                adError.getErrorCode() + ":" + adError.getErrorMsg());

                        Log.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : "
                                + adError.getErrorMsg());

                        // The caller hears about the failure only when incrementAndGet(reqCount)
                        // returns true; otherwise the failure is tracked but not forwarded.
                        if (splashAdListener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                            splashAdListener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                        }
                    }
                }, (int) expireTime);
        // Must precede fetchAdOnly, because onADLoaded reads the SplashAD back from the wrapper.
        unionSplashAd.setSplashAd(ad);
        ad.fetchAdOnly();
    }

    /**
     * isBuff marks a preload. It routes errors to PreUnionAdTracker instead of UnionAdTracker and
     * skips the show event at load time. On failure, a BackupListener that has not yet called an
     * error takes over from the caller's listener.
     */
    public static void fetchFullScreenAd(final UnionAdSlot adSlot,
            final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener,
            final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        if (adSlot == null) {
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (isBuff) {
                // adSlot is null here, so both branches report slot id 0.
                PreUnionAdTracker.error(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            } else {
                UnionAdTracker.error(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            }
            Log.e("UAD_LOG", "请求GDT全屏插屏广告错误 " + 60001);
            return;
        }

        // The real slot is reported to UnionAdTracker even when isBuff is set.
        UnionAdTracker.realSlot(adSlot, "gdt");
        final UnionFullScreenAdImpl unionFullScreenAd =
                new UnionFullScreenAdImpl(null, "gdt");

        UnifiedInterstitialAD ad = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSlot.getUnitId(), new UnifiedInterstitialADListener() {

            private boolean downloadStarted;
            // Seconds elapsed since onADOpened, counted by cdt. onADClosed compares it to the ad
            // duration to decide the reward.
            private long downTime;
            // Timer driving downTime; it is created in onADOpened and cancelled in onADClosed.
            private CountDownTimer cdt;

            @Override
            public void onADReceive() {
                AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(),
                        unionFullScreenAd.getUnifiedInterstitialAD());
                adInfo.setOrigin(backupInfo);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setValid_time(adSlot.getValid_time());
                adInfo.setWf_switch(adSlot.getWf_switch());
                adInfo.setWf_sort(adSlot.getWf_sort());
                unionFullScreenAd.setAdInfo(adInfo);
                UnionAdTracker.fill(adInfo);
                // Preloads only record the fill here; the show event is recorded only for direct
                // requests.
                if (!isBuff) {
                    UnionAdTracker.show(adInfo);
                }
                if (fullScreenVideoAdListener != null) {

                    fullScreenVideoAdListener.onLoad(unionFullScreenAd);
                }
                Log.d("UAD_LOG", "请求GDT全屏视频广告成功");
            }

            @Override
            public void onVideoCached() {

            }

            /**
             * 广告曝光时调用
             */
            @Override
            public void onADExposure() {
                UnionAdTracker.impress(unionFullScreenAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(unionFullScreenAd.getAdInfo());
                // Unlike the splash listener, this checks for a null AdInfo, so a click before the
                // load callback does not throw.
                if (unionFullScreenAd.getAdInfo() != null && unionFullScreenAd.getAdInfo().isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(unionFullScreenAd.getAdInfo());
                    GDTHelper.registerInstallingApp(unionFullScreenAd.getAdInfo().getPackageName(),
                            unionFullScreenAd.getAdInfo());
                    downloadStarted = true;
                }
            }

            /**
             * 插屏广告被关闭时调用
             */
            @Override
            public void onADClosed() {

                // Reward verification is derived here, because the SDK offers no reward callback
                // for interstitials, and it is only sent when an interaction listener is set.
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onVideoComplete();
                    boolean isReward = true;

                    if (unionFullScreenAd.getAdInfo() != null) {
                        // The threshold is the AdInfo duration divided by 1000, or 30 seconds if
                        // that duration is not positive. For example, a duration of 15000 gives a
                        // threshold of 15.0, so downTime 12 yields isReward false; with a duration
                        // of 0, downTime 30 yields true. If AdInfo is null, isReward stays true.
                        if (!(downTime >= (unionFullScreenAd.getAdInfo().getDuration() > 0 ? unionFullScreenAd.getAdInfo().getDuration() / 1000D : 30))) {
                            isReward = false;
                        }
                    }
                    Log.d("UAD_LOG", "isReward=" + isReward);
                    unionFullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                    unionFullScreenAd.getAdInteractionListener().onAdClose();
                }

                // Cancels the timer and resets the counter only if a timer exists, so a later open
                // of the same listener counts from zero.
                if (cdt != null) {
                    cdt.cancel();
                    cdt = null;
                    downTime = 0;
                }
                UnionAdTracker.complete(unionFullScreenAd.getAdInfo());
                // Exposure duration is the time in milliseconds since the most recent open of
                // either a full-screen or a reward ad.
                UnionAdTracker.exposure(unionFullScreenAd.getAdInfo(), System.currentTimeMillis() - exposureTime);
                UnionAdTracker.close(unionFullScreenAd.getAdInfo());
                // After close, the same slot id is passed to AdManager.preLoadWfVideoAd with a
                // first argument of 0 to load the next video.
                List<Long> ids = new ArrayList<Long>();
                ids.add(adSlot.getSlotId());
                AdManager.get().preLoadWfVideoAd(0, ids);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // Every failure step runs inside a try whose catch is empty, so an exception from
                // a listener or tracker here is swallowed.
                try {
                    // The backup chain is used only if a BackupListener exists and isCallError is
                    // false; otherwise the caller's listener gets the SDK error code and message.
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("gdt");
                    } else {
                        if (fullScreenVideoAdListener != null) {
                            fullScreenVideoAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }
                    Log.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : "
                            + adError.getErrorMsg() + " isBuff:" + isBuff);

                    if (isBuff) {
                        PreUnionAdTracker.error(adSlot, "gdt", 60007,
                                adError.getErrorCode() + ":" + adError.getErrorMsg());
                    } else {
                        UnionAdTracker.error(adSlot, "gdt", 60007,
                                adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                } catch (Exception e) {

                }
            }

            /**
             * 插屏广告打开时调用
             */
            @Override
            public void onADOpened() {
                // Records the display start for the exposure duration reported on close.
                exposureTime = System.currentTimeMillis();
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onAdShow();
                }
                // A second open cancels the running timer, but downTime is not reset here, so
                // counting continues from its current value.
                if (cdt != null) {
                    cdt.cancel();
                }
                // Integer.MAX_VALUE milliseconds (about 24.8 days) with a 1000 ms interval makes
                // onTick act as a seconds counter that in practice does not finish while the ad is
                // open.
                cdt = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long l) {
                        downTime++;
                        Log.d("UAD_LOG", "downTime=" + downTime);
                    }

                    @Override
                    public void onFinish() {

                    }

                };
                cdt.start();
            }
        });

        unionFullScreenAd.setUnifiedInterstitialAD(ad);
        // Full-screen video is set to play with sound.
        ad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        ad.loadFullScreenAD();
    }

    /**
     * Works like fetchFullScreenAd, except that the reward comes from the SDK's onReward callback
     * instead of a timer. Here failure handling has no surrounding try, so exceptions from
     * listeners propagate.
     */
    public static void fetchRewardAd(final UnionAdSlot adSlot,
            final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
            final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        if (adSlot == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(60001, "请求GDT激励视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            } else {
                UnionAdTracker.error(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            }
            Log.e("UAD_LOG", "请求GDT激励视频广告错误 " + 60001);
            return;
        }

        UnionAdTracker.realSlot(adSlot, "gdt");
        // Created before the RewardVideoAD so the listener can capture it; setRewardVideoAD
        // attaches the ad before loadAD.
        final UnionRewardAdImpl unionRewardAd = new UnionRewardAdImpl(null, "gdt");

        RewardVideoAD ad = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSlot.getUnitId(), new RewardVideoADListener() {

            private boolean downloadStarted;

            @Override
            public void onADLoad() {
                AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(),
                        unionRewardAd.getRewardVideoAD());
                adInfo.setOrigin(backupInfo);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWf_switch(adSlot.getWf_switch());
                adInfo.setWf_sort(adSlot.getWf_sort());
                // valid_time is copied from the slot, as for full-screen ads.
                adInfo.setValid_time(adSlot.getValid_time());
                unionRewardAd.setAdInfo(adInfo);
                UnionAdTracker.fill(adInfo);
                if (!isBuff) {
                    UnionAdTracker.show(adInfo);
                }
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onLoad(unionRewardAd);
                }
                Log.d("UAD_LOG", "请求GDT激励视频广告成功");
            }

            @Override
            public void onVideoCached() {

            }

            /**
             * 激励视频广告页面展示
             */
            @Override
            public void onADShow() {
                // Sets the shared start time that onADClose subtracts to report the exposure
                // duration.
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
            }

            /**
             * 广告曝光时调用
             */
            @Override
            public void onADExpose() {
                if (unionRewardAd.getAdInfo() != null) {
                    // The wrapper's cache time is copied onto the AdInfo before the impression is
                    // tracked, so the impression report carries it.
                    unionRewardAd.getAdInfo().setCache_time(unionRewardAd.getCacheTime());
                }
                UnionAdTracker.impress(unionRewardAd.getAdInfo());
            }

            @Override
            public void onReward() {
                // The SDK's reward callback is always forwarded as a verified reward, with amount
                // 0 and an empty name.
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                UnionAdTracker.reward(unionRewardAd.getAdInfo());
            }

            @Override
            public void onADClick() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(unionRewardAd.getAdInfo());
                if (unionRewardAd.getAdInfo() != null && unionRewardAd.getAdInfo().isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(unionRewardAd.getAdInfo());
                    GDTHelper.registerInstallingApp(unionRewardAd.getAdInfo().getPackageName(),
                            unionRewardAd.getAdInfo());
                    downloadStarted = true;
                }
            }

            @Override
            public void onVideoComplete() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.complete(unionRewardAd.getAdInfo());
            }

            @Override
            public void onADClose() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }

                // The close is tracked before the exposure duration, the reverse of the
                // full-screen close, which tracks complete, exposure, then close.
                UnionAdTracker.close(unionRewardAd.getAdInfo());
                UnionAdTracker.exposure(unionRewardAd.getAdInfo(), System.currentTimeMillis() - exposureTime);
                Log.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                List<Long> ids = new ArrayList<Long>();
                ids.add(adSlot.getSlotId());
                AdManager.get().preLoadWfVideoAd(0, ids);
            }

            @Override
            public void onError(AdError adError) {
                // As for full-screen ads, a BackupListener that has not yet called an error takes
                // the failure; otherwise the caller's listener does.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("gdt");
                } else {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }

                if (isBuff) {
                    PreUnionAdTracker.error(adSlot, "gdt", 60007,
                            adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    UnionAdTracker.error(adSlot, "gdt", 60007,
                            adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                Log.e("UAD_LOG", "请求GDT激励视频广告失败 " + adError.getErrorCode() + " : "
                        + adError.getErrorMsg());
            }
        });
        unionRewardAd.setRewardVideoAD(ad);
        ad.loadAD();
    }

    /**
     * Loads adSlot.getAdCount() native items through a NativeUnifiedAD held in the static
     * mAdManager. Each item is wrapped with its own AdInfo, and all of them are delivered together
     * in one onLoad call. There is no isBuff flag, so errors always go to UnionAdTracker.
     */
    public static void fetchFeedAd(final UnionAdSlot adSlot,
            final UnionFeedAd.UnionFeedAdListener feedAdListener,
            final BackupListener backupListener, final String backupInfo) {
        if (adSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(60001, "请求GDT信息流广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT信息流广告错误 " + 60001);
            return;
        }
        Log.d("UAD_LOG", "请求GDT信息流广告 adCount = " + adSlot.getAdCount());

        UnionAdTracker.realSlot(adSlot, "gdt");

        mAdManager = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSlot.getUnitId(), new NativeADUnifiedListener() {

            /**
             * 广告加载成功的回调
             */
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty or null result counts as an error: code -1 goes to the caller and code
                // 60008 to the tracker.
                if (list == null || list.size() == 0) {
                    if (feedAdListener != null) {
                        feedAdListener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    UnionAdTracker.error(adSlot.getSlotId(), "gdt", 60008, "");
                    Log.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                    return;
                }
                Log.d(TAG, "list.size()" + list.size());
                final List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                // Every item is tracked as filled; wrappers are collected only when a listener
                // exists to receive them.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.setOrigin(backupInfo);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    UnionFeedAdImpl unionFeedAd = new UnionFeedAdImpl(list.get(i), adInfo);
                    if (feedAdListener != null) {
                        unionFeedAds.add(unionFeedAd);
                    }
                    UnionAdTracker.fill(adInfo);
                    Log.d("UAD_LOG", "请求GDT信息流广告成功 " + unionFeedAd.toString());
                }
                if (feedAdListener != null) {
                    feedAdListener.onLoad(unionFeedAds);
                }
            }

            /**
             * 广告加载失败的回调
             * @param adError
             */
            @Override
            public void onNoAD(AdError adError) {
                // Any non-null BackupListener receives the failure through onBackup, without the
                // isCallError check used by the video methods, so the caller's listener gets the
                // error only when there is no BackupListener.
                if (backupListener != null) {
                    backupListener.onBackup("__sdk__tt", "gdt");
                } else {
                    if (feedAdListener != null) {
                        feedAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }

                UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                Log.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        mAdManager.setVideoPlayPolicy(1);
        mAdManager.setVideoADContainerRender(1);
        // The item count comes from the slot, unlike the template feed, which always requests one.
        mAdManager.loadData(adSlot.getAdCount());
    }

    /**
     * Requests one template feed ad whose size depends on isAdFullWidth, isAdAutoHeight and the
     * slot's view size. The listener keeps the last parsed AdInfo and wrapper in its own fields,
     * which the click and exposure callbacks use.
     */
    public static void fetchExpressFeedAd(final UnionAdSlot adSlot,
                                          final UnionFeedAd.UnionFeedAdListener feedAdListener,
                                          final BackupListener backupListener, final String backupInfo) {
        if (adSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(60001, "请求GDT信息流广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT信息流广告错误 " + 60001);
            return;
        }
        Log.d("UAD_LOG", "请求GDT模板信息流广告 adCount = " + adSlot.getAdCount());

        // A slot width of 0 falls back to 300. This only matters when isAdFullWidth is false; for
        // example, width 0 then gives an ADSize width of 300.
        float width = adSlot.getExpressViewWidth() == 0 ? 300 : adSlot.getExpressViewWidth();
        UnionAdTracker.realSlot(adSlot, "gdt");

        int adW = isAdFullWidth?ADSize.FULL_WIDTH:(int) width;
        // With isAdAutoHeight false, the slot height is truncated to int; a height of 0 is passed
        // as is.
        int adH = isAdAutoHeight?ADSize.AUTO_HEIGHT:(int) adSlot.getExpressViewHeight();

        ADSize adSize = new ADSize(adW, adH);
        final NativeExpressAD ad = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSize, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {

            // Shared by every view from this request, so only the first app click across all of
            // them reports download start.
            private boolean downloadStarted;
            // This listener field shadows the unused-looking static of the same name; only this
            // field is read by the callbacks below.
            private AdInfo expressFeedAdInfo;
            private UnionFeedAd feedAd;

            /**
             * 广告加载成功的回调
             */
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.size() == 0) {
                    if (feedAdListener != null) {
                        feedAdListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    UnionAdTracker.error(adSlot.getSlotId(), "gdt", 60008, "");
                    Log.e("UAD_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                Log.d(TAG, "list.size()" + list.size());
                final List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // expressFeedAdInfo and feedAd belong to this listener and are overwritten for
                    // each element. After the loop they hold the last element only, and the click and
                    // exposure callbacks below read these fields rather than the view passed in.
                    expressFeedAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    expressFeedAdInfo.setOrigin(backupInfo);
                    expressFeedAdInfo.setAppInfo(adSlot.getAppInfo());
                    expressFeedAdInfo.setWebInfo(adSlot.getWebInfo());
                    expressFeedAdInfo.setTemplate(adSlot.getTemplate());
                    expressFeedAdInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    expressFeedAdInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    feedAd = new UnionFeedAdImpl(list.get(i), expressFeedAdInfo);
                    if (feedAdListener != null) {
                        unionFeedAds.add(feedAd);
                    }
                    UnionAdTracker.fill(expressFeedAdInfo);
                    Log.d("UAD_LOG", "请求GDT模板信息流广告成功 " + feedAd.toString());
                }
                if (feedAdListener != null) {
                    feedAdListener.onLoad(unionFeedAds);
                }
            }

            /**
             * 广告加载失败的回调
             * @param adError
             */
            @Override
            public void onNoAD(AdError adError) {
                Log.d("UAD_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() +
                        "  code =" + adError.getErrorCode());

                // Same fallback rule as the native feed: a non-null BackupListener always takes
                // the failure instead of the caller's listener.
                if (backupListener != null) {
                    backupListener.onBackup("__sdk__tt", "gdt");
                } else {
                    if (feedAdListener != null) {
                        feedAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }

                UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                Log.e("UAD_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            /**
             * 广告被点击的回调
             * @param adView
             */
            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.d("UAD_LOG", "广点通模板信息流广告点击");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    // The interaction listener comes from the last wrapper built in onADLoaded,
                    // while the clicked view passed in is forwarded as the argument.
                    feedAd.getInteractionListener().onAdClick(adView);
                }
                UnionAdTracker.click(expressFeedAdInfo);
                if (expressFeedAdInfo != null && expressFeedAdInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(expressFeedAdInfo);
                    GDTHelper.registerInstallingApp(expressFeedAdInfo.getPackageName(), expressFeedAdInfo);
                    downloadStarted = true;
                }
            }

            /**
             * 广告关闭时的回调
             * @param nativeExpressADView
             */
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            /**
             * 广告关闭详情的回调
             * @param nativeExpressADView
             */
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            /**
             * 广告展示时的回调
             * @param adView
             */
            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.d("UAD_LOG", "广点通模板信息流广告展示");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(adView);
                }
                // Template feed ads record the show event at exposure together with the
                // impression, whereas the other types record show when the ad loads.
                UnionAdTracker.show(expressFeedAdInfo);
                UnionAdTracker.impress(expressFeedAdInfo);
            }

            /**
             * express广告渲染成功回调信息
             * @param adView
             */
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.d("UAD_LOG", "广点通模板信息流广告onRenderSuccess");

                // Replaces this request's expressFeedAdInfo with one parsed from the rendered view.
                // Later click and exposure tracking uses this object, so anything set only on the
                // loop's copy is not carried over.
                expressFeedAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), adView);
                expressFeedAdInfo.setOrigin(backupInfo);
                expressFeedAdInfo.setAppInfo(adSlot.getAppInfo());
                expressFeedAdInfo.setWebInfo(adSlot.getWebInfo());
                expressFeedAdInfo.setTemplate(adSlot.getTemplate());
                expressFeedAdInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                expressFeedAdInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
            }

            /**
             * express广告渲染失败回调信息
             * @param adView
             */
            @Override
            public void onRenderFail(NativeExpressADView adView) {
            }
        });

        // Template video plays muted with auto-play policy 0.
        ad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Passing 0 makes the play policy depend on the current Wi-Fi state, checked once here at
        // request time.
        ad.setVideoPlayPolicy(getVideoPlayPolicy(0, UnionActivityUtils.getInstance().getCurrentActivity()));
        // Always requests one ad; adSlot.getAdCount() is only logged.
        ad.loadAD(1);
    }

    /**
     * Requests a banner into the static bannerView. The previous banner view is destroyed first.
     * Fill and show are both tracked when the banner arrives, and origin is stored as the AdInfo
     * origin.
     */
    public static void fetchExpressBannerAd(final UnionAdSlot adSlot,
            final UnionBannerAd.UnionBannerAdListener unionBannerAdListener,
            final BackupListener backupListener, final String origin) {
        if (adSlot == null) {
            if (unionBannerAdListener != null) {
                unionBannerAdListener.onError(60001, "请求GDT banner广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT banner广告错误 " + 60001);
            return;
        }
        Log.d("UAD_LOG", "请求GDT模板 banner广告 adCount = " + adSlot.getAdCount());

        UnionAdTracker.realSlot(adSlot, "gdt");
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (bannerView == null) {
            bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(),
                    new UnifiedBannerADListener() {
                        // Declared here, but the click callback of this listener does not read it.
                        private boolean downloadStarted;

                        @Override
                        public void onNoAD(AdError adError) {
                            Log.d("UAD_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() +
                                    "  code =" + adError.getErrorCode());

                            if (backupListener != null) {
                                backupListener.onBackup("__sdk__tt", "gdt");
                            } else {
                                if (unionBannerAdListener != null) {
                                    unionBannerAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                                }
                            }
                            UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                            Log.e("UAD_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
                        }

                        @Override
                        public void onADReceive() {
                            // The AdInfo is built from the slot ids alone rather than parsed from
                            // the SDK view, and it replaces the static bannerAdInfo used by the
                            // later exposure and click callbacks.
                            bannerAdInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
                            bannerAdInfo.setOrigin(origin);
                            bannerAdInfo.setAppInfo(adSlot.getAppInfo());
                            bannerAdInfo.setWebInfo(adSlot.getWebInfo());
                            UnionAdTracker.fill(bannerAdInfo);
                            UnionAdTracker.show(bannerAdInfo);
                            if (unionBannerAdListener != null) {
                                // The wrapper references the static bannerView, so a later banner
                                // fetch destroys the view that this wrapper holds.
                                UnionBannerAd unionBannerAd = new UnionBannerAdImpl(bannerView, bannerAdInfo);

                                List<UnionBannerAd> unionBannerAds = new ArrayList<>();
                                unionBannerAds.add(unionBannerAd);
                                unionBannerAdListener.onLoad(unionBannerAds);
                            }
                            Log.d("UAD_LOG", "请求GDT banner广告成功");
                        }

                        @Override
                        public void onADExposure() {
                            UnionAdTracker.impress(bannerAdInfo);
                        }

                        @Override
                        public void onADClosed() {

                        }

                        @Override
                        public void onADClicked() {
                            UnionAdTracker.click(bannerAdInfo);

                        }

                        @Override
                        public void onADLeftApplication() {

                        }

                        @Override
                        public void onADOpenOverlay() {

                        }

                        @Override
                        public void onADCloseOverlay() {

                        }
                    });
        }

        if (bannerView != null) {
            bannerView.loadAD();
        }

    }

    /**
     * Shows an ad loaded by fetchRewardAd; a null ad is tracked as a failed show instead.
     */
    public static void showRewardVideoAd(RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD();
        } else {
            UnionAdTracker.noShowRewardVideoAd(null, "gdt");
        }
    }

    /**
     * A missing full-screen ad is reported through the same noShowRewardVideoAd tracker call used
     * for rewarded video.
     */
    public static void showFullScreenVideoAd(UnifiedInterstitialAD unifiedInterstitialAD, Activity activity) {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        } else {
            UnionAdTracker.noShowRewardVideoAd(null, "gdt");
        }
    }

    /**
     * A null SplashAD is ignored without any tracking.
     */
    public static void showSplashAd(ViewGroup container, SplashAD splashAD) {
        if (splashAD != null) {
            splashAD.showAd(container);
        }
    }

    /**
     * Maps 1 to 1 and 2 to 2. For 0, the result is 1 when Wi-Fi is connected and 2 when it is not,
     * such as on mobile data. Any other input, or an exception while reading the connectivity
     * state, leaves the result at 0.
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        int videoPolicy = 0;
        if (autoPlayPolicy == 1) {
            videoPolicy = 1;
        } else if (autoPlayPolicy == 0) {
            try {
                ConnectivityManager connectivityMgr = ((ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE));
                // 获取WIFI网络的连接情况
                NetworkInfo wifiNetInfo = connectivityMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                videoPolicy = wifiNetInfo != null && wifiNetInfo.isConnected() ? 1 : 2;
            } catch (Exception e) {
            }
        } else if (autoPlayPolicy == 2) {
            videoPolicy = 2;
        }
        return videoPolicy;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        UnionActivityUtils.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with a 6.4:1 aspect ratio; for example, a 1080-pixel-wide screen gives
        // 1080 / 6.4 = 168.75, rounded to a height of 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round((float) screenSize.x / (float) 6.4D));
    }

    /**
     * Reports an install only for a package registered by an ad click, and removes it, so each
     * registration yields at most one install report. Unknown packages, or a null or empty map,
     * produce nothing.
     */
    public static void installFinish(String pkgname) {
        if (installedApks != null && installedApks.size() != 0) {
            AdInfo installedAdInfo = installedApks.remove(pkgname);
            if (installedAdInfo != null) {
                Log.d("UAD_LOG", "安装GDT广告事件上报 " + pkgname);
                UnionAdTracker.installed(installedAdInfo);
            }
        }
    }

    public static void registerInstallingApp(String pkgName, AdInfo adInfo) {
        // An empty package name or a null AdInfo cannot be matched on install, so the registration
        // is skipped.
        if (TextUtils.isEmpty(pkgName) || adInfo == null) {
            return;
        }
        if (installedApks == null) {
            installedApks = new HashMap<>();
        }
        Log.d("UAD_LOG", "添加进GDT安装监听队列 " + pkgName);
        // A second registration for the same package replaces the earlier AdInfo.
        installedApks.put(pkgName, adInfo);
    }

    /**
     * 模板广告自动高度
     * @param isAdAutoHeight
     */
    public static void setIsAdAutoHeight(boolean isAdAutoHeight) {
        // Read only when fetchExpressFeedAd builds its ADSize, so a change affects later requests
        // and not requests already loading.
        GDTHelper.isAdAutoHeight = isAdAutoHeight;
    }

    /**
     * 模板广告填充满宽度
     * @param isAdFullWidth
     */
    public static void setIsAdFullWidth(boolean isAdFullWidth) {
        // Like the height flag, this is read only when the next template feed request is built.
        GDTHelper.isAdFullWidth = isAdFullWidth;
    }
}
