/*
 * Runs a one-at-a-time waterfall of full-screen video ad requests from a configured list of
 * sources. Each onBackupList call takes the head entry, copies its position, validity time and cpm
 * onto the shared ad slot, removes the entry and posts a fetch to the main thread through the
 * helper that matches the entry's source id. This object is passed to every helper, which gives
 * the helper a way to call back into it. onBackup and onAdxBackup do nothing, so only onBackupList
 * moves through the list.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

public class WaterFullScreenVideoAdBackup implements BackupListener {

    private UnionAdSlot adSlot;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    /**
     * Entries are taken from the front and removed in place. The constructor keeps the caller's
     * list rather than a copy, so the caller's list shrinks as well.
     */
    private List<AdSetting.Data.As.Wf.So> wfSoList;
    private UnionFullScreenVideoAd uad;

    private Handler handler;
    /**
     * Counts the entries used so far. It is incremented before backup runs, so the first tracked
     * value is 1.
     */
    private int backupCount = 0;
    private boolean isBuff;

    public WaterFullScreenVideoAdBackup(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> wfSoList, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean isBuff) {
        this.isBuff = isBuff;
        this.adSlot = adSlot;
        this.listener = listener;
        this.wfSoList = wfSoList;
        // Fetches are posted to the main looper, so they run on the UI thread whatever thread
        // calls onBackupList.
        handler = new Handler(Looper.getMainLooper());
    }

    private void backup(String source, String unitId, String logId) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The tracker is called on the caller's thread with the current count, before the fetch is
        // queued.
        UnionAdTracker.backupCount(adSlot, source, backupCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id is set when the runnable runs, not when it is posted.
                adSlot.setUnitId(unitId);
                if ("tt".equals(source)) {
                    TTHelper.fetchFullScreenAd(adSlot, listener, WaterFullScreenVideoAdBackup.this, logId, isBuff);
                } else if ("gdt".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GDTHelper.fetchFullScreenAd(adSlot, listener, WaterFullScreenVideoAdBackup.this, logId, isBuff);
                } else if ("ks".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KSHelper.fetchFullScreenAd(adSlot, listener, WaterFullScreenVideoAdBackup.this, logId, isBuff);
                } else if ("smb".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SigmobHelper.fetchFullScreenAd(adSlot, listener, WaterFullScreenVideoAdBackup.this, logId, isBuff);
                } else if ("ymb".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
                    YomobHelper.fetchFullScreenAd(adSlot, source, listener, WaterFullScreenVideoAdBackup.this, logId, isBuff);
                } else {
                    // Unknown sources fall back to TT
                    TTHelper.fetchFullScreenAd(adSlot, listener, WaterFullScreenVideoAdBackup.this, logId, isBuff);
                }
            }
        });
    }

    @Override
    public boolean isCallError() {
        // True when there is nothing to try: the slot or listener is missing, or no entries
        // remain.
        return adSlot == null || listener == null || wfSoList == null || wfSoList.size() == 0;
    }

    @Override
    public void setAdxBackupSdkList(List<String> sdkList, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public void onBackup(String source, String logId) {

    }

    @Override
    public void onBackupList(String logId) {
        // Same check as isCallError. Once the list is empty the call just returns, which ends the
        // waterfall without notifying the listener.
        if (adSlot == null || listener == null || wfSoList == null || wfSoList.size() == 0) {
            return;
        }
        Log.d("UAD_LOG", "config补余列表长度： " + wfSoList.size());
        String source = wfSoList.get(0).getId();
        String unitId = wfSoList.get(0).getSi();
        backupCount++;
        Log.d("UAD_LOG", "全屏视频广告位 " + adSlot.getSlotId() + " 用 " + source + " 补余" + " cpm=" + wfSoList.get(0).getCpm());
        adSlot.setAdCount(1);
        adSlot.setWf_sort("" + wfSoList.get(0).getPos());
        adSlot.setWf_switch("1");
        adSlot.setValid_time(wfSoList.get(0).getVt());
        try {
            // For example, a cpm of "120" sets 120. A null or non-numeric cpm throws, the
            // exception is swallowed, and the slot keeps its previous cpm.
            adSlot.setCpm(Integer.parseInt(wfSoList.get(0).getCpm()));
        } catch (Exception e) {
        }
        // The entry is removed before the fetch is posted, so a later call picks the next entry.
        wfSoList.remove(0);
        backup(source, unitId, logId);
    }

    @Override
    public void onAdxBackup(String logId) {

    }
}
