/*
 * Sends preload failures as "uad_pre_error" events built with UnionAdTracker's helpers, so they
 * stay apart from live request errors. The slot form takes its fields from the UnionAdSlot; the id
 * form fills only slot_id and source.
 */
package com.lannevel.union.sdk.tracker;

import com.lannevel.union.sdk.UnionAdSlot;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the failures of preload ("buff") requests apart from those of live requests.
 */
public class PreUnionAdTracker {

    public static void error(UnionAdSlot slot, String sdk, int code, String detail) {
        UnionAdTracker.send("uad_pre_error", UnionAdTracker.errorParams(UnionAdTracker.slotParams(slot, sdk), code, detail));
    }

    public static void error(long slotId, String sdk, int code, String detail) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", sdk);
        UnionAdTracker.send("uad_pre_error", UnionAdTracker.errorParams(params, code, detail));
    }
}
