/*
 * Routes banner, feed, draw-video, reward-video, full-screen-video and splash requests to
 * per-source helper classes, picking the source for each slot from the ADX manager's
 * configuration. Synchronous loaders hand out an ad from static per-slot lists and start an
 * asynchronous refill into the same list, while the async loaders fetch directly. Reward and
 * full-screen requests take their source from a per-slot queue of 50 pre-drawn AdTypeInfo choices.
 * Waterfall slots fetch the first entry and pass the rest to a backup listener. Waterfall
 * preloading fills the static video caches that loadUnionVideoAd serves from before it fetches
 * anything. Splash waterfall entries are posted to a main-thread handler with staggered delays.
 */
package com.lannevel.union.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.adx.sdk.model.AdTypeInfo;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.backup.FeedAdBackup;
import com.lannevel.union.sdk.backup.FullScreenVideoAdBackup;
import com.lannevel.union.sdk.backup.RewardVideoAdBackup;
import com.lannevel.union.sdk.backup.WaterFullScreenVideoAdBackup;
import com.lannevel.union.sdk.backup.WaterfullRewardVideoAdBackup;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single instance obtained through get(). The static caches below are process-wide, while mHandler
 * and cacheRewardSource belong to that one instance.
 */
public class AdManager implements UnionAdManager {

    /**
     * Feed ads kept per slot id and served from index 0. The map is created here as a
     * ConcurrentHashMap, and each list in it is an ArrayList created by loadFeedAd.
     */
    private static Map<Long, List<UnionFeedAd>> cacheFeedAd = new ConcurrentHashMap<>();
    /**
     * Banner ads per slot id. loadBannerAd removes ads from index 0, and its refill callback
     * appends to the same list instance.
     */
    private static Map<Long, List<UnionBannerAd>> cacheBannerAd = new ConcurrentHashMap<>();
    /**
     * Draw-video ads per slot id. loadDrawVideoAd serves up to the requested count from here and
     * passes the list itself to fetchDrawVideoAd as the refill target.
     */
    private static Map<Long, List<UnionDrawVideoAd>> cacheDrawVideoAd = new ConcurrentHashMap<>();
    /**
     * Preloaded waterfall reward ads per slot id. Only the preload listener in preLoadWfVideoAd
     * adds to it. Entries leave when isWfCanShow serves one, or when hasRewardBuff finds an
     * expired head; either way the whole slot entry is dropped.
     */
    private static Map<Long, List<UnionRewardVideoAd>> cacheRewardVideoAd = new ConcurrentHashMap<>();
    /**
     * Preloaded waterfall full-screen ads per slot id, handled the same way as cacheRewardVideoAd
     * through hasFullBuff and isWfCanShow.
     */
    private static Map<Long, List<UnionFullScreenVideoAd>> cacheFullVideoAd = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so the delayed preload and splash-waterfall runnables run on the
     * main thread whatever thread scheduled them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Per-slot queue of pre-drawn source choices, consumed one entry per call by getCacheSource
     * and refilled 50 at a time when empty. It is a plain HashMap, unlike the static caches.
     */
    private Map<Long, List<AdTypeInfo>> cacheRewardSource = new HashMap<>();

    static class Holder {
        /**
         * Class-loading holder: the instance is created when get() first touches Holder, and the
         * JVM's class initialisation guarantees this happens once.
         */
        private static AdManager instance = new AdManager();

        private Holder() {
        }
    }

    public static AdManager get() {
        return Holder.instance;
    }

