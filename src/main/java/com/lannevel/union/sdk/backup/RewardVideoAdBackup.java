/*
 * Runs the fallback loading of a rewarded video ad across ad networks, taking channel keys one by
 * one from a per-position list. onBackupList and onAdxBackup take the head of that list, and
 * backup() writes the network's ids onto the shared slot and posts the matching helper's fetch to
 * the main thread. onBackup fetches at once from a caller-named channel and is limited to two
 * attempts. setAdxBackupSdkList can replace the list with one supplied by ADX, strip networks
 * listed as unsupported, and store a ready ad. A "priority_ad" entry then reports that stored ad
 * instead of fetching.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

public class RewardVideoAdBackup implements BackupListener {

    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    private UnionAdSlot adSlot;
    /**
     * Set only by setAdxBackupSdkList; when it is non-null, a "priority_ad" entry hands it
     * straight to the listener.
     */
    private UnionRewardVideoAd uad;
    /**
     * Shared by all three entry points and reported to the tracker; only onBackup stops once it
     * passes 2.
     */
    private int backupCount = 0;
    private Handler handler;

    /**
     * Consumed from the front with remove(0), so each key is tried at most once unless
     * setAdxBackupSdkList refills the list.
     */
    private List<String> backupSdkList;

    public RewardVideoAdBackup(UnionAdSlot adSlot,String sdkPosition, UnionRewardVideoAd.UnionRewardVideoAdListener adListener) {
        this.adSlot = adSlot;
        this.listener = adListener;
        backupSdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(sdkPosition);
        handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void setAdxBackupSdkList(List<String> adBackupSdkList, UnionRewardVideoAd unionRewardVideoAd) {
        // With no list yet, the caller's list is adopted by reference, so later remove(0) calls
        // consume it too; otherwise its contents are copied into the existing list object,
        // replacing the old entries.
        if (this.backupSdkList == null) {
            backupSdkList = adBackupSdkList;
        } else {
            backupSdkList.clear();
            backupSdkList.addAll(adBackupSdkList);
        }
        List<String> notSupportSdkList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (notSupportSdkList != null && notSupportSdkList.size() > 0 && this.backupSdkList != null
                && this.backupSdkList.size() > 0) {
            // removeAll drops every occurrence of each unsupported key, for example [__sdk__tt,
            // __sdk__wn, __sdk__tt] minus [__sdk__tt] gives [__sdk__wn].
            this.backupSdkList.removeAll(notSupportSdkList);
            Log.d("UAD_LOG", "自售补余列表长度： " + backupSdkList.size());
        }
        // Assigned even when null, which clears any ad stored by an earlier call.
        uad = unionRewardVideoAd;
    }

    /**
     * The tracker records the already-incremented count before the post; gdt, ks and ssp are
     * matched case-sensitively, the rest ignoring case, and unmatched keys go to TT.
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
                    // The slot is shared by all attempts; the wn, ssp, smb, priority_ad and TT
                    // branches set no app id, so they keep the one a previous attempt left.
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "rw"));
                    GDTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, sdkBack, false);
                } else if ("__sdk__ks".equals(channel)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "rw"));
                    KSHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, sdkBack, false);
                } else if ("__sdk__wn".equalsIgnoreCase(channel)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "wn", "rw"));
                    // Passes "" rather than sdkBack.
                    WNHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, "", false);
                } else if ("__sdk__ssp".equals(channel)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "rw"));
                    SSPHelper.fetchRewardVideoAd(adSlot, listener, RewardVideoAdBackup.this, sdkBack);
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
                    // The app id is looked up under "ymb" for all three keys, while the unit id
                    // uses the specific sdk key.
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), sdk, "rw"));
                    YomobHelper.fetchRewardAd(adSlot, sdk, listener, RewardVideoAdBackup.this, sdkBack, false);
                } else if ("__sdk__smb".equalsIgnoreCase(channel)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "smb", "rw"));
                    SigmobHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, sdkBack, false);
                } else if ("priority_ad".equalsIgnoreCase(channel)) {
                    // Makes no fetch and does not pass this object to any helper, so this attempt
                    // ends here with a load callback.
                    if (uad != null) {
                        Log.d("UAD_LOG", "自售补余直接显示");
                        listener.onLoad(uad);
                    } else {
                        // Sets no unit id, so the Liquid fetch sees whatever unit id the slot last
                        // held.
                        LiquidHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, "", false);
                    }
                } else {
                    // "__sdk__tt" and any unknown source fall back to TT
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, sdkBack, false);
                }
            }
        });
    }

    @Override
    public boolean isCallError() {
        // True when there is nothing left to try: no slot or listener, or an absent or empty
        // backup list.
        return adSlot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0;
    }

    @Override
    public void onBackup(String channel, String sdkBack) {
        if (adSlot == null || listener == null) {
            return;
        }
        backupCount = backupCount + 1;
        // The first two calls fetch (counts 1 and 2) and later ones return; an earlier list-driven
        // attempt uses one of those two.
        if (backupCount > 2) {
            return;
        }
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + channel + " 补余");
        adSlot.setAdCount(1);
        // Runs synchronously without posting and looks up the unit id without the "rw" format key;
        // only gdt and ssp have their own branches, and everything else goes to TT.
        if ("__sdk__gdt".equals(channel)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GDTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, sdkBack, false);
        } else if ("__sdk__ssp".equals(channel)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SSPHelper.fetchRewardVideoAd(adSlot, listener, RewardVideoAdBackup.this, sdkBack);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, sdkBack, false);
        }
        // Tracked after the fetch starts, unlike backup(), which tracks before posting.
        UnionAdTracker.backupCount(adSlot, channel, backupCount);
    }


    @Override
    public void onBackupList(String sdkBack) {
        if (adSlot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0) {
            return;
        }
        // Checked non-empty just above, so get(0) always has an entry.
        Log.d("UAD_LOG", "config补余列表长度： " + backupSdkList.size());
        String channel = backupSdkList.get(0);
        backupSdkList.remove(0);
        backupCount = backupCount + 1;
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + channel + " 补余");
        adSlot.setAdCount(1);

        // Yomob-family source not preloaded yet: start preloading and move on to the next source
        if (("__sdk__smb".equalsIgnoreCase(channel) || "__sdk__mvt".equalsIgnoreCase(channel)
                || "__sdk__upy".equalsIgnoreCase(channel) || "__sdk__ymb".equalsIgnoreCase(channel))
                && !YomobHelper.sPreload) {
            Log.d("UAD_LOG", "adx preloadAd ymb");
            YomobHelper.preloadAd();
            // Example: with [__sdk__mvt, __sdk__ks] and sPreload false, preloading starts and ks
            // is fetched, leaving the list empty; if mvt was the only entry, backup still gets
            // "__sdk__mvt".
            if (backupSdkList.size() > 0) {
                channel = backupSdkList.get(0);
                backupSdkList.remove(0);
            }
        }
        backup(channel, sdkBack);
    }

    @Override
    public void onAdxBackup(String sdkBack) {
        // Same head-taking as onBackupList but without the preload skip, so a Yomob-family key is
        // fetched even when nothing is preloaded.
        if (adSlot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0) {
            return;
        }
        String channel = backupSdkList.get(0);
        backupSdkList.remove(0);
        backupCount = backupCount + 1;
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + channel + " 补余");
        adSlot.setAdCount(1);
        backup(channel, sdkBack);
    }
}
