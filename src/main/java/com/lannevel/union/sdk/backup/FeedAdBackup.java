/*
 * Reroutes a failed feed request to one more SDK. A helper calls onBackup with a channel name,
 * which picks gdt, ssp, or tt for any other value. It fills the slot's unit id from the ADX
 * manager (and for gdt also the app id), then starts that helper's fetch with the caller's
 * listener. The helpers are given no BackupListener, so their own failure goes straight to the
 * listener and no further source is tried. The list-based callbacks are empty here.
 */
package com.lannevel.union.sdk.backup;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

/**
 * Fallback for a feed slot: when the first source (adx or gdt) gives nothing, the SDK the channel
 * names ("__sdk__gdt", "__sdk__ssp", else TT) is asked once, and its answer goes to the caller.
 */
public class FeedAdBackup implements BackupListener {

    private UnionAdSlot adSlot;
    private UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Counts onBackup calls on this instance and is sent to the tracker each time, so a second
     * fallback on the same slot reports 2.
     */
    private int backupCount = 0;

    public FeedAdBackup(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public void onBackup(String channel, String origin) {
        // Without a slot nothing is asked and the caller's listener is not told of the failure.
        if (adSlot == null) {
            return;
        }
        backupCount++;
        Log.d("UAD_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + channel + " 补余");
        UnionAdTracker.backupCount(adSlot, channel, backupCount);
        if ("__sdk__gdt".equals(channel)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GDTHelper.fetchExpressFeedAd(adSlot, listener, null, origin);
        } else if ("__sdk__ssp".equals(channel)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SSPHelper.fetchFeedAd(adSlot, listener, null, origin);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchFeedAd(adSlot, listener, origin);
        }
    }

    /**
     * The feed sources ask only onBackup.
     */
    @Override
    public void onBackupList(String origin) {
    }

    @Override
    public void onAdxBackup(String origin) {
    }

    @Override
    public boolean isCallError() {
        // True when there is no slot or no listener. A caller such as SSPHelper's reward path then
        // reports the failure itself instead of asking for backup.
        return adSlot == null || listener == null;
    }

    @Override
    public void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd ad) {
    }
}
