/*
 * Requests Baidu ads for a slot and adapts them to the union interfaces. fetchFeedAd wraps each
 * returned NativeResponse in a UnionFeedAdImpl, with an AdInfo copied from the slot.
 * fetchRewardVideoAd loads one RewardVideoAd, stores it in a static field once its video has
 * downloaded, and routes every later playback event to the listener the caller binds on the
 * returned UnionRewardAdImpl. showRewardVideoAd then plays that stored ad. On a failed load each
 * fetch hands off to its BackupListener when one is given, otherwise to the caller's listener, and
 * also reports to UnionAdTracker.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.util.Log;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu ("ssp") feed and reward video ads. The reward video last loaded is the one
 * showRewardVideoAd plays.
 */
public class SSPHelper {

    /**
     * One Baidu reward video is held for all slots. Each successful download replaces it, so
     * showRewardVideoAd plays the one loaded most recently.
     */
    private static RewardVideoAd rewardVideoAd;
    /**
     * Set when a reward video appears and read when it closes to report time on screen; shared
     * statically like the ad itself.
     */
    private static long exposureTime;

    public static void fetchFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener,
                                   final BackupListener backupListener, final String origin) {
        // A null slot fails at once with code 60001 and is tracked under slot id 0, since there is
        // no id to read.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求百度信息流广告错误");
            }
            UnionAdTracker.error(0, "ssp", 60001, "");
            return;
        }
        UnionAdTracker.realSlot(adSlot, "ssp");
        // The request uses the Activity UnionActivityUtils reports as current and the unit id
        // already stored in the slot, so the unit id has to be set before this call.
        BaiduNative baiduNative = new BaiduNative(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(),
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        // An empty answer goes to the caller as an error with code -1. Only
                        // onNativeFail hands off to the backup listener.
                        if (list == null || list.size() == 0) {
                            if (listener != null) {
                                listener.onError(-1, "请求百度信息流广告无返回数据");
                            }
                            UnionAdTracker.error(adSlot.getSlotId(), "ssp", 60008, "");
                            return;
                        }
                        List<UnionFeedAd> ads = new ArrayList<>();
                        for (NativeResponse response : list) {
                            // Each response gets its own AdInfo, carrying the origin that chose
                            // this source plus the slot's template and express size.
                            AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), response);
                            adInfo.setOrigin(origin);
                            adInfo.setAppInfo(adSlot.getAppInfo());
                            adInfo.setWebInfo(adSlot.getWebInfo());
                            adInfo.setTemplate(adSlot.getTemplate());
                            adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                            adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                            ads.add(new UnionFeedAdImpl(response, adInfo));
                            // Fill is tracked per ad, so a list of three responses sends three
                            // fill reports before the single onLoad.
                            UnionAdTracker.fill(adInfo);
                        }
                        if (listener != null) {
                            listener.onLoad(ads);
                        }
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode code) {
                        // With a backup listener the failure is passed on as channel "__sdk__tt",
                        // which FeedAdBackup sends to TT. The caller's listener hears of it only
                        // when there is no backup listener. The error is tracked either way.
                        if (backupListener != null) {
                            backupListener.onBackup("__sdk__tt", "ssp");
                        } else if (listener != null) {
                            listener.onError(-1, String.valueOf(code));
                        }
                        UnionAdTracker.error(adSlot, "ssp", 60007, String.valueOf(code));
                        Log.e("UAD_LOG", "请求百度信息流广告失败 " + code);
                    }
                });
        baiduNative.makeRequest();
    }

    public static void fetchRewardVideoAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                          final BackupListener backupListener, final String origin) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求百度激励视频广告错误");
            }
            UnionAdTracker.error(0, "ssp", 60001, "");
            return;
        }
        // Baidu's reward video yields one ad, so the count is forced to 1 on the caller's own slot
        // before tracking.
        adSlot.setAdCount(1);
        UnionAdTracker.realSlot(adSlot, "ssp");
        // The wrapper exists before the load so the callbacks below can reach it. Its AdInfo stays
        // null until the video downloads, and onAdFailed uses that to tell a load failure from a
        // playback failure.
        final UnionRewardAdImpl unionRewardAd = new UnionRewardAdImpl(null, "ssp");
        // A one-element array lets the anonymous listener read the ad object, which is assigned
        // only after the listener has been created.
        final RewardVideoAd[] ad = new RewardVideoAd[1];
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        ad[0] = new RewardVideoAd(activity, adSlot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                // The AdInfo is built only once the video file is downloaded. It copies cpm,
                // switch, sort and valid time from the slot as they stand at that moment, not as
                // they stood when the fetch began.
                AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), ad[0]);
                adInfo.setOrigin(origin);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWf_switch(adSlot.getWf_switch());
                adInfo.setWf_sort(adSlot.getWf_sort());
                adInfo.setValid_time(adSlot.getValid_time());
                unionRewardAd.setAdInfo(adInfo);
                // Stored for showRewardVideoAd. Fill and show reports are both sent here, on
                // download, before the listener's onLoad.
                rewardVideoAd = ad[0];
                UnionAdTracker.fill(adInfo);
                UnionAdTracker.show(adInfo);
                if (listener != null) {
                    listener.onLoad(unionRewardAd);
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // A failed download takes the same path as onAdFailed. Before the wrapper has an
                // AdInfo it counts as a load failure; after that, as a playback error.
                onAdFailed("video download failed");
            }

            @Override
            public void onAdFailed(String reason) {
                if (unionRewardAd.getAdInfo() != null) {
                    // Loaded already: it failed to play.
                    UnionAdTracker.error(adSlot, "ssp", 60009, reason);
                    if (unionRewardAd.getAdInteractionListener() != null) {
                        unionRewardAd.getAdInteractionListener().onVideoError();
                    }
                    return;
                }
                // A load failure moves to the next backup-list entry only while the backup
                // listener says more sources can be asked. Otherwise the caller's listener gets
                // code -1 with Baidu's reason.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("ssp");
                } else if (listener != null) {
                    listener.onError(-1, reason);
                }
                UnionAdTracker.error(adSlot, "ssp", 60007, reason);
                Log.e("UAD_LOG", "请求百度激励视频广告失败 " + reason);
            }

            @Override
            public void onAdShow() {
                // Starts the exposure clock that onAdClose reads.
                exposureTime = System.currentTimeMillis();
                UnionAdTracker.impress(unionRewardAd.getAdInfo());
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                UnionAdTracker.click(unionRewardAd.getAdInfo());
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
            }

            @Override
            public void playCompletion() {
                UnionAdTracker.complete(unionRewardAd.getAdInfo());
                UnionAdTracker.reward(unionRewardAd.getAdInfo());
                // Completion counts as the reward: the listener gets onVideoComplete, then
                // onRewardVerify. If no listener was bound before playback, the app gets neither
                // call, but both are still tracked.
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                    unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
            }

            @Override
            public void onAdClose(float playScale) {
                UnionAdTracker.close(unionRewardAd.getAdInfo());
                // Exposure is close time minus show time; an ad shown at 10000 ms and closed at
                // 25000 ms reports 15000.
                UnionAdTracker.exposure(unionRewardAd.getAdInfo(), System.currentTimeMillis() - exposureTime);
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
            }
        });
        // Loading only starts here; every outcome arrives later through the listener above.
        ad[0].load();
    }

    public static void showRewardVideoAd() {
        // With nothing loaded, the missed show is tracked with no AdInfo, and the caller is not
        // told.
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        } else {
            UnionAdTracker.noShowRewardVideoAd(null, "ssp");
        }
    }
}
