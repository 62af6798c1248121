/*
 * Keeps the latest ADX settings and answers slot lookups and ad loads from them. updateSetting
 * replaces the whole settings object, and every other method reads it per call through getAs,
 * which finds a slot's entry by id. Sources are drawn at random by weight, unit ids are matched by
 * SDK and video type, and bids are handed out in turn per slot through a counter map that a
 * settings update resets. The load methods take the bid at call time but post the listener call to
 * the main looper, so the answer runs on the main thread in a later message.
 */
package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.model.AdItem;
import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.adx.sdk.model.AdTypeInfo;
import com.lannevel.adx.sdk.model.DrawAdImpl;
import com.lannevel.adx.sdk.model.FeedAdImpl;
import com.lannevel.adx.sdk.model.RewardAdImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The ADX side of the SDK: it holds the settings the ADX sends (sources and their weights per
 * slot, unit ids, backup lists, the waterfall) and answers ad requests with the ADX's own bids.
 * Answers come on the main thread, after the call returns, as from a network.
 */
public class AdxManager {

    /**
     * One shared Gson parses the settings and also deep-copies bids in nextBid.
     */
    private static final Gson GSON = new Gson();

    /**
     * Starts as an empty Data so the getters have an object to read before the first successful
     * update.
     */
    private AdSetting.Data data = new AdSetting.Data();
    /**
     * Slot id to the index of the next bid to hand out; the stored value may exceed the bid count
     * and is reduced modulo the list size when read.
     */
    private final Map<Long, Integer> nextBid = new HashMap<>();
    private final Random random = new Random();
    /**
     * Bound to the main looper, so every load answer runs on the UI thread whatever thread called
     * the load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Takes the settings as the ADX sends them (JSON); returns false when they cannot be read.
     */
    public boolean updateSetting(String json) {
        AdSetting setting = null;
        // A parse exception is logged and then treated like a null result, so malformed JSON
        // leaves the current settings in place.
        try {
            setting = GSON.fromJson(json, AdSetting.class);
        } catch (Exception e) {
            Log.e("LAD_LOG", "ADX配置解析失败 " + e.getMessage());
        }
        // A setting without data is rejected too: the old settings stay and false is returned.
        if (setting == null || setting.getData() == null) {
            return false;
        }
        data = setting.getData();
        // Bid turns restart at the first bid for every slot, because the old indices belong to the
        // old bid lists.
        nextBid.clear();
        return true;
    }

    /**
     * Linear search by slot id; the first entry with that id wins, and null means the slot is
     * unknown.
     */
    private AdSetting.Data.As getAs(long slotId) {
        if (data.getAs() != null) {
            for (AdSetting.Data.As as : data.getAs()) {
                if (as.getSid() == slotId) {
                    return as;
                }
            }
        }
        return null;
    }

    public String getAppId(String sdk) {
        if (data.getApp() == null || data.getApp().get(sdk) == null) {
            return "";
        }
        return data.getApp().get(sdk);
    }

    public String chooseAdSource(long slotId) {
        return chooseAdTypeInfo(slotId).getSource();
    }

