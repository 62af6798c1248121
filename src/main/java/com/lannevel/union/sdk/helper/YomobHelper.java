/*
 * Wraps the TGSDK ad library in static helpers for the union ad SDK. initSdk reads the app id from
 * manifest metadata and initializes once, and preloadAd asks TGSDK to load and records which dsp
 * filled. fetchRewardAd and fetchFullScreenAd check readiness, wrap a ready unit in a union ad
 * object and report each event to UnionAdTracker. All state is static and shared: sInit gates
 * fetching, sPreload blocks repeat preloads, dsp and fs_dsp carry load results into the next
 * fetch, and the backup listener saved by each fetch is later read by showRewardVideoAd. The
 * expected call order is initSdk, preloadAd, a fetch, then a show.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YomobHelper {
    /**
     * Set true by either video-loaded callback and never reset here, so after the first video load
     * preloadAd returns at once.
     */
    public static boolean sPreload;
    /**
     * Set right after TGSDK.initialize is called, before its callback reports success or failure,
     * so fetches pass the sInit check from that moment on.
     */
    public static boolean sInit;
    /**
     * Dsp name from the last reward video load; the next successful fetchRewardAd copies it into
     * its AdInfo and resets it to empty.
     */
    public static String dsp = "";
    /**
     * Same as dsp but filled by interstitial video loads and consumed by fetchFullScreenAd.
     */
    public static String fs_dsp = "";
    /**
     * Appended to fetch failure messages and reset to empty after each failure is reported.
     */
    private static String errorMessage = "";
    /**
     * Show start in epoch milliseconds; onADClose subtracts it to report how long the ad was on
     * screen. Both ad types share it, so the latest onShowSuccess wins.
     */
    private static long exposureTime;

    public static final String KEY_LIQUID_UUID = "LiquidRewardedVideoAdUuid";
    public static final String KEY_LIQUID_PAYLOAD = "LiquidRewardedVideoAdPayload";


    // Clears the reward video map held by the "liquid" ad SDK inside TGSDK, reached via reflection.
    private static void clearLiquidBackupAd() {
        TGSDK tgsdk = TGSDK.getInstance();
        // Any failure in the lookup chain, such as a missing field or method or a null object,
        // lands in the catch below and leaves the map as it was.
        try {
            Field sdkManagerField = tgsdk.getClass().getDeclaredField("g");
            sdkManagerField.setAccessible(true);
            Object sdkManager = sdkManagerField.get(tgsdk);
            // Fetches the inner SDK object registered under the name "liquid" through its public
            // getADSDK(String) method.
            Object liquidSdk = sdkManager.getClass().getMethod("getADSDK", String.class).invoke(sdkManager, "liquid");
            Field adMapField = liquidSdk.getClass().getDeclaredField("liquidRewardVideoAdMap");
            adMapField.setAccessible(true);
            ((ConcurrentHashMap) adMapField.get(liquidSdk)).clear();
            Log.d("UAD_LOG", "清空Liquid占位符 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without doing anything when the manifest has no TGSDK_APPID entry, since getMetadata
     * yields "" or null then.
     */
    public static void initSdk(final Activity activity, boolean forTest) {
        String appId = getMetadata(activity, "TGSDK_APPID");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Repeat calls after the first initialization are no-ops.
        if (!sInit) {
            TGSDK.setDebugModel(false);
            TGSDK.setSDKConfig("disableCheckPermissions", "yes");
            TGSDK.initialize(activity, new TGSDKServiceResultCallBack() {
                @Override
                public void onSuccess(Object o, Map<String, String> map) {
                    // Success is reported to the tracker as status 1 with an empty message;
                    // failure below as status 0 with the SDK's message.
                    UnionAdTracker.init("ymb", 1, "");
                    Log.d("UAD_LOG", "Yomob广告SDK初始化成功");
                }

                @Override
                public void onFailure(Object o, String s) {
                    UnionAdTracker.init("ymb", 0, s);
                    Log.e("UAD_LOG", "Yomob广告SDK初始化失败");
                }
            });
            // Consent flags are set after initialize has been called, not before it.
            TGSDK.setUserGDPRConsentStatus("yes");
            TGSDK.setIsAgeRestrictedUser("no");
            sInit = true;
        }
    }

    /**
     * Needs a current activity; it does nothing if none is tracked or if a video has already been
     * loaded.
     */
    public static void preloadAd() {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            Log.d("UAD_LOG", "UnionActivityUtils.getInstance().getCurrentActivity() = null");
            return;
        }
        if (sPreload) {
            return;
        }
        TGSDK.preloadAd(activity, new ITGPreloadListener() {
            @Override
            public void onAwardVideoLoaded(String dspName) {
                // A reward video load marks the helper preloaded and keeps the dsp name for
                // fetchRewardAd.
                Log.d("UAD_LOG", "Yomob onAwardVideoLoaded, " + dspName);
                sPreload = true;
                dsp = dspName;
            }

            @Override
            public void onInterstitialLoaded(String s) {
                // Plain interstitials only log; they set neither sPreload nor a dsp name.
                Log.d("UAD_LOG", "Yomob onInterstitialLoaded, " + s);
            }

            @Override
            public void onInterstitialVideoLoaded(String dspName) {
                // An interstitial video load also marks the helper preloaded, but stores its dsp
                // in fs_dsp for fetchFullScreenAd.
                Log.d("UAD_LOG", "Yomob onInterstitialVideoLoaded, " + dspName);
                sPreload = true;
                fs_dsp = dspName;
            }

            @Override
            public void onPreloadFailed(String s, String s1) {
                Log.d("UAD_LOG", "Yomob配置拉取失败, " + s + " : " + s1);
            }

            @Override
            public void onPreloadSuccess(String placementId) {
                Log.d("UAD_LOG", "Yomob配置拉取成功, 场景ID: " + placementId);
            }
        });
    }

    /**
     * With scene "yomob" the unit-only overloads are tried first; if that unit is not ready, or
     * for any other scene, couldShowAd and showAd are called with the scene as a second argument.
     */
    public static void showRewardVideoAd(Activity activity, String scene, AdInfo adInfo) {
        if (activity == null || adInfo == null) {
            return;
        }
        if ("yomob".equals(scene) && TGSDK.couldShowAd(adInfo.getUnitId())) {
            Log.d("UAD_LOG", "TGSDK.couldShowAd true " + scene + "  adInfo.getUnitId()=" + adInfo.getUnitId());
            TGSDK.showAd(activity, adInfo.getUnitId());
        } else if (TGSDK.couldShowAd(adInfo.getUnitId(), scene)) {
            Log.d("UAD_LOG", "TGSDK.couldShowAd true " + scene + "  adInfo.getUnitId()=" + adInfo.getUnitId());
            TGSDK.showAd(activity, adInfo.getUnitId(), scene);
        } else {
            // Nothing is ready, so the scene is turned into a short vendor code for the backup
            // listener saved by the latest fetch, unless that listener reports isCallError.
            // Example: scene "Uniplay" matches case-insensitively and sends "upy"; an unknown
            // scene sends "ymb".
            if (mBackipListener != null && !mBackipListener.isCallError()) {
                String vendor;
                if ("mobvista".equalsIgnoreCase(scene)) {
                    vendor = "mvt";
                } else if ("uniplay".equalsIgnoreCase(scene)) {
                    vendor = "upy";
                } else {
                    vendor = "ymb";
                }
                mBackipListener.onBackupList(vendor);
            }
            Log.d("UAD_LOG", "TGSDK.couldShowAd false " + scene);
        }

    }

    /**
     * Replaced by every fetch call, including with null, and read by showRewardVideoAd after the
     * fetch returns.
     */
    private static BackupListener mBackipListener;

    /**
     * Works when a slot is given and initSdk has run. If TGSDK can show the unit it builds the ad
     * wrapper, installs the event listener and hands the ad to listener.onLoad; otherwise it falls
     * back to the backup listener or reports an error.
     */
    public static void fetchFullScreenAd(final UnionAdSlot adSlot, final String scene,
                                         final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, BackupListener backupListener, String pos, boolean first) {
        mBackipListener = backupListener;
        if (adSlot != null && sInit) {
            UnionAdTracker.realSlot(adSlot, scene);
            // Maps the unit to its slot id in the SDK config, e.g. unit "u1" with slot 42 sets
            // "liquid_u1" to "42".
            TGSDK.setSDKConfig("liquid_" + adSlot.getUnitId(), String.valueOf(adSlot.getSlotId()));
            Log.d("UAD_LOG", "UnitId=" + adSlot.getUnitId());
            String source = "";
            // The reverse of the mapping in showRewardVideoAd: "mvt" becomes "mobvista" and "upy"
            // becomes "uniplay". Any other scene leaves source empty, so only the unit-only
            // readiness check applies.
            if ("mvt".equalsIgnoreCase(scene)) {
                source = "mobvista";
            } else if ("upy".equalsIgnoreCase(scene)) {
                source = "uniplay";
            }

            // && binds tighter than ||, so the ad is ready when a source exists and its
            // scene-specific check passes, or when no source exists and the unit-only check
            // passes.
            if (!TextUtils.isEmpty(source) && TGSDK.couldShowAd(adSlot.getUnitId(), source) ||
                    TextUtils.isEmpty(source) && TGSDK.couldShowAd(adSlot.getUnitId())) {
                final AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.setOrigin(pos);
                adInfo.setAppId(adSlot.getAppId());
                adInfo.setSource(scene);
                adInfo.setDsp(fs_dsp);
                // Cleared after copying so one preload result is attached to only one fetched ad.
                fs_dsp = "";
                final UnionFullScreenAdImpl unionFullScreenAd = new UnionFullScreenAdImpl(adInfo, scene);

                // The listener is installed globally on TGSDK, so each successful fetch sends
                // later TGSDK ad events to this newest wrapper and AdInfo.
                TGSDK.setADListener(new ITGADListener() {
                    @Override
                    public void onADClick(String placementId, String source) {
                        if (unionFullScreenAd.getAdInteractionListener() != null) {
                            unionFullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        UnionAdTracker.click(adInfo);
                    }

                    @Override
                    public void onShowFailed(String placementId, String source, String error) {
                        if (unionFullScreenAd.getAdInteractionListener() != null) {
                            unionFullScreenAd.getAdInteractionListener().onVideoError();
                        }
                    }

                    @Override
                    public void onShowSuccess(String placementId, String source) {
                        exposureTime = System.currentTimeMillis();
                        if (unionFullScreenAd.getAdInteractionListener() != null) {
                            unionFullScreenAd.getAdInteractionListener().onAdShow();
                        }
                        UnionAdTracker.impress(adInfo);
                    }

                    @Override
                    public void onADClose(String placementId, String source, boolean isFinished) {
                        // The reward is reported as verified with amount 0 on every close;
                        // isFinished is not consulted.
                        if (unionFullScreenAd.getAdInteractionListener() != null) {
                            unionFullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                            unionFullScreenAd.getAdInteractionListener().onVideoComplete();
                            unionFullScreenAd.getAdInteractionListener().onAdClose();
                        }
                        UnionAdTracker.complete(adInfo);
                        UnionAdTracker.close(adInfo);
                        // Display duration in milliseconds, measured from the latest
                        // onShowSuccess.
                        UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    }
                });
                UnionAdTracker.fill(adInfo);
                // Full-screen ads record a show event only when first is false, whereas
                // fetchRewardAd records it every time.
                if (!first) {
                    UnionAdTracker.show(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(unionFullScreenAd);
                }
                Log.d("UAD_LOG", "请求" + scene + "插屏视频广告成功 " + "dsp = " + adInfo.getDsp());
            } else {
                // A usable backup listener takes priority and the caller's listener then gets no
                // error; the tracker records 60007 in both cases.
                if (mBackipListener != null && !mBackipListener.isCallError()) {
                    mBackipListener.onBackupList(scene);
                } else {
                    if (listener != null) {
                        listener.onError(60007, "请求" + scene + "插屏视频广告失败 " + errorMessage);
                    }
                }

                UnionAdTracker.error(adSlot.getSlotId(), scene, 60007, errorMessage);
                Log.d("UAD_LOG", "请求" + scene + "插屏视频广告失败 " + errorMessage);
                errorMessage = "";
            }
        } else {
            // The caller always receives 60001. The tracker gets 60001 when sInit is true, meaning
            // the slot was null, and 60006 when the SDK was not initialized; the log line always
            // prints 60006.
            int error = 60006;
            int errorSlotId = 60001;
            if (listener != null) {
                listener.onError(errorSlotId, "请求" + scene + "插屏视频广告错误");
            }
            // A null slot is tracked with slot id 0.
            long slotId = adSlot == null ? 0 : adSlot.getSlotId();
            UnionAdTracker.error(slotId, scene, sInit ? errorSlotId : error, "");
            Log.e("UAD_LOG", "请求" + scene + "插屏视频广告错误 " + error);
        }
    }

    /**
     * Follows the same path as fetchFullScreenAd but uses the reward dsp, records a reward event
     * on close and always tracks the show.
     */
    public static void fetchRewardAd(final UnionAdSlot adSlot, final String scene,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener listener, BackupListener backupListener, String pos, boolean first) {
        mBackipListener = backupListener;
        if (adSlot != null && sInit) {
            UnionAdTracker.realSlot(adSlot, scene);

            TGSDK.setSDKConfig("liquid_" + adSlot.getUnitId(), String.valueOf(adSlot.getSlotId()));
            Log.d("UAD_LOG", "UnitId=" + adSlot.getUnitId());
            String source = "";
            if ("mvt".equalsIgnoreCase(scene)) {
                source = "mobvista";
            } else if ("upy".equalsIgnoreCase(scene)) {
                source = "uniplay";
            }
            if (!TextUtils.isEmpty(source) && TGSDK.couldShowAd(adSlot.getUnitId(), source) ||
                    TextUtils.isEmpty(source) && TGSDK.couldShowAd(adSlot.getUnitId())) {
                final AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.setOrigin(pos);
                adInfo.setAppId(adSlot.getAppId());
                adInfo.setSource(scene);
                adInfo.setDsp(dsp);
                // Cleared after copying so a second fetch without a new load gets an empty dsp.
                dsp = "";
                final UnionRewardVideoAd unionRewardVideoAd = new UnionRewardAdImpl(adInfo, scene);

                TGSDK.setADListener(new ITGADListener() {
                    @Override
                    public void onADClick(String placementId, String source) {
                        if (unionRewardVideoAd.getAdInteractionListener() != null) {
                            unionRewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        UnionAdTracker.click(adInfo);
                    }

                    @Override
                    public void onShowFailed(String placementId, String source, String error) {
                        if (unionRewardVideoAd.getAdInteractionListener() != null) {
                            unionRewardVideoAd.getAdInteractionListener().onVideoError();
                        }
                    }

                    @Override
                    public void onShowSuccess(String placementId, String source) {
                        exposureTime = System.currentTimeMillis();
                        if (unionRewardVideoAd.getAdInteractionListener() != null) {
                            unionRewardVideoAd.getAdInteractionListener().onAdShow();
                        }
                        UnionAdTracker.impress(adInfo);
                    }

                    @Override
                    public void onADClose(String placementId, String source, boolean isFinished) {
                        if (unionRewardVideoAd.getAdInteractionListener() != null) {
                            unionRewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                            unionRewardVideoAd.getAdInteractionListener().onVideoComplete();
                            unionRewardVideoAd.getAdInteractionListener().onAdClose();
                        }
                        // Reward is tracked before complete and close on every close, whether or
                        // not the video finished.
                        UnionAdTracker.reward(adInfo);
                        UnionAdTracker.complete(adInfo);
                        UnionAdTracker.close(adInfo);
                        UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    }
                });
                UnionAdTracker.fill(adInfo);
                UnionAdTracker.show(adInfo);
                if (listener != null) {
                    listener.onLoad(unionRewardVideoAd);
                }
                Log.d("UAD_LOG", "请求" + scene + "激励视频广告成功 " + "dsp = " + adInfo.getDsp());
            } else {
                // Same fallback order as the full-screen path: a backup listener that has not hit
                // isCallError comes first, and only otherwise does the caller get 60007.
                if (mBackipListener != null && !mBackipListener.isCallError()) {
                    mBackipListener.onBackupList(scene);
                } else {
                    if (listener != null) {
                        listener.onError(60007, "请求" + scene + "激励视频广告失败 " + errorMessage);
                    }
                }

                UnionAdTracker.error(adSlot.getSlotId(), scene, 60007, errorMessage);
                Log.d("UAD_LOG", "请求" + scene + "激励视频广告失败 " + errorMessage);
                errorMessage = "";
            }
        } else {
            // Same codes as the full-screen path: 60001 to the caller, and 60001 or 60006 to the
            // tracker depending on sInit.
            int error = 60006;
            int errorSlotId = 60001;
            if (listener != null) {
                listener.onError(errorSlotId, "请求" + scene + "激励视频广告错误");
            }
            long slotId = adSlot == null ? 0 : adSlot.getSlotId();
            UnionAdTracker.error(slotId, scene, sInit ? errorSlotId : error, "");
            Log.e("UAD_LOG", "请求" + scene + "激励视频广告错误 " + error);
        }
    }


    /**
     * Returns "" when the package is not found or has no metadata, and null when the metadata
     * lacks the key, because Bundle.getString returns null for missing keys. Callers should treat
     * both as absent, as initSdk does with TextUtils.isEmpty.
     */
    private static String getMetadata(Context context, String key) {
        String value = "";
        try {
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}
