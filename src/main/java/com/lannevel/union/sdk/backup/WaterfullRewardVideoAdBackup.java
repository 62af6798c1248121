/*
 * Runs a one-at-a-time waterfall of reward video ad requests from a configured list of sources.
 * Three entry points, onBackupList, onBackup and onAdxBackup, each do the same thing: copy the
 * head entry's settings onto the shared slot, remove it, and post a fetch on the main thread to
 * the helper chosen by the entry's source id. They differ only in log text and in the order of the
 * counter increment. This object is passed to each helper. setAdxBackupSdkList does nothing.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

public class WaterfullRewardVideoAdBackup implements BackupListener {

    private UnionAdSlot adSlot;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * Consumed from the front and changed in place. This is the same list object the caller passed
     * in.
     */
    private List<AdSetting.Data.As.Wf.So> wfSoList;
    private UnionRewardVideoAd uad;
    private Handler handler;
    /**
     * Counts the entries used by all three entry points. Its current value is sent to the tracker
     * on every backup call.
     */
    private int backupCount = 0;
    private boolean isBuff;

    public WaterfullRewardVideoAdBackup(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> wfSoList, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isBuff) {
        this.isBuff = isBuff;
        this.adSlot = adSlot;
        this.listener = listener;
        this.wfSoList = wfSoList;
        // Main-looper handler, so every helper fetch runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    private void backup(String source, String unitId, String logId) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Tracking happens synchronously, before the fetch runnable is queued.
        UnionAdTracker.backupCount(adSlot, source, backupCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.setUnitId(unitId);
                // Each branch sets the app id for its own source key before fetching, so no id
                // from an earlier source is left on the slot.
                if ("tt".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TTHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, logId, isBuff);
                } else if ("gdt".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GDTHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, logId, isBuff);
                } else if ("ks".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KSHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, logId, isBuff);
                } else if ("smb".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SigmobHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, logId, isBuff);
                } else if ("ymb".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
                    YomobHelper.fetchRewardAd(adSlot, source, listener, WaterfullRewardVideoAdBackup.this, logId, isBuff);
                } else if ("adx".equals(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    LiquidHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, logId, isBuff);
                } else {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TTHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, logId, isBuff);
                }
            }
        });
    }

    @Override
    public boolean isCallError() {
        return adSlot == null || listener == null || wfSoList == null || wfSoList.size() == 0;
    }

    @Override
    public void setAdxBackupSdkList(List<String> sdkList, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public void onBackup(String source, String logId) {
        // The source argument is ignored, and the next source always comes from the head of the
        // list. An empty list returns silently.
        if (adSlot == null || listener == null || wfSoList == null || wfSoList.size() == 0) {
            return;
        }
        String nextSource = wfSoList.get(0).getId();
        String unitId = wfSoList.get(0).getSi();
        adSlot.setAdCount(1);
        adSlot.setWf_sort("" + wfSoList.get(0).getPos());
        adSlot.setWf_switch("1");
        adSlot.setValid_time(wfSoList.get(0).getVt());
        try {
            // For example, "80" sets cpm 80. An unparsable or null cpm is swallowed and leaves the
            // slot's previous cpm.
            adSlot.setCpm(Integer.parseInt(wfSoList.get(0).getCpm()));
        } catch (Exception e) {
        }
        wfSoList.remove(0);
        // The counter is incremented after removal here but before it in onBackupList. Either way
        // backup reads the updated value.
        backupCount++;
        Log.d("UAD_LOG", "瀑布流自售补余激励视频广告位 " + adSlot.getSlotId() + " 用 " + nextSource + " 补余");
        adSlot.setAdCount(1);
        backup(nextSource, unitId, logId);
    }
    @Override
    public void onBackupList(String logId) {
        // This guard matches isCallError, so a caller can check isCallError first to see whether a
        // call would do anything.
        if (adSlot == null || listener == null || wfSoList == null || wfSoList.size() == 0) {
            return;
        }
        // Logs the list size before removal, so a list with three entries logs 3.
        Log.d("UAD_LOG", "瀑布流串行请求列表长度： " + wfSoList.size());
        String source = wfSoList.get(0).getId();
        String unitId = wfSoList.get(0).getSi();
        backupCount++;
        Log.d("UAD_LOG", "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 用 " + source + " 补余");
        adSlot.setAdCount(1);
        adSlot.setWf_sort("" + wfSoList.get(0).getPos());
        adSlot.setWf_switch("1");
        adSlot.setValid_time(wfSoList.get(0).getVt());
        try {
            adSlot.setCpm(Integer.parseInt(wfSoList.get(0).getCpm()));
        } catch (Exception e) {
        }
        // The entry is removed before posting, so a callback that re-enters this method moves on
        // to the next entry.
        wfSoList.remove(0);
        backup(source, unitId, logId);
    }

    @Override
    public void onAdxBackup(String logId) {
        // Takes no source and uses the list head, exactly like onBackup.
        if (adSlot == null || listener == null || wfSoList == null || wfSoList.size() == 0) {
            return;
        }
        String nextSource = wfSoList.get(0).getId();
        String unitId = wfSoList.get(0).getSi();
        adSlot.setAdCount(1);
        adSlot.setWf_sort("" + wfSoList.get(0).getPos());
        adSlot.setWf_switch("1");
        adSlot.setValid_time(wfSoList.get(0).getVt());
        try {
            adSlot.setCpm(Integer.parseInt(wfSoList.get(0).getCpm()));
        } catch (Exception e) {
        }
        wfSoList.remove(0);
        backupCount++;
        Log.d("UAD_LOG", "瀑布流自首补余激励视频广告位 " + adSlot.getSlotId() + " 用 " + nextSource + " 补余");
        adSlot.setAdCount(1);
        // After the list is consumed, the shared slot keeps this entry's unit id, cpm and position
        // for the fetch that was posted.
        backup(nextSource, unitId, logId);
    }

}
