/*
 * Starts the WN ad SDK and loads its rewarded videos for union ad slots. initSdk moves
 * initialization onto the main thread, and init sets sInit and reports the outcome, which
 * fetchRewardAd requires before loading. A fetch builds a WN slot from the unit id and
 * orientation. The load callback either wraps the returned ad with an AdInfo for the caller's
 * listener, or gives the failure to the backup list first and to the listener only when the backup
 * has already reported an error.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.wannuosili.sdk.WNAdConfig;
import com.wannuosili.sdk.WNAdSdk;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.util.WeakHashMap;

public class WNHelper {

    /**
     * Set only when WNAdSdk.initialize returns without throwing.
     */
    private static boolean sInit;

    public static void initSdk(Context context, String appId, boolean isDebug) {
        // Calls after a success return here, but a call made while a posted init is still waiting
        // passes, since sInit is not yet set.
        if (TextUtils.isEmpty(appId) || sInit) {
            return;
        }

        // 在主线程初始化SDK
        if (Looper.myLooper() == Looper.getMainLooper()) {
            init(context, appId, isDebug);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    init(context, appId, isDebug);
                }
            });
        }
    }

    private static void init(Context context, String appId, boolean isDebug) {
        // If initialize throws, sInit stays false and the tracker gets 0 with the exception
        // message, or "" when there is none.
        try {
            WNAdConfig adConfig = new WNAdConfig.Builder().setAppId(appId).setDebug(isDebug).setContext(context).build();
            WNAdSdk.initialize(adConfig);
            sInit = true;
            UnionAdTracker.init("wn", 1, "");
            Log.d("UAD_LOG", "万诺SDK初始化成功");
        } catch (Exception e) {
            UnionAdTracker.init("wn", 0, e.getMessage() == null ? "" : e.getMessage());
            Log.e("UAD_LOG", "万诺SDK初始化失败");
            e.printStackTrace();
        }
    }

    public static void fetchRewardAd(final UnionAdSlot unionAdSlot,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String fetchSource, final boolean isPreload) {
        // The caller always gets 60006, while the tracker records 60001 for a null slot once init
        // has succeeded and 60006 before it.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求WN激励视频广告错误");
            }

            UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "wn",
                    (sInit ? 60001 : 60006), "");
            Log.e("UAD_LOG", "请求WN激励视频广告错误60006");
            return;
        }

        // Sets the caller's slot to request a single ad.
        unionAdSlot.setAdCount(1);
        Log.d("UAD_LOG", "请求WN激励视频广告 slotId = " + unionAdSlot.getUnitId());
        // Orientation 0 is sent as 0 and any other value as 1, so 2 becomes 1.
        WNAdSlot wnAdSlot = new WNAdSlot.Builder()
                .setSlotId(unionAdSlot.getUnitId())
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 0 : 1)
                .build();


        UnionAdTracker.realSlot(unionAdSlot, "wn");

        WNAdSdk.getAdManager().loadRewardVideoAd(wnAdSlot, new WNRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The backup list takes the failure first unless it has already reported an error;
                // the tracker records 60007 either way.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("wn");
                } else {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }

                UnionAdTracker.error(unionAdSlot, "wn", 60007, i + ":" + s);
                Log.e("UAD_LOG", "请求WN激励视频广告失败 " + i + " : " + s);
            }

            @Override
            public void onLoad(WNRewardVideoAd wnRewardVideoAd) {
                // A null result goes to the backup list or the listener and is tracked as 60008.
                    Log.d("MainActivity", "激励视频广告请求成功，在合适的地方调用showRewardVideoAd方法");
                    // A null ad is tracked as 60008 and, like a load error, goes to the backup
                    // list or to the caller with code -1.
                    if (wnRewardVideoAd == null) {
                        if (backupListener != null && !backupListener.isCallError()) {
                            backupListener.onBackupList("wn");
                        } else {
                            if (listener != null) {
                                listener.onError(-1, "请求WN激励视频广告无返回数据");
                            }
                        }

                        UnionAdTracker.error(unionAdSlot.getSlotId(), "wn", 60008, "");
                        Log.e("UAD_LOG", "请求WN激励视频广告无返回数据");
                    } else {
                        // AdInfo.parse builds the info from the returned ad; preloads record fill
                        // but skip show.
                        AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), wnRewardVideoAd);
                        adInfo.setOrigin(fetchSource);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());

                        UnionRewardAdImpl unionRewardAd = new UnionRewardAdImpl(wnRewardVideoAd, adInfo);
                        UnionAdTracker.fill(adInfo);

                        if (!isPreload) {
                            UnionAdTracker.show(adInfo);
                        }
                        Log.d("UAD_LOG", "请求WN激励视频广告成功 " + unionRewardAd.toString());
                        if (listener != null) {
                            listener.onLoad(unionRewardAd);
                        }
                    }
            }
        });
    }

    private static WeakHashMap<String, AdInfo> installedApks;

    // 监听安装完成
    public static void registerInstallingApp(String name, AdInfo adInfo) {
        // An empty name or a null adInfo is ignored, and the WeakHashMap is created lazily on the
        // first valid registration.
        if (TextUtils.isEmpty(name) || adInfo == null) {
            return;
        }

        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }

        Log.d("UAD_LOG", "添加进WN安装监听队列 " + name);
        installedApks.put(name, adInfo);
    }
}
