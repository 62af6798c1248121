/*
 * Turns each step of an ADX bid into a named report. The five public methods differ only in the
 * event name they pass to send, which builds one parameter map from the bid and the shared AdTool,
 * logs it and passes it to the report engine when one is set.
 */
package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.adx.sdk.model.AdItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each step of an ADX ad (shown, impressed, clicked, completed, time on screen) to the
 * app's report engine.
 */
public class LiquidAdTracker {

    public static void show(AdItem.Bid bid) {
        send("lad_show", bid, null);
    }

    public static void impress(AdItem.Bid bid) {
        send("lad_impress", bid, null);
    }

    public static void click(AdItem.Bid bid) {
        send("lad_click", bid, null);
    }

    public static void complete(AdItem.Bid bid) {
        send("lad_complete", bid, null);
    }

    public static void exposure(AdItem.Bid bid, long duration) {
        send("lad_exposure", bid, String.valueOf(duration));
    }

    private static void send(String event, AdItem.Bid bid, String duration) {
        // A null bid sends nothing, not even the log line.
        if (bid == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uuid", String.valueOf(bid.getUuid()));
        params.put("ad_system", String.valueOf(bid.getAdSystem()));
        params.put("cpm", String.valueOf(bid.getCpm()));
        params.put("device_id", AdTool.getAdTool().getDeviceId());
        params.put("channel", AdTool.getAdTool().getChannel());
        // ad_id is added only when the bid has a native part, and duration only comes from
        // exposure, so the other four events never carry it.
        if (bid.getAdmnative() != null) {
            params.put("ad_id", String.valueOf(bid.getAdmnative().getAdId()));
        }
        if (duration != null) {
            params.put("duration", duration);
        }
        Log.d("LAD_LOG", event + " " + params);
        // The log line is written even when no report engine is set; the event then goes nowhere
        // else.
        ReportEngine engine = AdTool.getAdTool().getReportEngine();
        if (engine != null) {
            engine.report(event, params);
        }
    }
}
