/*
 * Wraps the KsAdSDK library so the rest of the SDK can load reward and full-screen video ads
 * through it and track each step. initSdk must run first: it sets the static sInit flag, and both
 * fetch methods refuse to load while that flag is false. On a load failure a fetch hands off to
 * the backup listener once, or else reports the error to the caller's listener. On success it
 * wraps the first returned ad with an AdInfo filled from the slot and reports fill and, unless
 * buffered, show. registerInstallingApp and installFinish share a static map keyed by package name
 * so that each registered install is reported once.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;
import java.util.HashMap;

public class KSHelper {

    /**
     * Package name to the AdInfo of an app being installed; stays null until the first
     * registration, and installFinish removes entries so each install is reported at most once.
     */
    private static HashMap<String, AdInfo> installedApks;

    /**
     * Becomes true only after KsAdSDK.init returns without throwing; while false, both fetch
     * methods skip loading and report code 60006 to the tracker.
     */
    private static boolean sInit = false;

    /**
     * A thrown exception leaves sInit false and sends the tracker status 0 with the exception
     * message, or "" when the message is null; success sends status 1.
     */
    private static void init(Context context, String appId, boolean isDebug) {
        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .appName(context.getPackageName())
                    .showNotification(true) // 是否显示通知栏消息
                    .debug(isDebug)
                    .build());
            sInit = true;
            UnionAdTracker.init("ks", 1, "");
            Log.d("UAD_LOG", "快手SDK初始化成功");
        } catch (Exception e) {
            UnionAdTracker.init("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            Log.e("UAD_LOG", "快手SDK初始化失败");
            e.printStackTrace();
        }
    }

    public static void initSdk(Context context, String appId, boolean isDebug) {
        init(context, appId, isDebug);
    }

    /**
     * isBuff selects PreUnionAdTracker instead of UnionAdTracker for errors and skips show
     * tracking on success; origin is copied into the resulting AdInfo.
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final BackupListener backupListener, final String origin, final boolean isBuff) {
        if (unionAdSlot != null && sInit) {
            // Only the first ad of the returned list is used below, so the slot asks for exactly
            // one.
            unionAdSlot.setAdCount(1);
            Log.d("UAD_LOG", "请求KS激励视频广告 adCount = " + unionAdSlot.getAdCount());
            // The unit id must be a decimal long; Long.parseLong throws NumberFormatException
            // here, outside the callback, so none of the error reporting below runs.
            KsScene scene = new KsScene.Builder(Long.parseLong(unionAdSlot.getUnitId())).build();
            UnionAdTracker.realSlot(unionAdSlot, "ks");
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // While the backup listener has not yet recorded an error, the failure goes to
                    // it so another source can be tried, and the caller's listener is not called.
                    // The tracker gets 60007 either way, with detail "code:message", e.g. i=40003
                    // and s="no ad" give "40003:no ad".
                    if(backupListener != null && !backupListener.isCallError()){
                        backupListener.onBackupList("ks");
                    }else if (listener != null) {
                        listener.onError(i, s);
                    }
                    if (isBuff) {
                        PreUnionAdTracker.error(unionAdSlot, "ks", 60007, i + ":" + s);
                    } else {
                        UnionAdTracker.error(unionAdSlot, "ks", 60007, i + ":" + s);
                    }
                    Log.e("UAD_LOG", "请求KS激励视频广告失败 " + i + " : " + s);
                }

                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                    // A null or empty list is handled like a load error, but it uses tracker code
                    // 60008 with no detail and gives the caller's listener code -1.
                    if (list == null || list.size() == 0) {
                        if(backupListener != null && !backupListener.isCallError()){
                            backupListener.onBackupList("ks");
                        }else if (listener != null) {
                            listener.onError(-1, "请求KS激励视频广告无返回数据");
                        }
                        if (isBuff) {
                            PreUnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                        } else {
                            UnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                        }
                        Log.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    } else {
                        // The AdInfo takes the ad's own data plus the slot's cpm, app and web
                        // info, waterfall switch and sort, and valid time, so the wrapper and
                        // every tracking call carry the same fields.
                        AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                        adInfo.setOrigin(origin);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());
                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setWf_switch(unionAdSlot.getWf_switch());
                        adInfo.setWf_sort(unionAdSlot.getWf_sort());
                        adInfo.setValid_time(unionAdSlot.getValid_time());
                        UnionRewardAdImpl unionRewardVideoAd = new UnionRewardAdImpl(list.get(0), adInfo);
                        // Fill is tracked for every loaded ad, but show is tracked right away only
                        // for a direct request, not a buffered one.
                        UnionAdTracker.fill(adInfo);
                        if (!isBuff) {
                            UnionAdTracker.show(adInfo);
                        }
                        Log.d("UAD_LOG", "请求KS激励视频广告成功 " + unionRewardVideoAd.toString());
                        if (listener != null) {
                            listener.onLoad(unionRewardVideoAd);
                        }
                    }
                }
            });
        } else {
            // This branch runs when the slot is null or the SDK is not initialised, and the backup
            // listener is never consulted here. The caller always sees 60006, while the tracker
            // gets 60006 when uninitialised and 60001 when only the slot is missing, with slot id
            // 0L if the slot is null.
            if (listener != null) {
                listener.onError(60006, "请求KS激励视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sInit ? 60006 : 60001, "");
            } else {
                UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sInit ? 60006 : 60001, "");
            }
            Log.e("UAD_LOG", "请求KS激励视频广告错误60006");
        }
    }

    /**
     * Same flow and error codes as fetchRewardAd, but it loads a full-screen video ad and wraps it
     * in UnionFullScreenAdImpl.
     */
    public static void fetchFullScreenAd(final UnionAdSlot unionAdSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final BackupListener backupListener, final String origin, final boolean isBuff) {
        if (unionAdSlot != null && sInit) {
            unionAdSlot.setAdCount(1);
            Log.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + unionAdSlot.getAdCount());
            KsScene scene = new KsScene.Builder(Long.parseLong(unionAdSlot.getUnitId())).build();
            UnionAdTracker.realSlot(unionAdSlot, "ks");
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The backup listener takes the first failure; only after it has recorded an
                    // error does the caller's listener get the SDK code and message.
                    if(backupListener != null && !backupListener.isCallError()){
                        backupListener.onBackupList("ks");
                    }else if (listener != null) {
                        listener.onError(i, s);
                    }
                    if (isBuff) {
                        PreUnionAdTracker.error(unionAdSlot, "ks", 60007, i + ":" + s);
                    } else {
                        UnionAdTracker.error(unionAdSlot, "ks", 60007, i + ":" + s);
                    }
                    Log.e("UAD_LOG", "请求KS全屏视频广告失败 " + i + " : " + s);
                }

                @Override
                public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                    // An empty result uses tracker code 60008 and caller code -1, just as in the
                    // reward path.
                    if (list == null || list.size() == 0) {
                        if(backupListener != null && !backupListener.isCallError()){
                            backupListener.onBackupList("ks");
                        }else if (listener != null) {
                            listener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                        if (isBuff) {
                            PreUnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                        } else {
                            UnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                        }
                        Log.e("UAD_LOG", "请求KS全屏视频广告无返回数据");
                    } else {
                        AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                        adInfo.setOrigin(origin);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());
                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setValid_time(unionAdSlot.getValid_time());
                        adInfo.setWf_switch(unionAdSlot.getWf_switch());
                        adInfo.setWf_sort(unionAdSlot.getWf_sort());
                        // The variable name says reward, but it holds the full-screen wrapper that
                        // is passed to listener.onLoad.
                        UnionFullScreenAdImpl unionRewardVideoAd = new UnionFullScreenAdImpl(list.get(0), adInfo);
                        UnionAdTracker.fill(adInfo);
                        if (!isBuff) {
                            UnionAdTracker.show(adInfo);
                        }
                        Log.d("UAD_LOG", "请求KS全屏视频广告成功 " + unionRewardVideoAd.toString());
                        if (listener != null) {
                            listener.onLoad(unionRewardVideoAd);
                        }
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sInit ? 60006 : 60001, "");
            } else {
                UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sInit ? 60006 : 60001, "");
            }
            Log.e("UAD_LOG", "请求KS全屏视频广告错误60006");
        }
    }

    /**
     * Does nothing until something is registered. Because the entry is removed, a second call for
     * the same package finds nothing and reports nothing.
     */
    public static void installFinish(String packageName) {
        if (installedApks == null || installedApks.size() == 0) {
            return;
        }
        AdInfo adInfo = installedApks.remove(packageName);
        if (adInfo != null) {
            Log.d("UAD_LOG", "安装KS广告事件上报 " + packageName);
            UnionAdTracker.installed(adInfo);
        }
    }

    /**
     * Empty package names and null AdInfo are ignored, and registering the same package again
     * replaces the earlier AdInfo.
     */
    public static void registerInstallingApp(String packageName, AdInfo adInfo) {
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return;
        }
        // The map is created on first registration, so installFinish must handle a null map.
        if (installedApks == null) {
            installedApks = new HashMap<>();
        }
        Log.d("UAD_LOG", "添加进KS安装监听队列 " + packageName);
        installedApks.put(packageName, adInfo);
    }
}