    /**
     * Draws one source of the slot at random by weight; a slot without sources gets "tt".
     */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        // Defaults returned when nothing can be drawn: source "tt" with an empty unit id and no
        // video type or cpm set.
        AdTypeInfo info = new AdTypeInfo();
        info.setSource("tt");
        info.setUnitId("");
        AdSetting.Data.As as = getAs(slotId);
        if (as == null || as.getSrc() == null) {
            return info;
        }
        int total = 0;
        for (AdSetting.Data.As.Src src : as.getSrc()) {
            // Negative weights count as zero here and in the walk below, so they add nothing to
            // the total.
            total += Math.max(0, src.getW());
        }
        if (total <= 0) {
            return info;
        }
        // Subtracts weights until r goes negative. Example: weights 3, 0, 5 give a total of 8; r =
        // 4 leaves 1, then 1, then -4, so the third source is chosen. A zero weight never turns r
        // negative, so that source is never picked.
        int r = random.nextInt(total);
        for (AdSetting.Data.As.Src src : as.getSrc()) {
            r -= Math.max(0, src.getW());
            if (r < 0) {
                info.setSource(src.getId());
                info.setUnitId(src.getSi());
                info.setVideoAdType(src.getVat());
                info.setCpm(src.getCpm());
                break;
            }
        }
        return info;
    }

    public String getAdUnitId(long slotId, String sdk) {
        return getAdUnitId(slotId, sdk, null);
    }

    /**
     * The unit id of an SDK for the slot; with a video type ("rw"/"fs") an entry of that type is
     * preferred. "" when the slot has none.
     */
    public String getAdUnitId(long slotId, String sdk, String videoAdType) {
        AdSetting.Data.As as = getAs(slotId);
        String unitId = "";
        if (as == null || as.getSrc() == null) {
            return unitId;
        }
        for (AdSetting.Data.As.Src src : as.getSrc()) {
            // Only entries of the requested SDK that have a unit id take part.
            if (!TextUtils.equals(sdk, src.getId()) || src.getSi() == null) {
                continue;
            }
            // Any video type other than "fs", null included, counts as not full-screen; matching
            // uses only that split.
            boolean isFs = "fs".equalsIgnoreCase(src.getVat());
            // Example with entries (vat "rw", si A) then (vat "fs", si B): type "fs" skips A but
            // remembers it and returns B; type "rw" returns A at once; a null type returns A.
            if (videoAdType == null || isFs == "fs".equalsIgnoreCase(videoAdType)) {
                return src.getSi();
            }
            // Fallback: the first entry of the SDK whatever its type, returned when no entry
            // matches the type.
            if (unitId.isEmpty()) {
                unitId = src.getSi();
            }
        }
        return unitId;
    }

    public int getFetchCount(long slotId) {
        AdSetting.Data.As as = getAs(slotId);
        // Defaults to 1 for an unknown slot or a count of zero or less.
        return as == null || as.getFc() <= 0 ? 1 : as.getFc();
    }

    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        AdSetting.Data.As as = getAs(slotId);
        // Null, not an empty list, for an unknown slot or one without a waterfall.
        return as == null || as.getWf() == null ? null : as.getWf().getSo();
    }

    public boolean isWaterfullEnable() {
        return data.getWf() == 1;
    }

    public List<Long> getSlotIdBuff() {
        return data.getSidBuff();
    }

    /**
     * A fresh copy each time: the caller uses it up.
     */
    public List<String> getBackupSdkList(String source) {
        // Each call copies, so the caller may remove entries without touching the settings; a
        // missing map or key gives an empty list.
        return copy(data.getBackup(), source);
    }

    public List<String> getFullScreenBackupSdkList(String source) {
        return copy(data.getFsBackup(), source);
    }

    public List<String> getNotSupportSdkList() {
        return data.getNotSupport();
    }

    private static List<String> copy(Map<String, List<String>> lists, String key) {
        if (lists == null || key == null || lists.get(key) == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(lists.get(key));
    }

    /**
     * The slot's next bid (the bids take turns), as a copy with its own uuid; null when the slot
     * has none.
     */
    private AdItem.Bid nextBid(long slotId) {
        AdSetting.Data.As as = getAs(slotId);
        if (as == null || as.getBids() == null || as.getBids().isEmpty()) {
            return null;
        }
        Integer index = nextBid.get(slotId);
        // Example with three bids: calls take indices 0, 1, 2, then 3 % 3 = 0, and the cycle
        // repeats.
        int i = index == null ? 0 : index % as.getBids().size();
        nextBid.put(slotId, i + 1);
        // A JSON round-trip gives a separate Bid, so the uuid set below leaves the settings' bid
        // untouched and each load gets its own uuid.
        AdItem.Bid bid = GSON.fromJson(GSON.toJson(as.getBids().get(i)), AdItem.Bid.class);
        bid.setUuid(UUID.randomUUID().toString());
        return bid;
    }

    public void loadSplashAd(final LiquidAdSlot slot, final LiquidSplashAd.SplashAdListener listener, long timeout) {
        // The bid is taken before the post, so the turn advances at call time.
        final AdItem.Bid bid = nextBid(slot.getSlotId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the splash path also checks for a showable creative; a bid without creative
                // assets ends in onError.
                if (bid == null || !AdUtils.isVaild(bid)) {
                    listener.onError(-1, "no ad");
                } else {
                    listener.onLoad(new LiquidSplashAd() {
                    });
                }
            }
        });
    }

    public void loadRewardVideoAd(final LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isBuff) {
        final AdItem.Bid bid = nextBid(slot.getSlotId());
        // Non-null whenever a bid was found, since nextBid took that bid from this same slot
        // entry.
        final AdSetting.Data.As as = getAs(slot.getSlotId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bid == null) {
                    listener.onError(-1, "no ad");
                    return;
                }
                RewardAdImpl ad = new RewardAdImpl();
                ad.setAdData(bid);
                // The slot's ADX backup list is copied onto the ad only when it is non-empty.
                if (as.getAdxBackup() != null && !as.getAdxBackup().isEmpty()) {
                    ad.setAdxBackupList(new ArrayList<>(as.getAdxBackup()));
                }
                // Stored so AdxHelper.showRewardVideoAd can find the ad later by its uuid.
                AdxHelper.putRewardAd(ad);
                listener.onLoad(ad);
            }
        });
    }

    public void loadFeedAd(final LiquidAdSlot slot, final LiquidFeedAd.FeedAdListener listener) {
        final AdItem.Bid bid = nextBid(slot.getSlotId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bid == null) {
                    listener.onError(-1, "no ad");
                    return;
                }
                // One bid yields a one-element list; unlike the splash path, no asset check is
                // made.
                listener.onLoad(Collections.<LiquidFeedAd>singletonList(new FeedAdImpl(bid)));
            }
        });
    }

    public void loadDrawVideoAd(final LiquidAdSlot slot, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        final AdItem.Bid bid = nextBid(slot.getSlotId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bid == null) {
                    listener.onError(-1, "no ad");
                    return;
                }
                listener.onLoad(Collections.<LiquidDrawVideoAd>singletonList(new DrawAdImpl(bid)));
            }
        });
    }
}