    /**
     * The cache argument is handed to the helpers unchanged. loadDrawVideoAd passes the slot's
     * cache list with a null listener, and loadDrawVideoAdAsync passes a null cache with the
     * caller's listener.
     */
    private void fetchDrawVideoAd(final UnionAdSlot adSlot, final List<UnionDrawVideoAd> cache, final UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "视频流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空");
            }
            return;
        }
        // Liquid-only slots skip source selection and slot tracking, and get no backup listener.
        if (adSlot.isUseLiquidOnly()) {
            LiquidHelper.fetchDrawVideoAd(adSlot, cache, listener, null);
            return;
        }
        String choice = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        // The slot is tracked with the chosen source before any helper is called, so a null or
        // unknown choice is tracked too.
        UnionAdTracker.slot(adSlot, choice);
        if ("adx".equalsIgnoreCase(choice)) {
            // On the adx path, only onBackup acts: when the Liquid helper reports a backup, the
            // request is repeated through the tt helper. That retry uses the tt unit id, a count
            // of 1 and the backup SDK version it was given. The other callbacks do nothing, and
            // isCallError always answers false.
            LiquidHelper.fetchDrawVideoAd(adSlot, cache, listener, new BackupListener() {

                @Override
                public void onBackup(String backupSdk, String backupSdkVersion) {
                    Log.d("UAD_LOG", "Draw视频流广告位 " + adSlot.getSlotId() + " 用 " + backupSdk + " 补余");
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                    adSlot.setAdCount(1);
                    TTHelper.fetchDrawVideoAd(adSlot, cache, listener, backupSdkVersion);
                }

                @Override
                public void onBackupList(String backupSdk) {
                }

                @Override
                public void onAdxBackup(String backupSdk) {
                }

                @Override
                public boolean isCallError() {
                    return false;
                }

                @Override
                public void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd adInfo) {
                }
            });
        } else {
            // Every other choice, including null (equalsIgnoreCase returns false for null), goes
            // to the tt helper with an empty version string and no backup.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchDrawVideoAd(adSlot, cache, listener, "");
        }
    }

    /**
     * One FeedAdBackup is built per request and passed on the adx, gdt and ssp paths. The final tt
     * path receives none.
     */
    private void fetchFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }

        if (adSlot.isUseLiquidOnly()) {
            LiquidHelper.fetchFeedAd(adSlot, listener, null);
            return;
        }

        String cacheSource = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        Log.d("UAD_LOG", "choose source=" + cacheSource);
        UnionAdTracker.slot(adSlot, cacheSource);
        final FeedAdBackup backup = new FeedAdBackup(adSlot, listener);
        if ("adx".equalsIgnoreCase(cacheSource)) {
            // A count of 0 is replaced by the slot's configured fetch count. For example, a slot
            // built with count 0 and configured for 3 requests 3 ads. Any non-zero count the
            // caller set is kept.
            if (adSlot.getAdCount() == 0) {
                adSlot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(adSlot.getSlotId()));
            }
            LiquidHelper.fetchFeedAd(adSlot, listener, backup);
        } else if ("gdt".equalsIgnoreCase(cacheSource)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 selects the gdt non-express feed call, and every other type selects the
            // express call.
            if (adSlot.getSlotType() == 1) {
                GDTHelper.fetchFeedAd(adSlot, listener, backup, "");
            } else {
                GDTHelper.fetchExpressFeedAd(adSlot, listener, backup, "");
            }
        } else if ("ssp".equalsIgnoreCase(cacheSource)) {

            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SSPHelper.fetchFeedAd(adSlot, listener, backup, "");

        } else {
            // Fallback for any other choice, including null, which uses the tt unit id and no
            // backup.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchFeedAd(adSlot, listener, "");
        }
    }

    /**
     * The chosen AdTypeInfo's cpm, waterfall position and valid time are written onto the slot
     * before tracking. This way the tracker and the helper both read them from the slot. The unit
     * id is applied per branch.
     */
    private void fetchRewardVideoAd(final UnionAdSlot adSlot, final AdTypeInfo adTypeInfo,
                                    final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                    final BackupListener backupListener, final boolean isPreload) {
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        adSlot.setCpm(adTypeInfo.getCpm());
        // The position is turned into a String by concatenation, so position 2 is stored as "2".
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        UnionAdTracker.slot(adSlot, source);
        if ("adx".equalsIgnoreCase(source)) {
            // The adx branch does not copy the AdTypeInfo unit id onto the slot.
            LiquidHelper.fetchRewardAd(adSlot, listener, backupListener, "", isPreload);
        } else if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(unitId);
            GDTHelper.fetchRewardAd(adSlot, listener, backupListener, "", isPreload);
        } else if ("wn".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            WNHelper.fetchRewardAd(adSlot, listener, backupListener, "", isPreload);
        } else if ("ssp".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            // The ssp helper takes no preload flag, so isPreload is not forwarded on this branch.
            SSPHelper.fetchRewardVideoAd(adSlot, listener, backupListener, "");
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            KSHelper.fetchRewardAd(adSlot, listener, backupListener, "", isPreload);
        } else if ("ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            YomobHelper.fetchRewardAd(adSlot, source, listener, backupListener, "", false);
        } else if ("smb".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            SigmobHelper.fetchRewardAd(adSlot, listener, backupListener, "", isPreload);
        } else {
            adSlot.setUnitId(unitId);
            TTHelper.fetchRewardAd(adSlot, listener, backupListener, "", isPreload);
        }
    }

    /**
     * Mirrors fetchRewardVideoAd for full-screen ads, but has fewer branches. Sources without
     * their own branch here, such as "adx", "wn" and "ssp", reach the final tt branch.
     */
    private void fetchFullScreenVideoAd(final UnionAdSlot adSlot, final AdTypeInfo adTypeInfo,
                                        final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                        final BackupListener backupListener, final boolean isPreload) {
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        UnionAdTracker.slot(adSlot, source);
        if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(unitId);
            GDTHelper.fetchFullScreenAd(adSlot, listener, backupListener, "", isPreload);
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            KSHelper.fetchFullScreenAd(adSlot, listener, backupListener, "", isPreload);
        } else if ("ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            // Unlike the reward path, the preload flag is forwarded to the shared helper here.
            YomobHelper.fetchFullScreenAd(adSlot, source, listener, backupListener, "", isPreload);
        } else if ("smb".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            SigmobHelper.fetchFullScreenAd(adSlot, listener, backupListener, "", isPreload);
        } else {
            adSlot.setUnitId(unitId);
            TTHelper.fetchFullScreenAd(adSlot, listener, backupListener, "", isPreload);
        }
    }

    /**
     * Builds the AdTypeInfo from the list's first entry only. The list must be non-empty, or
     * get(0) throws IndexOutOfBoundsException. Every caller shown checks for a non-empty list
     * before this point.
     */
    private AdTypeInfo getWfAdTypeInfo(List<AdSetting.Data.As.Wf.So> wfSoList) {
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setUnitId(wfSoList.get(0).getSi());
        adTypeInfo.setSource(wfSoList.get(0).getId());
        adTypeInfo.setVideoAdType(wfSoList.get(0).getVat());
        adTypeInfo.setCpm(wfSoList.get(0).getCpm());
        adTypeInfo.setWf_sort(wfSoList.get(0).getPos());
        adTypeInfo.setValid_time(wfSoList.get(0).getVt());
        Log.d("UAD_LOG", "choose source=" + adTypeInfo.getSource());
        Log.d("UAD_LOG", "choose source cpm=" + adTypeInfo.getCpm());
        return adTypeInfo;
    }

    /**
     * Fetches the first waterfall entry now and hands the remaining entries to a waterfall backup
     * listener. The list passed in is modified, so callers should pass their own copy, as
     * preLoadWfVideoAd does. For example, entries [A, B, C] fetch A, and the backup holds [B, C].
     */
    private void fetchWfRewardVideoAd(final UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> wfSoList,
                                      final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                      final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullVideoAdListener, final boolean isPreload) {
        //设置瀑布流 默认执行首个广告位
        AdTypeInfo adTypeInfo = getWfAdTypeInfo(wfSoList);
        //去除首个
        wfSoList.remove(0);
        // Marks the request as a waterfall request on the slot, and the tracker and helpers read
        // it from there.
        adSlot.setWf_switch("1");
        // Only a video type of "fs" (any case) takes the full-screen path. Any other value,
        // including null, takes the reward path.
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            //全屏
            Log.e("UAD_LOG", "请求瀑布流全屏视频 ");
            fetchFullScreenVideoAd(adSlot, adTypeInfo, fullVideoAdListener, new WaterFullScreenVideoAdBackup(adSlot, wfSoList, fullVideoAdListener, isPreload), isPreload);
        } else {
            //激励视频
            BackupListener rewardBackupListener = new WaterfullRewardVideoAdBackup(adSlot, wfSoList, listener, isPreload);
            Log.e("UAD_LOG", "请求瀑布流激励视频 ");
            fetchRewardVideoAd(adSlot, adTypeInfo, listener, rewardBackupListener, isPreload);
        }
    }


    /**
     * Returns the next pre-drawn choice for the slot. When the slot's queue is missing or empty,
     * 50 fresh choices are drawn first. The head is removed as it is returned, so successive calls
     * walk the queue in order. Reward, full-screen and union video loads all share this queue.
     * Whenever the queue yields nothing or anything throws, a single fresh chooseAdTypeInfo result
     * is returned instead.
     */
    private AdTypeInfo getCacheSource(long slotId) {
        AdTypeInfo adTypeInfo = null;
        try {
            if (cacheRewardSource.size() == 0 || !cacheRewardSource.containsKey(slotId) || cacheRewardSource.get(slotId) == null || cacheRewardSource.get(slotId).size() == 0) {
                Log.d("UAD_LOG", "create cacheRewardSource");
                List<AdTypeInfo> sourceList = new ArrayList<>();
                // The 50 results are stored in the order drawn, so the next 50 calls for this slot
                // replay them one per call before another batch is drawn.
                for (int i = 0; i < 50; i++) {
                    AdTypeInfo i_adTypeInfo = AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
                    // The log line dereferences each result, so a null choice throws here. The
                    // catch below then returns one fresh choice without storing the batch.
                    Log.d("UAD_LOG", "sourceList=" + i_adTypeInfo.getSource() + " videoAdType="
                            + i_adTypeInfo.getVideoAdType() + " UnitId=" + i_adTypeInfo.getUnitId());
                    sourceList.add(i_adTypeInfo);
                }
                cacheRewardSource.put(slotId, sourceList);
            }
            if (cacheRewardSource.size() > 0 && cacheRewardSource.get(slotId) != null && cacheRewardSource.get(slotId).size() > 0) {
                if (cacheRewardSource.get(slotId).get(0) != null) {
                    adTypeInfo = cacheRewardSource.get(slotId).get(0);

                    // The second entry is checked only when more than two entries remain. With
                    // three entries, index 1 is examined. With two, it is not, and the upcoming
                    // ymb/mvt/upy choice gets no preload call.
                    if (cacheRewardSource.get(slotId).size() > 2) {
                        AdTypeInfo adTypeInfo1 = cacheRewardSource.get(slotId).get(1);
                        if (adTypeInfo1 != null
                                && ("ymb".equalsIgnoreCase(adTypeInfo1.getSource()) || "mvt".equalsIgnoreCase(adTypeInfo1.getSource()) || "upy".equalsIgnoreCase(adTypeInfo1.getSource()))) {
                            Log.d("UAD_LOG", "preloadAd ymb");
                            YomobHelper.preloadAd();
                        }
                    }

                    // remove(Object) removes the first element equal to the one just read, which
                    // is the head at index 0, so the queue shrinks by one.
                    cacheRewardSource.get(slotId).remove(adTypeInfo);
                    Log.d("UAD_LOG", "choose source2=" + adTypeInfo.getSource() + " cacheRewardSource.size=" + cacheRewardSource.get(slotId).size());
                }
            }
            if (adTypeInfo == null) {
                adTypeInfo = AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
            }
        } catch (Exception e) {
            // Any exception during drawing or popping, such as a null choice, falls back to one
            // direct choice, and the queue is left as it was.
            adTypeInfo = AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
        }
        return adTypeInfo;
    }

    /**
     * Reports whether the slot's cached reward list has a valid head. Only the head is tested.
     * When the head has expired, a cache timeout is tracked and the slot's whole list is removed,
     * including any later entries. Calling this can therefore empty the cache as a side effect.
     */
    private boolean hasRewardBuff(UnionAdSlot slot) {
        if (cacheRewardVideoAd.size() > 0 && cacheRewardVideoAd.containsKey(slot.getSlotId()) && cacheRewardVideoAd.get(slot.getSlotId()) != null && cacheRewardVideoAd.get(slot.getSlotId()).size() > 0) {
            if (cacheRewardVideoAd.get(slot.getSlotId()).get(0).isValid()) {
                return true;
            } else {
                //失效
                UnionAdTracker.adCacheTimeout(cacheRewardVideoAd.get(slot.getSlotId()).get(0).getAdInfo());
                cacheRewardVideoAd.remove(slot.getSlotId());
            }
        }
        return false;
    }

    /**
     * Same check as hasRewardBuff, applied to the full-screen cache. An expired head also removes
     * every cached full-screen ad for the slot.
     */
    private boolean hasFullBuff(UnionAdSlot slot) {
        if (cacheFullVideoAd.size() > 0 && cacheFullVideoAd.containsKey(slot.getSlotId()) && cacheFullVideoAd.get(slot.getSlotId()) != null && cacheFullVideoAd.get(slot.getSlotId()).size() > 0) {
            if (cacheFullVideoAd.get(slot.getSlotId()).get(0).isValid()) {
                return true;
            } else {
                //失效
                UnionAdTracker.adCacheTimeout(cacheFullVideoAd.get(slot.getSlotId()).get(0).getAdInfo());
                cacheFullVideoAd.remove(slot.getSlotId());
            }
        }
        return false;
    }

    /**
     * Serves a preloaded waterfall ad if one is usable. Reward is tried before full-screen, so a
     * slot holding both gets the reward ad. Each kind needs a non-null listener and isPreload
     * false. Expired heads are still evicted even when the listener is null, because the buff
     * check runs first.
     */
    private boolean isWfCanShow(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullVideoAdListener, final boolean isPreload) {
        boolean hasRewardBuff = hasRewardBuff(adSlot);
        if (hasRewardBuff && listener != null && isPreload == false) {
            Log.e("UAD_LOG", "读取瀑布流缓存激励视频内容 cpm= " + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCpm()
                    + "cacheTime=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
            // The cached ad's cache time, position and cpm are copied onto the caller's slot. This
            // makes the slot describe the ad actually delivered, not the request.
            adSlot.setCache_time(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCpm());
            adSlot.setAdCount(1);
            Log.d("UAD_LOG", "ad_show_source=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).source());
            // Exposure is reported here for every source except exactly "adx", compared
            // case-sensitively. The full-screen branch below reports exposure for every source.
            if (!"adx".equals(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).source())) {
                //上报曝光日志2
                UnionAdTracker.show(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo());
            }
            listener.onLoad(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0));
            // The whole slot entry is removed after delivery, so any further ads queued for this
            // slot are dropped with the served one.
            cacheRewardVideoAd.remove(adSlot.getSlotId());
            return true;
        }
        // Reached only when no reward ad was served. The full-screen buff check still evicts an
        // expired head even if fullVideoAdListener is null.
        boolean hasFullBuff = hasFullBuff(adSlot);
        if (hasFullBuff && fullVideoAdListener != null && isPreload == false) {
            Log.e("UAD_LOG", "读取瀑布流缓存全屏视频内容 cpm= " + cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getCpm()
                    + "cacheTime=" + cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCache_time(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getCpm());
            adSlot.setAdCount(1);
            //上报曝光日志2
            UnionAdTracker.show(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo());
            fullVideoAdListener.onLoad(cacheFullVideoAd.get(adSlot.getSlotId()).get(0));
            cacheFullVideoAd.remove(adSlot.getSlotId());
            return true;
        }
        return false;
    }

    /**
     * Races every waterfall entry for a splash slot. The first two entries are posted at once and
     * the rest after 1000 ms. Each request uses a new slot that copies the unit, app and slot id,
     * then overrides them with the entry's own values. Every helper is told the total entry count.
     * For example, four entries mean two immediate and two delayed requests, each with count 4.
     */
    private void loadWfSplashAd(final UnionAdSlot adSlot,
                                final UnionSplashAd.UnionSplashAdListener listener,
                                final long splashTimeoutSeconds, final List<AdSetting.Data.As.Wf.So> wfSoList) {
        try {
            adSlot.setWf_switch("1");
            UnionAdTracker.slot(adSlot, "");
            // The request race is initialised once, before any entry is posted.
            UnionSplashAdImpl.initReqRace();
            for (int i = 0; i < wfSoList.size(); i++) {
                // 前两个立即请求，其余延迟 1 秒
                int delay = 0;
                // Indices 0 and 1 start immediately, and every later index starts after one
                // second.
                if (i > 1) {
                    delay = 1000;
                }
                final int finalI = i;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String source = wfSoList.get(finalI).getId();
                        UnionAdSlot unionAdSlot = new UnionAdSlot();
                        unionAdSlot.setUnitId(adSlot.getUnitId());
                        unionAdSlot.setAppId(adSlot.getAppId());
                        unionAdSlot.setSlotId(adSlot.getSlotId());
                        // Field errors are swallowed, so the slot keeps whatever was set before
                        // the failure. For example, a non-numeric cpm leaves the entry's unit id
                        // set, but cpm, wf_switch and wf_sort stay unset.
                        try {
                            unionAdSlot.setUnitId(wfSoList.get(finalI).getSi());
                            unionAdSlot.setCpm(Integer.parseInt(wfSoList.get(finalI).getCpm()));
                            unionAdSlot.setWf_switch("1");
                            unionAdSlot.setWf_sort(wfSoList.get(finalI).getPos() + "");
                            unionAdSlot.setSlotId(adSlot.getSlotId());
                        } catch (Exception e) {

                        }
                        // Only "tt" (any case) goes to the tt helper. Every other source,
                        // including null, goes to the gdt helper.
                        if ("tt".equalsIgnoreCase(source)) {
                            TTHelper.fetchSplashAd(unionAdSlot, listener, splashTimeoutSeconds, wfSoList.size());
                        } else {
                            GDTHelper.fetchSplashAd(unionAdSlot, listener, splashTimeoutSeconds, wfSoList.size());
                        }
                    }
                }, delay);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 预加载瀑布流视频广告
     * 加载广告位ID进行缓存
     *
     * @param delayMillis  延迟时间(毫秒)，小于0时按0处理
     * @param slotIdBuffer 需要缓存的广告位ID，为空时使用配置中的广告位
     */
    public void preLoadWfVideoAd(long delayMillis, List<Long> slotIdBuffer) {
        // 延迟时间不小于0
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        // 使用final变量以便在内部类中使用
        final long finalDelayMillis = delayMillis;
        // 延迟加载广告位
        mHandler.postDelayed(new Runnable() {
            // Runs on the main thread after the delay. The waterfall switch and the configured
            // slot buffer are read when the runnable runs, not when it is scheduled.
            @Override
            public void run() {
                // 检查瀑布流是否启用
                boolean waterFool = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                Log.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + waterFool);
                if (! waterFool) {
                    return;
                }
                List<Long> sidBuff;
                // A null or empty caller list falls back to the configured slot buffer. If that is
                // also empty, nothing is preloaded.
                if (slotIdBuffer == null || slotIdBuffer.size() == 0) {
                    sidBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                } else {
                    sidBuff = slotIdBuffer;
                }
                if (sidBuff == null || sidBuff.size() == 0) {
                    return;
                }
                Log.d("UAD_LOG", "sidBuff 需要缓存的大小：" + sidBuff.size());
                for (int i = 0; i < sidBuff.size(); i++) {
                    // Each slot is probed with a fresh slot that requests one ad, so cached
                    // entries and fetches are keyed by that slot id.
                    UnionAdSlot unionAdSlot = new UnionAdSlot.Builder().setSlotId(sidBuff.get(i)).setAdCount(1).build();
                    // Full-screen is checked first. Because || short-circuits, the reward check,
                    // with its expiry eviction, runs only when no valid full-screen ad is cached.
                    boolean hasCache = hasFullBuff(unionAdSlot) || hasRewardBuff(unionAdSlot);
                    Log.d("UAD_LOG", "是否已经存在缓存：" + hasCache);
                    if (hasCache) {
                        // A slot with a cached ad needs no preload; the next slot is looked at.
                        continue;
                    }
                    final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(unionAdSlot.getSlotId());
                    // A slot counts as waterfall only if its list is non-empty and the first entry
                    // has a non-empty unit id. loadSplashAd and loadUnionVideoAd use the same
                    // test.
                    boolean isWf = (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi()));
                    if (isWf) {
                        // Copying keeps fetchWfRewardVideoAd's removal of the head from changing
                        // the list returned by getWfSoList.
                        List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
                        for (int k = 0; k < wfSoList.size(); k++) {
                            wfList.add(wfSoList.get(k));
                        }
                        Log.d("UAD_LOG", "wfList.size= " + wfSoList.size());
                        // The preload flag is true, so the fetched ad is not shown. The listeners
                        // below only add it to the static caches.
                        fetchWfRewardVideoAd(unionAdSlot, wfList, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                Log.e("UAD_LOG", "缓存激励视频失败: " + message);
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd ad) {
                                try {
                                    Log.e("UAD_LOG", "缓存激励视频成功 cpm=" + ad.getCpm());
                                    // Later results for the same slot are appended to the existing
                                    // list. isWfCanShow still serves only the head and then drops
                                    // the whole entry.
                                    if (cacheRewardVideoAd.containsKey(unionAdSlot.getSlotId())) {
                                        cacheRewardVideoAd.get(unionAdSlot.getSlotId()).add(ad);
                                    } else {
                                        List<UnionRewardVideoAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        cacheRewardVideoAd.put(unionAdSlot.getSlotId(), adList);
                                    }
                                    Log.d("UAD_LOG", "瀑布流激励视频缓存广告位 " + unionAdSlot.getSlotId() + " 缓存大小 " + cacheRewardVideoAd.get(unionAdSlot.getSlotId()).size());
                                } catch (Exception e) {
                                    Log.e("UAD_LOG", "激励视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                Log.e("UAD_LOG", "缓存全屏视频失败: " + message);
                            }

                            @Override
                            public void onLoad(UnionFullScreenVideoAd ad) {
                                try {
                                    Log.e("UAD_LOG", "缓存全屏视频成功 cpm=" + ad.getCpm());
                                    // Appends to or creates the slot's full-screen list, following
                                    // the same rules as the reward listener above.
                                    if (cacheFullVideoAd.containsKey(unionAdSlot.getSlotId())) {
                                        cacheFullVideoAd.get(unionAdSlot.getSlotId()).add(ad);
                                    } else {
                                        List<UnionFullScreenVideoAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        cacheFullVideoAd.put(unionAdSlot.getSlotId(), adList);
                                    }
                                    Log.d("UAD_LOG", "瀑布流全屏视频缓存广告位 " + unionAdSlot.getSlotId() + " 缓存大小 " + cacheFullVideoAd.get(unionAdSlot.getSlotId()).size());
                                    Log.d("UAD_LOG", "wfSoList.size= " + wfSoList.size());
                                } catch (Exception e) {
                                    Log.e("UAD_LOG", "全屏视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, true);
                    }
                }
            }
        }, finalDelayMillis);
    }

    /**
     * Returns the oldest cached banner, or null when none is cached. When fewer than two remain
     * after that removal, a refill is requested into the same list instance. For example, 2 cached
     * return one and refill, while 3 cached return one and do not refill. The first call for a
     * slot always returns null and starts filling.
     */
    @Override
    public UnionBannerAd loadBannerAd(UnionAdSlot adSlot) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "banner广告请求配置为空 ");
            return null;
        }
        UnionBannerAd retUnionBannerAd = null;
        // An empty list is put in first so the refill callback has a list instance to append to.
        if (cacheBannerAd.containsKey(adSlot.getSlotId()) == false) {
            cacheBannerAd.put(adSlot.getSlotId(), new ArrayList<UnionBannerAd>());
        }
        if (cacheBannerAd.containsKey(adSlot.getSlotId())) {
            List<UnionBannerAd> ads = cacheBannerAd.get(adSlot.getSlotId());
            if (ads != null && ads.size() > 0) {
                retUnionBannerAd = ads.remove(0);
                Log.d("UAD_LOG", "广告位 " + adSlot.getSlotId() + " 缓存剩余 " + ads.size());
            }
            if (ads.size() < 2) {
                fetchBannerAd(adSlot, new UnionBannerAd.UnionBannerAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.e("UAD_LOG", "缓存banner广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> data) {
                        // Fetched banners are added to the list captured above. They are served by
                        // later calls, not by this one.
                        if (ads != null) {
                            ads.addAll(data);
                            Log.e("UAD_LOG", "缓存banner广告成功 size = " + ads.size());
                        }
                    }
                });
            }
        }
        return retUnionBannerAd;
    }

    /**
     * Only "tt" and "gdt" choices start a request. Any other choice, including null, is tracked
     * but starts no request and calls no listener method.
     */
    public void fetchBannerAd(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }
        String choice = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        Log.d("UAD_LOG", "choose source=" + choice);
        UnionAdTracker.slot(adSlot, choice);
        if ("tt".equalsIgnoreCase(choice)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchExpressBannerAd(adSlot, listener, "");
        } else if ("gdt".equalsIgnoreCase(choice)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GDTHelper.fetchExpressBannerAd(adSlot, listener, null, "");
        }
    }

    /**
     * Serves up to the slot's ad count from the cache at once. For example, 5 cached with count 3
     * delivers 3, and 2 cached with count 3 delivers 2. Nothing is removed when the listener is
     * null. After serving, the cache is topped up asynchronously through fetchDrawVideoAd with no
     * listener.
     */
    @Override
    public void loadDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "视频流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
            return;
        }
        if (cacheDrawVideoAd.containsKey(adSlot.getSlotId()) == false) {
            cacheDrawVideoAd.put(adSlot.getSlotId(), new ArrayList<UnionDrawVideoAd>());
        }
        List<UnionDrawVideoAd> retList = new ArrayList<>();
        if (cacheDrawVideoAd.containsKey(adSlot.getSlotId())) {
            List<UnionDrawVideoAd> cache = cacheDrawVideoAd.get(adSlot.getSlotId());
            if (cache != null && cache.size() > 0 && listener != null) {
                // Takes the smaller of cache size and requested count, so the loop never removes
                // more ads than are cached.
                int adCount = cache.size() > adSlot.getAdCount() ? adSlot.getAdCount() : cache.size();
                for (int i = 0; i < adCount; i++) {
                    retList.add(cache.remove(0));
                }
                listener.onLoad(retList);
                Log.d("UAD_LOG", "广告位 " + adSlot.getSlotId() + " 缓存剩余 " + retList.size());
            }
            // Refill when fewer ads remain than one request asks for; the refill goes to the cache.
            if (cache.size() < adSlot.getAdCount()) {
                fetchDrawVideoAd(adSlot, cache, null);
            }
            // A request the cache could not serve reports onError at once.
            if (retList.isEmpty() && listener != null) {
                listener.onError(-1, "当前小视频广告缓存队列为空");
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
        }
    }

    @Override
    public void loadDrawVideoAdAsync(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        // Fetches directly with a null cache, so results go to the caller's listener and no cache
        // is involved.
        fetchDrawVideoAd(adSlot, null, listener);
    }

    @Override
    public void loadFeedAdAsync(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener) {
        // Fetches directly and bypasses cacheFeedAd entirely.
        fetchFeedAd(adSlot, listener);
    }

    /**
     * Same cache-and-refill scheme as loadBannerAd. The oldest feed ad is returned, and a refill
     * runs when fewer than two remain. The first call for a slot returns null.
     */
    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot adSlot) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "信息流广告请求配置为空 ");
            return null;
        }
        if (cacheFeedAd.containsKey(adSlot.getSlotId()) == false) {
            cacheFeedAd.put(adSlot.getSlotId(), new ArrayList<UnionFeedAd>());
        }
        if (cacheFeedAd.containsKey(adSlot.getSlotId())) {
            List<UnionFeedAd> ads = cacheFeedAd.get(adSlot.getSlotId());
            UnionFeedAd retUnionFeedAd = null;
            if (ads != null && ads.size() > 0) {
                retUnionFeedAd = ads.remove(0);
                Log.d("UAD_LOG", "广告位 " + adSlot.getSlotId() + " 缓存剩余 " + ads.size());
            }
            if (ads.size() < 2) {
                fetchFeedAd(adSlot, new UnionFeedAd.UnionFeedAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.e("UAD_LOG", "缓存信息流广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> data) {
                        if (ads != null) {
                            ads.addAll(data);
                            Log.e("UAD_LOG", "缓存信息流广告成功 size = " + ads.size());
                        }
                    }
                });
            }
            return retUnionFeedAd;
        }
        return null;
    }

    /**
     * Has no Liquid-only bypass and no waterfall check. It always pops the next shared pre-drawn
     * choice and fetches it as a full-screen ad, whatever video type that choice carries.
     */
    @Override
    public void loadFullScreenVideoAd(UnionAdSlot adSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "全屏视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "全屏视频广告请求配置为空");
            }
            return;
        }
        AdTypeInfo adTypeInfo = getCacheSource(adSlot.getSlotId());
        // The backup is given the chosen source, so a failed fetch is handled relative to that
        // source.
        fetchFullScreenVideoAd(adSlot, adTypeInfo, listener, new FullScreenVideoAdBackup(adSlot, adTypeInfo.getSource(), listener), false);
    }

    /**
     * Liquid-only slots go straight to the Liquid helper with no backup and do not consume a
     * pre-drawn choice. Every other request pops the next choice from the queue it shares with the
     * full-screen and union loaders.
     */
    @Override
    public void loadRewardVideoAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "激励视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "激励视频广告请求配置为空");
            }
            return;
        }
        if (adSlot.isUseLiquidOnly()) {
            LiquidHelper.fetchRewardAd(adSlot, listener, null, "", false);
            return;
        }
        AdTypeInfo adTypeInfo = getCacheSource(adSlot.getSlotId());
        fetchRewardVideoAd(adSlot, adTypeInfo, listener, new RewardVideoAdBackup(adSlot, adTypeInfo.getSource(), listener), false);
    }

    /**
     * The waterfall list is checked before the Liquid-only flag and without reading the waterfall
     * switch. Any slot with a valid waterfall list therefore takes the waterfall race.
     */
    @Override
    public void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long splashTimeoutSeconds) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "开屏广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "开屏广告请求配置为空");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        boolean isWf = (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi()));
        if (isWf) {
            //开启瀑布流
            Log.d("UAD_LOG", "开屏使用瀑布流策略");
            loadWfSplashAd(adSlot, listener, splashTimeoutSeconds, wfSoList);
            return;
        }
        UnionSplashAdImpl.initReqRace();
        if (adSlot.isUseLiquidOnly()) {
            // A Liquid-only request races alone, so the helper is told a count of 1.
            LiquidHelper.fetchSplashAd(adSlot, listener, splashTimeoutSeconds, 1);
        } else {
            String choice = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
            UnionAdTracker.slot(adSlot, choice);
            if ("gdt".equalsIgnoreCase(choice)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
                GDTHelper.fetchSplashAd(adSlot, listener, splashTimeoutSeconds, 1);
            } else {
                UnionSplashAdImpl.initReqRace();
                // Liquid and tt are started together on the same slot object, each told a count of
                // 2. The Liquid request is issued before the tt unit id is written onto the slot.
                LiquidHelper.fetchSplashAd(adSlot, listener, splashTimeoutSeconds, 2);
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                TTHelper.fetchSplashAd(adSlot, listener, splashTimeoutSeconds, 2);
            }
        }
    }

    /**
     * Serves a preloaded waterfall ad when the waterfall switch is on, the slot has a valid
     * waterfall list and a cached ad is usable. Otherwise it pops the next pre-drawn choice and
     * fetches it. A waterfall slot with no usable cache does not walk its waterfall here. It falls
     * through to the pre-drawn choice, flagged with wf_switch "1".
     */
    @Override
    public void loadUnionVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullVideoAdlistener) {
        if (adSlot == null) {
            Log.e("UAD_LOG", "视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "视频广告请求配置为空");
            }
            if (fullVideoAdlistener != null) {
                fullVideoAdlistener.onError(-1, "视频广告请求配置为空");
            }
            return;
        }
        //isWaterfullEnable=true 时，根据配置走瀑布流
        boolean isWaterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        Log.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWaterfullEnable);
        boolean isWf = false;
        if (isWaterfullEnable) {
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            isWf = (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi()));
            if (isWf) {
                //开启瀑布流
                boolean hasAdCacheBuff = isWfCanShow(adSlot, listener, fullVideoAdlistener, false);
                if (hasAdCacheBuff) {
                    Log.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
                    return;
                }
            }
        }

        AdTypeInfo adTypeInfo = getCacheSource(adSlot.getSlotId());
        // The flag is "1" only when the switch is on and the slot has a valid waterfall list.
        // Otherwise it is "0", even if the slot has a list.
        adSlot.setWf_switch(isWf ? "1" : "0");
        // The chosen entry's video type decides the path: "fs" fetches full-screen through
        // fullVideoAdlistener, and anything else fetches reward through listener.
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            //全屏
            Log.e("UAD_LOG", "请求全屏视频 ");
            fetchFullScreenVideoAd(adSlot, adTypeInfo, fullVideoAdlistener, new FullScreenVideoAdBackup(adSlot, adTypeInfo.getSource(), fullVideoAdlistener), false);
        } else {
            //激励视频
            Log.e("UAD_LOG", "请求激励视频 ");
            fetchRewardVideoAd(adSlot, adTypeInfo, listener, new RewardVideoAdBackup(adSlot, adTypeInfo.getSource(), listener), false);
        }
    }

}
