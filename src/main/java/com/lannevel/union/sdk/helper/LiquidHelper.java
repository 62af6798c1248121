/*
 * Wraps the Liquid ad SDK behind the union ad interfaces. Each fetch method checks the union slot,
 * copies its fields into a LiquidAdSlot and starts an asynchronous load through AdTool's adx
 * manager. The callback then wraps any returned Liquid ad in a Union*Impl object for the caller's
 * listener. In the reward, feed and draw paths, a BackupListener takes over when a response
 * carries a payload, a backup SDK list, no data or an error, so another source can be tried.
 * Splash outcomes instead go through static counters on UnionSplashAdImpl that are shared across
 * requests.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * LiquidSDK请求广告工具
 */
public class LiquidHelper {

    /**
     * 请求Liquid开屏广告
     *
     * @param unionAdSlot slot
     * @param listener    callback
     */
    public static void fetchSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener,
                                     final long timeout, final int reqCount) {
        // A missing slot is reported synchronously with code -1 and no load starts; every listener
        // call is null-guarded because callers may pass no listener.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid开屏广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid开屏广告 unionAdSlot = null");
            return;
        }
        // The splash slot carries only slot id, app info, web info and the plugin flag;
        // orientation and the waterfall fields are not forwarded here.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin()).build();
        // The caller's timeout goes to loadSplashAd; the three callbacks below run later, when the
        // manager finishes.
        AdTool.getAdTool().getAdxManager().loadSplashAd(liquidAdSlot, new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onLoad(LiquidSplashAd splashAd) {
                if (splashAd == null) {
                    // A failure reaches the listener only when
                    // UnionSplashAdImpl.incrementAndGet(reqCount) returns true, so whether it is
                    // reported depends on that shared static counter and reqCount, not on this
                    // request alone.
                    if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                        listener.onError(-1, "请求Liquid开屏广告无返回数据");
                    }
                    Log.e("UAD_LOG", "请求Liquid开屏广告无返回数据");
                    return;
                }
                // The AdInfo gets the slot id and an empty second argument; unlike the reward
                // path, no size, cpm or source is set for splash.
                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                UnionSplashAdImpl adImpl = new UnionSplashAdImpl(splashAd, adInfo);
                // getAndSetRaced(1) returning 1 means the shared race flag was already set by an
                // earlier response, so this ad is recorded as dropped and the listener never sees
                // it. Only a response that finds the flag unset delivers onLoad.
                if (UnionSplashAdImpl.getAndSetRaced(1) == 1) {
                    //已被丢弃
                    UnionAdTracker.drop(adInfo);
                    Log.d("UAD_LOG", "请求Liquid开屏广告丢弃 ");
                } else {
                    if (listener != null) {
                        listener.onLoad(adImpl);
                    }
                    Log.d("UAD_LOG", "请求Liquid开屏广告成功 " + adImpl.toString());
                }
            }

            @Override
            public void onTimeout() {
                // A timeout is subject to the same shared counter rule as errors before onTimeout
                // is forwarded.
                if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                    listener.onTimeout();
                }
                Log.e("UAD_LOG", "请求Liquid开屏广告超时 timeout = " + timeout);
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                    listener.onError(-1, "请求Liquid开屏广告失败 " + code + " : " + message);
                }
                Log.e("UAD_LOG", "请求Liquid开屏广告失败 " + code + " : " + message);
            }
        }, timeout);
    }


    /**
     * 请求Liquid激励视频广告
     *
     * @param unionAdSlot slot
     * @param listener    callback
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot
            , final UnionRewardVideoAd.UnionRewardVideoAdListener listener
            , final BackupListener backupListener
            , final String extraInfo
            , final boolean isBuff) {
        // Same synchronous null-slot handling as the splash path.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }
        Log.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        // Unlike splash, the reward slot also carries orientation. Cache time, cpm, waterfall
        // sort, valid time and waterfall switch are set on the built slot afterwards.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin()).build();
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());
        // Appending "" turns whatever getWf_sort returns into its string form, e.g. a sort of 3
        // becomes "3".
        liquidAdSlot.setWf_sort(unionAdSlot.getWf_sort()+"");
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());
        // isBuff is passed on to loadRewardVideoAd as well as being used to choose the branch
        // below.
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onLoad(LiquidRewardVideoAd rewardVideoAd) {
                if (rewardVideoAd == null) {
                    // With a backup listener whose isCallError() is false, a null ad triggers
                    // onBackupList("adx") and the caller's listener gets no error. Otherwise the
                    // listener receives -1.
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("adx");
                    } else if (listener != null) {
                        listener.onError(-1, "请求Liquid激励视频广告无返回数据");
                    }
                    Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }
                List<String> sdk = rewardVideoAd.getAdxBackupList();
                String payload = rewardVideoAd.getPayload();
                // The uuid is fetched and its value discarded.
                rewardVideoAd.getUuid();
                Log.d("UAD_LOG", "choose payload=" + (null != sdk ? sdk.size() : 0));
                // The ad is judged by its payload when the backup SDK list is null or empty, or
                // when isBuff is true. Example: a list of two SDKs with isBuff false takes the
                // backup-list branch; the same list with isBuff true goes to the payload check.
                if (null == sdk || sdk.size() == 0 || isBuff) {
                    // An empty payload or "priority_ad" means this ad is delivered directly; any
                    // other payload is handed to the backup listener.
                    if (TextUtils.isEmpty(payload) || "priority_ad".equals(payload)) {
                        // The delivered AdInfo copies size, cpm, waterfall switch and sort and
                        // valid time, and marks its source as "adx".
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setWf_switch(unionAdSlot.getWf_switch());
                        adInfo.setWf_sort(unionAdSlot.getWf_sort());
                        adInfo.setValid_time(unionAdSlot.getValid_time());
                        adInfo.setSource("adx");
                        UnionRewardAdImpl adImpl = new UnionRewardAdImpl(rewardVideoAd, adInfo);
                        if (listener != null) {
                            // The reward ad count is raised only when a listener actually received
                            // the ad, not when it is merely logged.
                            listener.onLoad(adImpl);
                            // 统计激励视频广告数量
                            UnionRewardAdCountUtils.addRewardAdCount();
                        }
                        Log.d("UAD_LOG", "请求Liquid激励视频广告成功 " + adImpl.toString());
                    } else {
                        // Another payload goes to onBackup with the ad's extra info when the
                        // backup listener can still take calls; otherwise the listener gets -1.
                        if (backupListener != null && !backupListener.isCallError()) {
                            backupListener.onBackup(payload, rewardVideoAd.getExtraInfo());
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                        }
                        Log.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
                    }
                } else {
                    // In the backup-list branch, the ad is still wrapped, but its AdInfo gets only
                    // the view size. Both the SDK list and the wrapped ad go to the backup
                    // listener before onAdxBackup is called.
                    if (backupListener != null && !backupListener.isCallError()) {
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        UnionRewardAdImpl adImpl = new UnionRewardAdImpl(rewardVideoAd, adInfo);
                        backupListener.setAdxBackupSdkList(sdk, adImpl);
                        backupListener.onAdxBackup(rewardVideoAd.getExtraInfo());
                        Log.d("UAD_LOG", "backupListener1:" + backupListener.getClass().getName());
                    } else if (listener != null) {
                        listener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                    }
                    Log.d("UAD_LOG", "请求Liquid激励视频广告返回占位符4");
                }
            }


            @Override
            public void onError(int code, String message) {
                // Errors follow the same rule as a null ad: an available backup listener gets
                // onBackupList("adx"). Only without one does the listener see the original code
                // and message.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("adx");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + message);
            }
        },isBuff);
    }

    /**
     * 请求Liquid信息流广告
     *
     * @param unionAdSlot slot
     * @param listener    callback
     */
    public static void fetchFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final BackupListener backupListener) {
        // Same synchronous null-slot handling as the other fetch methods.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }
        Log.d("UAD_LOG", "请求Liquid信息流广告 adCount = " + unionAdSlot.getAdCount());
        // The feed slot uses the same four fields as splash.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin()).build();
        // One loadFeedAd call is made per getAdCount(), each with its own callback. The listener
        // can therefore receive onLoad or onError up to adCount times, and a count of zero or less
        // starts no request and never calls back.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {

                //处理请求成功的广告数据
                @Override
                public void onLoad(List<LiquidFeedAd> feedAdList) {
                    // Unlike the reward path, the backup listener is used whenever it is non-null,
                    // without checking isCallError(), and always with "__sdk__tt" and "adx".
                    if (feedAdList == null || feedAdList.size() == 0) {
                        if (backupListener != null) {
                            backupListener.onBackup("__sdk__tt", "adx");
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }

                    //一次拉取回来的广告可能为多个，此处使用集合返回
                    List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                    for (int i = 0; i < feedAdList.size(); i++) {
                        // Null entries are skipped, so a list made only of nulls ends in onLoad
                        // with an empty list.
                        if (feedAdList.get(i) == null) {
                            continue;
                        }
                        LiquidFeedAd ad = feedAdList.get(i);
                        String payload = ad.getPayload();
                        ad.getUuid();
                        // Any non-empty payload, including "priority_ad", stops the loop and
                        // returns. Ads wrapped from earlier entries are not delivered: for [adA,
                        // adB with a payload], adA is built and then dropped with the list.
                        if (!TextUtils.isEmpty(payload)) {
                            if (backupListener != null) {
                                backupListener.onBackup(payload, ad.getExtraInfo());
                            } else if (listener != null) {
                                listener.onError(-1, "请求Liquid信息流广告返回占位符");
                            }
                            Log.d("UAD_LOG", "请求Liquid信息流广告返回占位符");
                            return;
                        }
                        // Feed AdInfo carries the view size plus the slot's template.
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        adInfo.setTemplate(unionAdSlot.getTemplate());
                        //一个LiquidFeedAd对象对应一个UnionFeedAdImpl对象
                        UnionFeedAdImpl adImpl = new UnionFeedAdImpl(feedAdList.get(i), adInfo);
                        // Wrapped ads are collected only for a listener; with no listener they are
                        // built and logged only.
                        if (listener != null) {
                            unionFeedAdList.add(adImpl);
                        }
                        Log.d("UAD_LOG", "请求Liquid信息流广告成功 " + adImpl.toString());
                    }
                    // Delivered once per load callback, with every non-null, payload-free entry in
                    // response order.
                    if (listener != null) {
                        listener.onLoad(unionFeedAdList);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Load errors go to the backup listener with the fixed "__sdk__tt" and "adx"
                    // arguments whenever one is given.
                    if (backupListener != null) {
                        backupListener.onBackup("__sdk__tt", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + message);
                }
            });
        }
    }

    /**
     * 请求Liquid视频流广告
     *
     * @param unionAdSlot slot
     * @param listener    callback
     */
    public static void fetchDrawVideoAd(final UnionAdSlot unionAdSlot, final List<UnionDrawVideoAd> videoAdList, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final BackupListener backupListener) {
        // Same synchronous null-slot handling as the other fetch methods.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }
        Log.d("UAD_LOG", "请求Liquid视频流广告 adCount = " + unionAdSlot.getAdCount());
        // The draw slot uses the same four fields as splash and feed.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin()).build();
        // As with feed, one request and one independent callback are made per getAdCount().
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {

                //处理请求成功的广告数据
                @Override
                public void onLoad(List<LiquidDrawVideoAd> drawVideoAdList) {
                    if (drawVideoAdList == null || drawVideoAdList.size() == 0) {
                        if (backupListener != null) {
                            backupListener.onBackup("__sdk__tt", "adx");
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }

                    //一次拉取回来的广告可能为多个，此处使用集合返回
                    List<UnionDrawVideoAd> unionDrawVideoAdList = new ArrayList<>();
                    for (int i = 0; i < drawVideoAdList.size(); i++) {
                        if (drawVideoAdList.get(i) == null) {
                            continue;
                        }
                        LiquidDrawVideoAd ad = drawVideoAdList.get(i);
                        String payload = ad.getPayload();
                        ad.getUuid();
                        // Like the reward path, and unlike feed, an empty payload or "priority_ad"
                        // counts as a deliverable ad.
                        if (TextUtils.isEmpty(payload) || "priority_ad".equals(payload)) {
                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                            adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                            //一个LiquidDrawVideoAd对象对应一个UnionDrawVideoAdImpl对象
                            UnionDrawVideoAdImpl adImpl = new UnionDrawVideoAdImpl(drawVideoAdList.get(i), adInfo);
                            // With a listener, ads are gathered for its onLoad. Without one, they
                            // are appended to the caller's videoAdList in place, which is then the
                            // only way the caller receives them.
                            if (listener != null) {
                                unionDrawVideoAdList.add(adImpl);
                            } else if (videoAdList != null) {
                                videoAdList.add(adImpl);
                            }
                            Log.d("UAD_LOG", "请求Liquid视频流流广告成功 " + adImpl.toString());
                        } else {
                            // Any other payload diverts to the backup listener or an error and
                            // ends this callback. Ads already appended to videoAdList stay there,
                            // while the local list is discarded without onLoad.
                            if (backupListener != null) {
                                backupListener.onBackup(payload, ad.getExtraInfo());
                            } else if (listener != null) {
                                listener.onError(-1, "请求Liquid视频流广告返回占位符");
                            }
                            Log.d("UAD_LOG", "请求Liquid视频流广告返回占位符");
                            return;
                        }
                    }
                    // Receives the collected ads, possibly an empty list if every entry was null.
                    if (listener != null) {
                        listener.onLoad(unionDrawVideoAdList);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Errors follow the feed rule: the backup listener gets "__sdk__tt" and "adx"
                    // whenever it is non-null.
                    if (backupListener != null) {
                        backupListener.onBackup("__sdk__tt", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + message);
                }
            });
        }
    }

    /**
     * SDK初始化
     *
     * @param context 上下文
     */
    public static void initSdk(Context context,
                               String deviceId,
                               boolean debug,
                               String channel,
                               ReportEngine engine,
                               boolean multi_process,
                               AdxHelper.ConfigBack configBack) {
        // Builds the AdTool configuration from the debug flag, channel, context, report engine,
        // multi-process flag and device id, and passes configBack to AdTool.initialize with it.
        AdTool.initialize(new AdTool.Builder().setDebug(debug)
                .setChannel(channel)
                .setContext(context)
                .setReportEngine(engine)
                .supportMultiProcess(multi_process)
                .setDeviceId(deviceId)
                .build(), configBack);
    }
}
