/*
 * Runs the fallback loading of a full-screen video ad across several ad networks. The constructor
 * fetches a per-position list of network channel keys from the ADX manager. onBackupList and
 * onAdxBackup each take the head of that list, write that network's app and unit ids onto the
 * shared ad slot, and post the fetch to the main thread. onBackup instead fetches at once from the
 * channel the caller names. Each network helper receives this object as its BackupListener, and
 * every attempt reuses the same slot and listener.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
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

public class FullScreenVideoAdBackup implements BackupListener {

    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private UnionAdSlot adSlot;
    private UnionFullScreenVideoAd uad;
    /**
     * Counts attempts across all three entry points and is sent to the tracker with each attempt,
     * but it limits only onBackup.
     */
    private int backupCount = 0;
    private Handler handler;

    /**
     * Consumed from the front with remove(0), so each entry is tried at most once; the removals
     * change the list object returned by getFullScreenBackupSdkList.
     */
    private List<String> fullScreenBackupSdkList;

    public FullScreenVideoAdBackup(UnionAdSlot adSlot, String sdkPosition, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener) {
        this.adSlot = adSlot;
        this.listener = adListener;
        fullScreenBackupSdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(sdkPosition);
        // Bound to the main looper, so the fetches that backup() posts run on the main thread
        // whichever thread made the call.
        handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void setAdxBackupSdkList(List<String> adBackupSdkList, UnionRewardVideoAd unionRewardVideoAd) {
    }

    /**
     * Matches "__sdk__gdt" and "__sdk__ks" case-sensitively and the other keys ignoring case, so
     * "__SDK__GDT" falls through to the TT branch; the tracker records the already-incremented
     * count before the post.
     */
    private void backup(final String channel, final String sdkBack) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        UnionAdTracker.backupCount(adSlot, channel, backupCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__gdt".equals(channel)) {
                    // The slot is shared by all attempts, and the Sigmob and TT branches set no
                    // app id, so they keep the app id left by an earlier attempt.
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
                    GDTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, sdkBack, false);
                } else if ("__sdk__ks".equals(channel)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
                    KSHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, sdkBack, false);
                } else if ("__sdk__smb".equals(channel)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "smb", "fs"));
                    SigmobHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, sdkBack, false);
                } else if ("__sdk__mvt".equalsIgnoreCase(channel) || "__sdk__upy".equalsIgnoreCase(channel)
                        || "__sdk__ymb".equalsIgnoreCase(channel)) {
                    String sdk = "";
                    if ("__sdk__mvt".equalsIgnoreCase(channel)) {
                        sdk = "mvt";
                    } else if ("__sdk__upy".equalsIgnoreCase(channel)) {
                        sdk = "upy";
                    } else if ("__sdk__ymb".equalsIgnoreCase(channel)) {
                        sdk = "ymb";
                    }
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId(sdk));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), sdk, "fs"));
                    // One helper serves mvt, upy and ymb, told apart by the sdk key, which also
                    // selects that network's app id.
                    YomobHelper.fetchFullScreenAd(adSlot, sdk, listener, FullScreenVideoAdBackup.this, sdkBack, false);
                } else {
                    // "__sdk__tt" and any unknown source fall back to TT
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, sdkBack, false);
                }
            }
        });
    }

    @Override
    public boolean isCallError() {
        // True when nothing can be tried: there is no slot or listener, or the backup list is
        // missing or used up.
        return adSlot == null || listener == null || fullScreenBackupSdkList == null || fullScreenBackupSdkList.size() == 0;
    }

    @Override
    public void onBackup(String channel, String sdkBack) {
        if (adSlot == null || listener == null) {
            return;
        }
        backupCount = backupCount + 1;
        // The counter rises before this check, so the first two calls fetch (counts 1 and 2) and
        // every later call returns; because list-driven attempts share the counter, one earlier
        // onAdxBackup leaves room for a single onBackup.
        if (backupCount > 2) {
            return;
        }
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + channel + " 补余");
        adSlot.setAdCount(1);
        // Runs synchronously on the caller's thread and looks up the unit id without the "fs"
        // format key; every channel except gdt goes to TT.
        if ("__sdk__gdt".equals(channel)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GDTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, sdkBack, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, sdkBack, false);
        }
        // Tracked after the fetch starts, whereas backup() tracks before posting.
        UnionAdTracker.backupCount(adSlot, channel, backupCount);
    }


    @Override
    public void onBackupList(String sdkBack) {
        if (adSlot == null || listener == null || fullScreenBackupSdkList == null || fullScreenBackupSdkList.size() == 0) {
            return;
        }
        Log.d("UAD_LOG", "config补余列表长度： " + fullScreenBackupSdkList.size());
        String channel = fullScreenBackupSdkList.get(0);
        fullScreenBackupSdkList.remove(0);
        backupCount = backupCount + 1;
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + channel + " 补余");
        adSlot.setAdCount(1);

        // Yomob-family source not preloaded yet: start preloading and move on to the next source
        if (("__sdk__smb".equalsIgnoreCase(channel) || "__sdk__mvt".equalsIgnoreCase(channel)
                || "__sdk__upy".equalsIgnoreCase(channel) || "__sdk__ymb".equalsIgnoreCase(channel))
                && !YomobHelper.sPreload) {
            Log.d("UAD_LOG", "adx preloadAd ymb");
            YomobHelper.preloadAd();
            // Example: with [__sdk__smb, __sdk__gdt] and sPreload false, preloading starts, gdt is
            // fetched, the list ends empty, and backupCount rose by only 1. If smb was the only
            // entry, backup still receives "__sdk__smb".
            if (fullScreenBackupSdkList.size() > 0) {
                channel = fullScreenBackupSdkList.get(0);
                fullScreenBackupSdkList.remove(0);
            }
        }
        backup(channel, sdkBack);
    }

    @Override
    public void onAdxBackup(String sdkBack) {
        // Takes the head like onBackupList but skips the preload check, so a Yomob-family key is
        // fetched directly.
        if (adSlot == null || listener == null || fullScreenBackupSdkList == null || fullScreenBackupSdkList.size() == 0) {
            return;
        }
        String channel = fullScreenBackupSdkList.get(0);
        fullScreenBackupSdkList.remove(0);
        backupCount = backupCount + 1;
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + channel + " 补余");
        adSlot.setAdCount(1);
        backup(channel, sdkBack);
    }
}
