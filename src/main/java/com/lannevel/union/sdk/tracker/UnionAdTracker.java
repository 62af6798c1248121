/*
 * Turns ad lifecycle callbacks into report events. Each public method builds a string map in one
 * of three ways: from a slot (slotParams), from a loaded ad (adParams), or by hand. It then passes
 * the map to send, which adds the device id, logs it under UAD_LOG, and forwards it to the report
 * engine when one is set. The error overloads and backupCount add extra keys to a slot-style map
 * before sending. No state is kept between calls, and each event builds a fresh map.
 */
package com.lannevel.union.sdk.tracker;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.model.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each step of a union ad (SDK init, request, fill, show, impression, click, reward,
 * close, install ...) to the report engine the app handed to the ADX SDK. Event names are
 * "uad_" + the step.
 */
public class UnionAdTracker {

    /**
     * ok goes out as its decimal string. A null sdk or msg is stored as null, since HashMap
     * accepts null values.
     */
    public static void init(String sdk, int ok, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk", sdk);
        params.put("ok", String.valueOf(ok));
        params.put("msg", msg);
        send("uad_init", params);
    }

    public static void slot(UnionAdSlot slot, String source) {
        send("uad_slot", slotParams(slot, source));
    }

    /**
     * Same keys as slot, sent under a separate event name.
     */
    public static void realSlot(UnionAdSlot slot, String source) {
        send("uad_real_slot", slotParams(slot, source));
    }

    /**
     * Every single-argument AdInfo event goes through send(String, AdInfo), so a null adInfo still
     * reports, with only device_id in the map.
     */
    public static void fill(AdInfo adInfo) {
        send("uad_fill", adInfo);
    }

    public static void show(AdInfo adInfo) {
        send("uad_show", adInfo);
    }

    public static void impress(AdInfo adInfo) {
        send("uad_impress", adInfo);
    }

    public static void click(AdInfo adInfo) {
        send("uad_click", adInfo);
    }

    public static void close(AdInfo adInfo) {
        send("uad_close", adInfo);
    }

    public static void complete(AdInfo adInfo) {
        send("uad_complete", adInfo);
    }

    public static void reward(AdInfo adInfo) {
        send("uad_reward", adInfo);
    }

    public static void skip(AdInfo adInfo) {
        send("uad_skip", adInfo);
    }

    public static void drop(AdInfo adInfo) {
        send("uad_drop", adInfo);
    }

    public static void downloadStart(AdInfo adInfo) {
        send("uad_download_start", adInfo);
    }

    public static void installStart(AdInfo adInfo) {
        send("uad_install_start", adInfo);
    }

    public static void installed(AdInfo adInfo) {
        send("uad_installed", adInfo);
    }

    public static void adCacheTimeout(AdInfo adInfo) {
        send("uad_cache_timeout", adInfo);
    }

    /**
     * duration is added after adParams, so it is present even when adInfo is null.
     */
    public static void exposure(AdInfo adInfo, long duration) {
        Map<String, String> params = adParams(adInfo);
        params.put("duration", String.valueOf(duration));
        send("uad_exposure", params);
    }

    /**
     * The sdk name fills the source key of slotParams, so this map has the slot keys plus code and
     * detail.
     */
    public static void error(UnionAdSlot slot, String sdk, int code, String detail) {
        send("uad_error", errorParams(slotParams(slot, sdk), code, detail));
    }

    /**
     * Variant for when only the numeric id is known: only slot_id and source are set before code
     * and detail are added.
     */
    public static void error(long slotId, String sdk, int code, String detail) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", sdk);
        send("uad_error", errorParams(params, code, detail));
    }

    /**
     * source is put after adParams, so the sdk argument replaces the ad's own source value.
     */
    public static void noShowRewardVideoAd(AdInfo adInfo, String sdk) {
        Map<String, String> params = adParams(adInfo);
        params.put("source", sdk);
        send("uad_no_show", params);
    }

    /**
     * The channel goes into source, and count is sent as text, e.g. 3 becomes "3".
     */
    public static void backupCount(UnionAdSlot slot, String channel, int count) {
        Map<String, String> params = slotParams(slot, channel);
        params.put("count", String.valueOf(count));
        send("uad_backup", params);
    }

    /**
     * Changes and returns the given map, so the caller's map gains code and detail; a null detail
     * is stored as null.
     */
    static Map<String, String> errorParams(Map<String, String> params, int code, String detail) {
        params.put("code", String.valueOf(code));
        params.put("detail", detail);
        return params;
    }

    /**
     * source is always set, even to null. Slot fields are added only for a non-null slot, so a
     * null slot gives a one-key map before send adds device_id.
     */
    static Map<String, String> slotParams(UnionAdSlot slot, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unit_id", slot.getUnitId());
            params.put("cpm", String.valueOf(slot.getCpm()));
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
        }
        return params;
    }

    /**
     * A null adInfo gives an empty map. Otherwise the map holds the slot keys plus uuid, origin,
     * cache_time and package.
     */
    private static Map<String, String> adParams(AdInfo adInfo) {
        Map<String, String> params = new HashMap<>();
        if (adInfo != null) {
            params.put("slot_id", String.valueOf(adInfo.getSlotId()));
            params.put("source", adInfo.getSource());
            params.put("unit_id", adInfo.getUnitId());
            params.put("uuid", adInfo.getUuid());
            params.put("origin", adInfo.getOrigin());
            params.put("cpm", String.valueOf(adInfo.getCpm()));
            params.put("wf_switch", adInfo.getWf_switch());
            params.put("wf_sort", adInfo.getWf_sort());
            params.put("cache_time", adInfo.getCache_time());
            params.put("package", adInfo.getPackageName());
        }
        return params;
    }

    private static void send(String event, AdInfo adInfo) {
        send(event, adParams(adInfo));
    }

    /**
     * device_id is written here, after the caller built the map, so it replaces any device_id
     * already in params.
     */
    static void send(String event, Map<String, String> params) {
        params.put("device_id", AdTool.getAdTool().getDeviceId());
        // Logging happens before the engine check, so events appear in logcat even when nothing is
        // reported.
        Log.d("UAD_LOG", event + " " + params);
        ReportEngine engine = AdTool.getAdTool().getReportEngine();
        // Without a report engine the event is dropped after logging; nothing is queued for later.
        if (engine != null) {
            engine.report(event, params);
        }
    }
}
