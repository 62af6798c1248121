/*
 * Adapts the Sigmob rewarded and full-screen video SDK to the union ad interfaces. initSdk starts
 * the shared WindAds instance once, from an "appId&appKey" string. Each fetch builds a request,
 * wraps it in a union ad object and loads it on the SDK's shared instance, which holds only one
 * listener. So each fetch queues its own listener in a placement-keyed pending map behind a static
 * dispatcher. On a load result the dispatcher drains that queue, and the listener that got load
 * success receives the later play, click and close callbacks for that placement.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public class SigmobHelper {
    /**
     * Set only after startWithOptions has run. While it is false, fetches fail at once and record
     * 60006; once it is true, initSdk does nothing.
     */
    private static boolean sInit;

    /**
     * Rewarded listeners still waiting for their load result, per placement.
     */
    private static final HashMap<String, ArrayList<WindRewardedVideoAdListener>> sPendingRewardListeners = new HashMap<>();

    /**
     * The listener of the latest loaded rewarded ad per placement, which gets the play callbacks.
     */
    private static final HashMap<String, WindRewardedVideoAdListener> sShownRewardListeners = new HashMap<>();

    /**
     * Removes and returns the listeners waiting on a placement, or an empty list.
     */
    private static <L> ArrayList<L> takePending(HashMap<String, ArrayList<L>> pending, String placementID) {
        // Removing the entry means a second load result for the same placement finds nothing
        // queued, so the dispatcher gives each pending listener at most one load outcome.
        ArrayList<L> list = pending.remove(placementID);
        // The empty list makes the dispatcher loops run zero times when a load result arrives for
        // a placement with no queued fetch.
        return list != null ? list : new ArrayList<L>();
    }

    /**
     * The list of listeners waiting on a placement, made on the first fetch.
     */
    private static <L> ArrayList<L> pendingFor(HashMap<String, ArrayList<L>> pending, String placementID) {
        // Two fetches on the same placement made before its load result share this list, so the
        // next load callback answers both.
        ArrayList<L> list = pending.get(placementID);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(placementID, list);
        }
        return list;
    }

    /**
     * Set on the shared rewarded instance; forwards each callback to the listeners of its placement.
     */
    private static final WindRewardedVideoAdListener sRewardDispatcher = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdLoadSuccess(String placementID) {
            // Each queued listener is put in the shown map in turn, so with two pending fetches
            // both get onVideoAdLoadSuccess but the second overwrites the first and only it
            // receives the play callbacks.
            for (WindRewardedVideoAdListener l : takePending(sPendingRewardListeners, placementID)) {
                sShownRewardListeners.put(placementID, l);
                l.onVideoAdLoadSuccess(placementID);
            }
        }

        @Override
        public void onVideoAdLoadError(WindAdError error, String placementID) {
            // Failed listeners are not recorded as shown, so a listener from an earlier successful
            // load on the placement keeps receiving play callbacks.
            for (WindRewardedVideoAdListener l : takePending(sPendingRewardListeners, placementID)) {
                l.onVideoAdLoadError(error, placementID);
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementID) {
            // Play events reach only the listener recorded at the latest load success for the
            // placement; if none was recorded they are dropped.
            WindRewardedVideoAdListener l = sShownRewardListeners.get(placementID);
            if (l != null) {
                l.onVideoAdPlayStart(placementID);
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError error, String placementID) {
            WindRewardedVideoAdListener l = sShownRewardListeners.get(placementID);
            if (l != null) {
                l.onVideoAdPlayError(error, placementID);
            }
        }

        @Override
        public void onVideoAdPlayEnd(String placementID) {
            WindRewardedVideoAdListener l = sShownRewardListeners.get(placementID);
            if (l != null) {
                l.onVideoAdPlayEnd(placementID);
            }
        }

        @Override
        public void onVideoAdClicked(String placementID) {
            WindRewardedVideoAdListener l = sShownRewardListeners.get(placementID);
            if (l != null) {
                l.onVideoAdClicked(placementID);
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo info, String placementID) {
            WindRewardedVideoAdListener l = sShownRewardListeners.get(placementID);
            if (l != null) {
                l.onVideoAdClosed(info, placementID);
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementID) {
            // Preload results are only logged here; the dispatcher does not pass them on, so the
            // per-fetch listeners' own preload methods are not reached.
            Log.d("UAD_LOG", "预加载Sigmob激励视频广告成功 " + placementID);
        }

        @Override
        public void onVideoAdPreLoadFail(String placementID) {
            Log.d("UAD_LOG", "预加载Sigmob激励视频广告失败 " + placementID);
        }
    };

    /**
     * Full-screen listeners still waiting for their load result, per placement.
     */
    private static final HashMap<String, ArrayList<WindFullScreenVideoAdListener>> sPendingFullScreenListeners = new HashMap<>();

    /**
     * The listener of the latest loaded full-screen ad per placement, which gets the play callbacks.
     */
    private static final HashMap<String, WindFullScreenVideoAdListener> sShownFullScreenListeners = new HashMap<>();

    /**
     * Set on the shared full-screen instance; forwards each callback to the listeners of its placement.
     */
    private static final WindFullScreenVideoAdListener sFullScreenDispatcher = new WindFullScreenVideoAdListener() {
        @Override
        public void onFullScreenVideoAdLoadSuccess(String placementID) {
            // Same drain as the rewarded dispatcher: every queued listener hears the success, and
            // the last one becomes the play target for the placement.
            for (WindFullScreenVideoAdListener l : takePending(sPendingFullScreenListeners, placementID)) {
                sShownFullScreenListeners.put(placementID, l);
                l.onFullScreenVideoAdLoadSuccess(placementID);
            }
        }

        @Override
        public void onFullScreenVideoAdLoadError(WindAdError error, String placementID) {
            // Failed full-screen listeners are dropped from the queue without becoming the shown
            // listener.
            for (WindFullScreenVideoAdListener l : takePending(sPendingFullScreenListeners, placementID)) {
                l.onFullScreenVideoAdLoadError(error, placementID);
            }
        }

        @Override
        public void onFullScreenVideoAdPreLoadSuccess(String placementID) {
            // Full-screen preload results are also only logged, not forwarded.
            Log.d("UAD_LOG", "预加载Sigmob全屏视频广告成功 " + placementID);
        }

        @Override
        public void onFullScreenVideoAdPreLoadFail(String placementID) {
            Log.d("UAD_LOG", "预加载Sigmob全屏视频广告数据返回失败 " + placementID);
        }

        @Override
        public void onFullScreenVideoAdPlayStart(String placementID) {
            // Play, click, error and close events go to the listener of the most recent successful
            // load for this placement, or nowhere if there is none.
            WindFullScreenVideoAdListener l = sShownFullScreenListeners.get(placementID);
            if (l != null) {
                l.onFullScreenVideoAdPlayStart(placementID);
            }
        }

        @Override
        public void onFullScreenVideoAdPlayEnd(String placementID) {
            WindFullScreenVideoAdListener l = sShownFullScreenListeners.get(placementID);
            if (l != null) {
                l.onFullScreenVideoAdPlayEnd(placementID);
            }
        }

        @Override
        public void onFullScreenVideoAdClicked(String placementID) {
            WindFullScreenVideoAdListener l = sShownFullScreenListeners.get(placementID);
            if (l != null) {
                l.onFullScreenVideoAdClicked(placementID);
            }
        }

        @Override
        public void onFullScreenVideoAdPlayError(WindAdError error, String placementID) {
            WindFullScreenVideoAdListener l = sShownFullScreenListeners.get(placementID);
            if (l != null) {
                l.onFullScreenVideoAdPlayError(error, placementID);
            }
        }

        @Override
        public void onFullScreenVideoAdClosed(String placementID) {
            WindFullScreenVideoAdListener l = sShownFullScreenListeners.get(placementID);
            if (l != null) {
                l.onFullScreenVideoAdClosed(placementID);
            }
        }
    };

    /**
     * Starts the SDK only once, and only for an appId that splits on "&" into exactly two
     * non-empty parts. For example "a&b" starts with id "a" and key "b".
     */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        if (!sInit && !TextUtils.isEmpty(appId)) {
            // 格式为 "appId&appKey"
            String[] datas = appId.split("&");
            // Only a two-part split reaches the tracker. "a&b&c" has three parts, and in "a&"
            // split drops the trailing empty part, leaving one; both return without any tracker
            // record.
            if (datas != null && datas.length == 2) {
                String APP_ID = datas[0];
                String APP_KEY = datas[1];
                // "&b" splits into an empty id and "b", so it lands here, leaves sInit false and
                // is recorded as a failed init.
                if (TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY)) {
                    Log.d("UAD_LOG", "Sigmob广告SDK初始化失败, appKey不能为空");
                } else {
                    Log.d("UAD_LOG", "Sigmob广告SDK初始化成功");
                    WindAds sdkAdapter = WindAds.sharedAds();
                    WindAdOptions windAdOptions = new WindAdOptions(APP_ID, APP_KEY);
                    sdkAdapter.startWithOptions(context, windAdOptions);
                    sdkAdapter.setDebugEnable(isDebug);
                    sInit = true;
                }

                // Records 1 when the SDK started and 0 when the id or key was empty; a call after
                // a success never gets here because of the sInit check.
                UnionAdTracker.init("smb", sInit ? 1 : 0, "");
            }
        }
    }

    /**
     * Loads one rewarded ad, and the result arrives later through sRewardDispatcher to the
     * listener queued below. On success that listener builds an AdInfo from the slot, reports to
     * the trackers and passes the UnionRewardAdImpl to listener.onLoad. On failure the backup list
     * is tried first unless it has already reported an error, and only otherwise does the caller
     * get onError.
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String fetchSource, final boolean isPreload) {
        // With no slot or before init, the caller always gets 60001, while the tracker records
        // 60001 if init succeeded or 60006 if not, using slot id 0 when the slot is null.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60001, "请求Sigmob激励视频广告错误");
            }

            if (isPreload) {
                // Preload failures go to PreUnionAdTracker, apart from requests made for immediate
                // use.
                PreUnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "smb",
                        (sInit ? 60001 : 60006), "");
            } else {
                UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "smb",
                        (sInit ? 60001 : 60006), "");
            }

            Log.e("UAD_LOG", "请求Sigmob激励视频广告错误 60001");
            return;
        }

        // The real slot is recorded only after the guard has passed, so rejected fetches never
        // reach it.
        UnionAdTracker.realSlot(unionAdSlot, "smb");

        // The instance is shared; each fetch's listener is queued by placement behind one dispatcher.
        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();

        // The placement id this request reports is the key the listener is queued under and that
        // the dispatcher matches callbacks against.
        WindRewardAdRequest request = new WindRewardAdRequest(unionAdSlot.getUnitId(), null,
                null);

        // The wrapper holds the shared instance and this request, the two inputs that
        // showRewardVideoAd takes to check readiness and play.
        final UnionRewardAdImpl unionRewardAd = new UnionRewardAdImpl(windRewardedVideoAd, request, "smb");

        // The listener is queued before loadAd starts, so it is already waiting when the
        // dispatcher drains the queue on the load result.
        pendingFor(sPendingRewardListeners, request.getPlacementId()).add(new WindRewardedVideoAdListener() {
            private boolean downloadStarted;
            // Stays null until load success; every later tracker call for this ad reuses it.
            private AdInfo adInfo = null;

            // 广告缓存数据返回
            @Override
            public void onVideoAdLoadSuccess(String placementID) {
                // The AdInfo takes the slot's ids, app and web info, cpm, waterfall fields and
                // valid time, tagged "smb" with the caller's fetchSource.
                adInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
                adInfo.setSource("smb");
                adInfo.setOrigin(fetchSource);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setCpm(unionAdSlot.getCpm());
                adInfo.setWf_switch(unionAdSlot.getWf_switch());
                adInfo.setWf_sort(unionAdSlot.getWf_sort());
                adInfo.setValid_time(unionAdSlot.getValid_time());
                unionRewardAd.setAdInfo(adInfo);
                UnionAdTracker.fill(adInfo);

                // A preload records fill only; show is tracked just for requests made for
                // immediate use.
                if (!isPreload) {
                    UnionAdTracker.show(adInfo);
                }

                if (listener != null) {
                    listener.onLoad(unionRewardAd);
                }
                Log.d("UAD_LOG", "请求Sigmob激励视频广告成功 " + placementID);
            }

            // 广告展示回调
            @Override
            public void onVideoAdPlayStart(String placementID) {
                // The cache time is copied only once load success has created adInfo.
                if (adInfo != null) {
                    unionRewardAd.getAdInfo().setCache_time(unionRewardAd.getCacheTime());
                }
                // 记录暴光时间
                exposureTime = System.currentTimeMillis();

                // The interaction listener may be unset, so it is checked before each call.
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
                UnionAdTracker.impress(adInfo);
            }

            // 广告展示失败回调
            @Override
            public void onVideoAdPlayError(WindAdError error, String placementID) {
                // Play failures are tracked as 60009, apart from load failures (60007), and always
                // through UnionAdTracker, even for a preload.
                UnionAdTracker.error(unionAdSlot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());

                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoError();
                }

                Log.e("UAD_LOG", "播放Sigmob激励视频广告失败 " + error.getErrorCode() + " : " + error.getMessage());
            }

            // 广告播放结束回调
            @Override
            public void onVideoAdPlayEnd(String placementID) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.complete(adInfo);
            }

            // 广告点击回调
            @Override
            public void onVideoAdClicked(String placementID) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(adInfo);
            }

            //广告关闭回调
            @Override
            public void onVideoAdClosed(WindRewardInfo info, String placementID) {
                // The reward is verified and tracked only when the SDK reports the video complete;
                // close and exposure are tracked either way.
                if (info.isComplete()) {
                    // 奖励有效，正常下发奖励
                    if (unionRewardAd.getAdInteractionListener() != null) {
                        unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    UnionAdTracker.reward(adInfo);
                }

                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(adInfo);
                UnionAdTracker.exposure(adInfo, (System.currentTimeMillis() - exposureTime));
            }

            // 广告加载失败回调
            @Override
            public void onVideoAdLoadError(WindAdError error, String placementID) {
                // A backup list that has not yet reported an error takes the failure so the next
                // source can be tried; otherwise the caller hears the SDK's own code and message.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("smb");
                } else {
                    if (listener != null) {
                        listener.onError(error.getErrorCode(), error.getMessage());
                    }
                }

                // The detail recorded is "code:message" from the SDK error under 60007.
                if (isPreload) {
                    PreUnionAdTracker.error(unionAdSlot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                } else {
                    UnionAdTracker.error(unionAdSlot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                }
                Log.e("UAD_LOG", "请求Sigmob激励视频广告失败 " + error.getErrorCode() + " : " + error.getMessage());
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementID) {
                Log.d("UAD_LOG", "预加载Sigmob激励视频广告成功 " + placementID);
            }

            @Override
            public void onVideoAdPreLoadFail(String placementID) {
                Log.d("UAD_LOG", "预加载Sigmob激励视频广告失败 " + placementID);
            }
        });
        // Every fetch sets the same static dispatcher, so repeated fetches leave that single
        // listener on the shared instance.
        windRewardedVideoAd.setWindRewardedVideoAdListener(sRewardDispatcher);
        // Loads with whatever activity UnionActivityUtils currently holds.
        windRewardedVideoAd.loadAd(UnionActivityUtils.getInstance().getCurrentActivity(), request);

    }

    /**
     * Same flow as fetchRewardAd but over the shared full-screen instance, its own pending and
     * shown maps and sFullScreenDispatcher; the main difference is on close, where reward and
     * completion are always reported.
     */
    public static void fetchFullScreenAd(final UnionAdSlot unionAdSlot,
                                         final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                         final BackupListener backupListener, final String fetchSource, final boolean isPreload) {
        // The early-failure codes match the rewarded fetch: 60001 to the caller, 60001 or 60006 to
        // the tracker.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60001, "请求Sigmob全屏视频广告错误");
            }

            if (isPreload) {
                PreUnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "smb",
                        (sInit ? 60001 : 60006), "");
            } else {
                UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "smb",
                        (sInit ? 60001 : 60006), "");
            }

            Log.e("UAD_LOG", "请求Sigmob全屏视频广告错误 60001");
            return;
        }

        UnionAdTracker.realSlot(unionAdSlot, "smb");

        // The instance is shared; each fetch's listener is queued by placement behind one dispatcher.
        WindFullScreenVideoAd windFullscreenAd = WindFullScreenVideoAd.sharedInstance();

        WindFullScreenAdRequest request = new WindFullScreenAdRequest(unionAdSlot.getUnitId(), null,
                null);

        final UnionFullScreenAdImpl unionFullScreenAd = new UnionFullScreenAdImpl(windFullscreenAd, request, "smb");

        // Queued by placement before the load starts, like the rewarded listener.
        pendingFor(sPendingFullScreenListeners, request.getPlacementId()).add(new WindFullScreenVideoAdListener() {
            private boolean downloadStarted;
            private AdInfo adInfo = null;

            //广告数据加载成功回调
            @Override
            public void onFullScreenVideoAdLoadSuccess(String s) {
                adInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
                adInfo.setSource("smb");
                adInfo.setOrigin(fetchSource);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setCpm(unionAdSlot.getCpm());
                adInfo.setWf_switch(unionAdSlot.getWf_switch());
                adInfo.setWf_sort(unionAdSlot.getWf_sort());
                adInfo.setValid_time(unionAdSlot.getValid_time());
                unionFullScreenAd.setAdInfo(adInfo);
                UnionAdTracker.fill(adInfo);

                // Preloads record fill only, skipping show.
                if (!isPreload) {
                    UnionAdTracker.show(adInfo);
                }

                if (listener != null) {
                    listener.onLoad(unionFullScreenAd);
                }
                Log.d("UAD_LOG", "请求Sigmob激励视频广告成功 " + s);
            }

            //广告播放数据成功回调
            @Override
            public void onFullScreenVideoAdPreLoadSuccess(String s) {
                Log.d("UAD_LOG", "预加载Sigmob全屏视频广告成功 " + s);
            }

            @Override
            public void onFullScreenVideoAdPreLoadFail(String s) {
                Log.d("UAD_LOG", "预加载Sigmob全屏视频广告数据返回失败 " + s);
            }

            //广告展示回调
            @Override
            public void onFullScreenVideoAdPlayStart(String placementID) {
                // The cache time is copied only after load success has set adInfo.
                if (adInfo != null) {
                    unionFullScreenAd.getAdInfo().setCache_time(unionFullScreenAd.getCacheTime());
                }
                // 记录暴光时间
                exposureTime = System.currentTimeMillis();

                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onAdShow();
                }
                UnionAdTracker.impress(adInfo);
            }

            //广告加载失败回调
            @Override
            public void onFullScreenVideoAdLoadError(WindAdError windAdError, String s) {
                // The backup list takes the failure first unless it has already reported an error;
                // otherwise the caller's listener gets the SDK code and message.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("smb");
                } else {
                    if (listener != null) {
                        listener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                }
                if (isPreload) {
                    PreUnionAdTracker.error(unionAdSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } else {
                    UnionAdTracker.error(unionAdSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                Log.e("UAD_LOG", "请求Sigmob激励视频广告失败 " + windAdError.getErrorCode() + " : " + windAdError.getMessage());
            }

            //广告视频播放成功回调
            @Override
            public void onFullScreenVideoAdPlayEnd(String placementID) {
            }

            //广告点击回调
            @Override
            public void onFullScreenVideoAdClicked(String placementID) {
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(adInfo);
            }

            //广告视频播放前失败回调
            @Override
            public void onFullScreenVideoAdPlayError(WindAdError windAdError, String s) {
                // Play failures are tracked as 60009 whether or not the ad was preloaded.
                UnionAdTracker.error(unionAdSlot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());

                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onVideoError();
                }
                Log.e("UAD_LOG", "播放Sigmob激励视频广告失败 " + windAdError.getErrorCode() + " : " + windAdError.getMessage());
            }

            //广告视频播放关闭回调
            @Override
            public void onFullScreenVideoAdClosed(String s) {
                // Completion is reported here, since the play-end handler is empty. The reward is
                // verified and tracked on every close, because this callback carries no completion
                // flag.
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    unionFullScreenAd.getAdInteractionListener().onVideoComplete();
                    unionFullScreenAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.reward(adInfo);
                UnionAdTracker.complete(adInfo);
                UnionAdTracker.close(adInfo);
                // The duration runs from the most recent play start of either ad kind to now.
                UnionAdTracker.exposure(adInfo, (System.currentTimeMillis() - exposureTime));
            }
        });
        // The same static dispatcher is set on each fetch, so the shared instance keeps one
        // listener.
        windFullscreenAd.setWindFullScreenVideoAdListener(sFullScreenDispatcher);


        // 只加载广告，不展示
        windFullscreenAd.loadAd(UnionActivityUtils.getInstance().getCurrentActivity(), request);
    }

    /**
     * Shared by all rewarded and full-screen listeners: each play start overwrites it, and each
     * close measures its exposure from the latest value.
     */
    private static long exposureTime = 0;


    /**
     * 显示全屏视频广告
     */
    public static void showFullScreenVideoAd(WindFullScreenVideoAd ad, WindFullScreenAdRequest windFullScreenAdRequest, Activity activity) {
        // Plays only when the SDK reports the request's placement ready. A null ad, a null request
        // or an unready placement is recorded through noShowRewardVideoAd with a null first
        // argument.
        if (ad != null && windFullScreenAdRequest != null && ad.isReady(windFullScreenAdRequest.getPlacementId())) {
            ad.show(activity, windFullScreenAdRequest);
        } else {
            UnionAdTracker.noShowRewardVideoAd(null, "smb");
        }
    }

    public static void showRewardVideoAd(WindRewardedVideoAd ad, WindRewardAdRequest windRewardAdRequest, Activity activity) {
        // Same readiness check as the full-screen show, for rewarded ads.
        if (ad != null && windRewardAdRequest != null && ad.isReady(windRewardAdRequest.getPlacementId())) {
            ad.show(activity, windRewardAdRequest);
        } else {
            UnionAdTracker.noShowRewardVideoAd(null, "smb");
        }
    }

    /**
     * Created lazily on the first registration and keyed by name. As a WeakHashMap, an entry can
     * vanish once its name string is no longer reachable elsewhere.
     */
    private static WeakHashMap<String, AdInfo> installedApks;

    // 监听安装完成
    public static void registerInstallingApp(String name, AdInfo adInfo) {
        // An empty name or a null adInfo is ignored and does not create the map.
        if (TextUtils.isEmpty(name) || adInfo == null) {
            return;
        }
        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }
        Log.d("UAD_LOG", "添加进GDT安装监听队列 " + name);
        installedApks.put(name, adInfo);
    }

}
