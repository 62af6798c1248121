/*
 * Connects the union ad layer to TTAdSdk. A single successful initSdk call sets a static flag, and
 * each guarded public fetch method refuses to run until that flag is set. Each fetch turns a
 * UnionAdSlot into an SDK AdSlot, records the request with UnionAdTracker.realSlot and loads
 * through an ad loader built on the current activity. In the SDK callback, each returned ad gets
 * an AdInfo copied from the slot, is wrapped in a Union*Impl and is normally passed to the
 * caller's listener. Failures, empty results, fills and shows go to UnionAdTracker, or to
 * PreUnionAdTracker for errors when isBuff is set. A separate static map links package names of
 * installing ads to their AdInfo, so installFinish can report each install once.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionBannerAdImpl;
import com.lannevel.union.sdk.model.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

public class TTHelper {

    /**
     * Set only after TTAdSdk.init returns without throwing. It blocks repeat initialisation and
     * gates fetchDrawVideoAd, fetchFeedAd, fetchSplashAd, fetchRewardAd and fetchFullScreenAd. It
     * is a plain static field with no synchronisation.
     */
    private static boolean sInit = false;

    /**
     * Maps a package name to the AdInfo of the ad that started its install. The map is created
     * lazily on the first registration and stays null until then, which installFinish checks for.
     */
    private static HashMap<String, AdInfo> installedApks;

    /**
     * Succeeds at most once. An empty appId or an earlier success returns at once without tracking
     * anything. On failure sInit stays false, so a later call tries initialisation again.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        if (TextUtils.isEmpty(appId) || sInit) return;
        try {
            // Only the app label and the debug flag come from the caller. The label comes from
            // getAppName and is "" when it cannot be read; every other builder value is fixed here
            // for all apps.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .appName(getAppName(context))
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(debug)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build());
            // Success is reported to the tracker as status 1 with an empty message. The catch
            // below reports 0 with the exception message, or "" when the exception has none.
            sInit = true;
            UnionAdTracker.init("tt", 1, "");
            Log.d("UAD_LOG", "头条SDK初始化成功");
        } catch (Exception e) {
            UnionAdTracker.init("tt", 0, e.getMessage() == null ? "" : e.getMessage());
            Log.e("UAD_LOG", "头条SDK初始化失败");
            e.printStackTrace();
        }
    }

    /**
     * Entry point for draw video ads: it checks the slot and init state, then dispatches on slot
     * type. Results reach the caller through the listener or through adVideoList, never both; when
     * a listener is present, adVideoList is ignored.
     */
    public static void fetchDrawVideoAd(final UnionAdSlot unionAdSlot,
                                        final List<UnionDrawVideoAd> adVideoList,
                                        final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                        final String origin) {
        // The listener always receives 60006. The tracker receives 60001 when sInit is true, which
        // means the slot was null, and 60006 when the SDK is not initialised. A null slot is
        // tracked with slot id 0.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求TT视频流广告错误 60006");
            return;
        }
        Log.d("UAD_LOG", "请求TT视频流广告 adCount = " + unionAdSlot.getAdCount());
        // Slot type 1 goes to fetchNativeDrawVideoAd, which uses loadDrawFeedAd. Any other value,
        // including 0, goes to fetchExpressDrawVideoAd.
        if (unionAdSlot.getSlotType() == 1) {
            fetchNativeDrawVideoAd(unionAdSlot, adVideoList, listener, origin);
        } else {
            fetchExpressDrawVideoAd(unionAdSlot, adVideoList, listener, origin);
        }
    }

    private static void fetchNativeDrawVideoAd(final UnionAdSlot unionAdSlot,
                                        final List<UnionDrawVideoAd> adVideoList,
                                        final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                        final String origin) {
        // Requests the slot's ad count with a fixed 1080x1920 accepted image size. The slot's
        // express dimensions are not used on this path.
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(unionAdSlot.getUnitId())
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setAdCount(unionAdSlot.getAdCount())
            .build();
        // Recorded before the asynchronous load starts, so every request handed to the SDK has a
        // realSlot entry whatever the outcome.
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        // The loader is built on the activity that UnionActivityUtils currently reports. The
        // outcome arrives later in exactly one of the two callbacks below.
        TTAdSdk.getAdManager()
            .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
            .loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                    // SDK failures are tracked as 60007, with the detail string formatted
                    // "code:message"; for example, code 7 with message "x" becomes "7:x".
                    UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    Log.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + message);
                }

                @Override
                public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                    // A null list and an empty list are handled the same way: the listener gets
                    // -1, the tracker gets 60008 and nothing is wrapped.
                    if (ads == null || ads.isEmpty()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                        }
                        UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        Log.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                        return;
                    }
                    // A fresh list for the listener, kept separate from adVideoList so that a
                    // caller-supplied list is appended to only when there is no listener.
                    List<UnionDrawVideoAd> list = new ArrayList<>();
                    for (int i = 0; i < ads.size(); ++i) {
                        // Each ad gets its own AdInfo built from the slot id, unit id and SDK ad,
                        // then takes origin, app info and web info from the slot.
                        AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ads.get(i));
                        info.setOrigin(origin);
                        info.setAppInfo(unionAdSlot.getAppInfo());
                        info.setWebInfo(unionAdSlot.getWebInfo());
                        UnionDrawVideoAdImpl union = new UnionDrawVideoAdImpl(ads.get(i), info);
                        if (listener != null) {
                            list.add(union);
                        } else if (adVideoList != null) {
                            adVideoList.add(union);
                        }
                        // Draw video ads are tracked as both filled and shown at load time, one
                        // pair per returned ad. The feed and banner loads below track only the
                        // fill.
                        UnionAdTracker.fill(info);
                        UnionAdTracker.show(info);
                        Log.d("UAD_LOG", "请求TT视频流自渲染广告成功 " + union.toString());
                    }
                    // Called once per load with every wrapped ad; for example, a three-ad response
                    // produces one onLoad with a three-element list.
                    if (listener != null) {
                        listener.onLoad(list);
                    }
                }
            });
    }

    /**
     * Template variant of the draw video load, with the same delivery rules as the native path. It
     * requests a fixed express size and also copies the slot's express width and height into each
     * AdInfo.
     */
    private static void fetchExpressDrawVideoAd(final UnionAdSlot unionAdSlot,
                                               final List<UnionDrawVideoAd> adVideoList,
                                               final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                               final String origin) {
        // The express size sent to the SDK is always 1080x1920, whatever the slot holds, while
        // each AdInfo records the slot's own express dimensions.
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(unionAdSlot.getUnitId())
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setExpressViewAcceptedSize(1080, 1920)
            .setAdCount(unionAdSlot.getAdCount())
            .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager()
            .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
            .loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                    UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    Log.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + message);
                }
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.isEmpty()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT视频流模版广告无返回数据");
                        }
                        UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        Log.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                    } else {
                        List<UnionDrawVideoAd> list = new ArrayList<>();
                        for (int i = 0; i < ads.size(); ++i) {
                            // This AdInfo.parse overload takes an extra int. The draw template
                            // path passes 3, while the feed and banner template paths pass 0.
                            AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, ads.get(i));
                            info.setOrigin(origin);
                            info.setAppInfo(unionAdSlot.getAppInfo());
                            info.setWebInfo(unionAdSlot.getWebInfo());
                            info.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                            info.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                            UnionDrawVideoAdImpl union = new UnionDrawVideoAdImpl(ads.get(i), info);
                            if (listener != null) {
                                list.add(union);
                            } else if (adVideoList != null) {
                                adVideoList.add(union);
                            }
                            UnionAdTracker.fill(info);
                            UnionAdTracker.show(info);
                            Log.d("UAD_LOG", "请求TT视频流模版广告成功 " + union.toString());
                        }
                        if (listener != null) {
                            listener.onLoad(list);
                        }
                    }
                }
            });
    }

    /**
     * Uses the same guard and slot-type dispatch as fetchDrawVideoAd, but results go only to the
     * listener. With a null listener, the ads are still wrapped and tracked as filled, then kept
     * nowhere.
     */
    public static void fetchFeedAd(final UnionAdSlot unionAdSlot,
                                   final UnionFeedAd.UnionFeedAdListener listener,
                                   final String origin) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求TT信息流广告错误 60006");
            return;
        }
        Log.d("UAD_LOG", "请求TT信息流广告 adCount = " + unionAdSlot.getAdCount());
        Log.d("UAD_LOG", "请求TT信息流广告 unitId = " + unionAdSlot.getUnitId());
        if (unionAdSlot.getSlotType() == 1) {
            fetchNativeFeedAd(unionAdSlot, listener, origin);
        } else {
            fetchExpressFeedAd(unionAdSlot, listener, origin);
        }
    }

    private static void fetchNativeFeedAd(final UnionAdSlot unionAdSlot,
                                   final UnionFeedAd.UnionFeedAdListener listener,
                                   final String origin) {
        // Native feed asks for a fixed 640x320 image size and the slot's ad count, with no express
        // size.
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(unionAdSlot.getUnitId())
            .setSupportDeepLink(true)
            .setImageAcceptedSize(640, 320)
            .setAdCount(unionAdSlot.getAdCount())
            .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager()
            .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
            .loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                    UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    Log.e("UAD_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + message);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                        }
                        UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        Log.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> list = new ArrayList<>();
                    for (int i = 0; i < ads.size(); ++i) {
                        AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ads.get(i));
                        info.setOrigin(origin);
                        info.setAppInfo(unionAdSlot.getAppInfo());
                        info.setWebInfo(unionAdSlot.getWebInfo());
                        // Feed AdInfo also carries the slot's template and express size, even on
                        // this native path where no express size was sent to the SDK.
                        info.setTemplate(unionAdSlot.getTemplate());
                        info.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        info.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        UnionFeedAdImpl union = new UnionFeedAdImpl(ads.get(i), info);
                        if (listener != null) {
                            list.add(union);
                        }
                        // Only the fill is tracked; no show event is recorded at load for feed
                        // ads.
                        UnionAdTracker.fill(info);
                        Log.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + union.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(list);
                    }
                }
            });
    }

    private static void fetchExpressFeedAd(final UnionAdSlot unionAdSlot,
                                          final UnionFeedAd.UnionFeedAdListener listener,
                                          final String origin) {
        // A slot width of 0 means use the screen width from getScreenWidthDp on the tool's
        // context; for example, 1080 px at density 3 gives 360.5. Any other width is sent
        // unchanged, and the height is always sent exactly as the slot gives it.
        float width = unionAdSlot.getExpressViewWidth() == 0 ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(unionAdSlot.getUnitId())
            .setSupportDeepLink(true)
            .setAdCount(unionAdSlot.getAdCount())
            .setExpressViewAcceptedSize(width, unionAdSlot.getExpressViewHeight())
            .setImageAcceptedSize(640, 320)
            .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager()
            .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
            .loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                    UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    Log.e("UAD_LOG", "请求TT信息流模版广告失败 " + code + " : " + message);
                }
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT信息流模版广告无返回数据");
                        }
                        UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        Log.e("UAD_LOG", "请求TT信息流模版广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> list = new ArrayList<>();
                    for (int i = 0; i < ads.size(); ++i) {
                        // Template feed ads pass 0 as the extra parse argument, the same as
                        // banners.
                        AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ads.get(i));
                        info.setOrigin(origin);
                        info.setAppInfo(unionAdSlot.getAppInfo());
                        info.setWebInfo(unionAdSlot.getWebInfo());
                        info.setTemplate(unionAdSlot.getTemplate());
                        // AdInfo stores the slot's raw width, so when the request fell back to the
                        // screen width this field still holds 0.
                        info.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        info.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        UnionFeedAdImpl union = new UnionFeedAdImpl(ads.get(i), info);
                        if (listener != null) {
                            list.add(union);
                        }
                        UnionAdTracker.fill(info);
                        Log.d("UAD_LOG", "请求TT信息流模版广告成功 " + union.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(list);
                    }
                }
            });
    }

    /**
     * Banner load through loadBannerExpressAd, with the same zero-width fallback as template
     * feeds. The slot is dereferenced at once and sInit is not checked, so callers need a non-null
     * slot and an initialised SDK.
     */
    public static void fetchExpressBannerAd(final UnionAdSlot unionAdSlot,
                                          final UnionBannerAd.UnionBannerAdListener listener,
                                          final String origin) {
        float width = unionAdSlot.getExpressViewWidth() == 0 ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(unionAdSlot.getUnitId())
            .setSupportDeepLink(true)
            .setAdCount(unionAdSlot.getAdCount())
            .setExpressViewAcceptedSize(width, unionAdSlot.getExpressViewHeight())
            .setImageAcceptedSize(640, 320)
            .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager()
            .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
            .loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                    UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    Log.e("UAD_LOG", "请求TT banner模版广告失败 " + code + " : " + message);
                }
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty banner result gets -1 for the listener and 60008 for the
                    // tracker, as in the feed paths.
                    if (ads == null || ads.size() == 0) {
                        if (listener != null) {
                            listener.onError(-1, "请求banner模版广告无返回数据");
                        }
                        UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        Log.e("UAD_LOG", "请求TT banner模版广告无返回数据");
                        return;
                    }
                    List<UnionBannerAd> list = new ArrayList<>();
                    for (int i = 0; i < ads.size(); ++i) {
                        AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ads.get(i));
                        info.setOrigin(origin);
                        info.setAppInfo(unionAdSlot.getAppInfo());
                        info.setWebInfo(unionAdSlot.getWebInfo());
                        info.setTemplate(unionAdSlot.getTemplate());
                        info.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        info.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        UnionBannerAdImpl union = new UnionBannerAdImpl(ads.get(i), info);
                        // 设置轮播间隔时间
                        ads.get(i).setSlideIntervalTime(30 * 1000);
                        if (listener != null) {
                            list.add(union);
                        }
                        // Banners, like feeds, track only the fill at load time.
                        UnionAdTracker.fill(info);

                        Log.d("UAD_LOG", "请求TT信息流模版广告成功 " + union.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(list);
                    }
                }
            });
    }


    /**
     * Loads a single splash ad with a 1242x1863 accepted image size and no ad count, passing the
     * caller's timeout narrowed to int. Errors and timeouts reach the listener only when
     * UnionSplashAdImpl.incrementAndGet(reqCount) returns true. A loaded ad reaches the listener
     * only when UnionSplashAdImpl.getAndSetRaced(1) returns something other than 1. So static
     * state held in UnionSplashAdImpl decides whether a given outcome is forwarded.
     */
    public static void fetchSplashAd(final UnionAdSlot unionAdSlot,
                                     final UnionSplashAd.UnionSplashAdListener listener,
                                     final long timeout, final int reqCount) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT开屏广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求TT开屏广告错误60006");
            return;
        }
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(unionAdSlot.getUnitId())
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1242, 1863)
            .build();
        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        // The values are joined without separators, and the trailing boolean is true when no
        // current activity was available for the loader.
        Log.d("UAD_LOG", "tt loadSplashAd:unitId=" + adSlot.getCodeId() + "timeout=" + timeout + (UnionActivityUtils.getInstance().getCurrentActivity() == null));
        ttan.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // Failures are always tracked, even when the gate below suppresses the listener
                // call.
                UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求TT开屏广告失败 " + code + " : " + message);
                if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                    listener.onError(code, message);
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd traitInfo) {
                // A null ad is treated like an error: tracked as 60008 and sent through the same
                // incrementAndGet gate before the listener hears of it.
                if (traitInfo == null) {
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    Log.e("UAD_LOG", "请求TT开屏广告无返回数据");
                    if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                        listener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    return;
                }
                // Splash AdInfo copies cpm, wf_sort, wf_switch and the unit id from the slot.
                // Unlike the other fetch paths, no origin is set here.
                AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), traitInfo);
                info.setAppInfo(unionAdSlot.getAppInfo());
                info.setWebInfo(unionAdSlot.getWebInfo());
                info.setCpm(unionAdSlot.getCpm());
                info.setWf_sort(unionAdSlot.getWf_sort());
                info.setWf_switch(unionAdSlot.getWf_switch());
                info.setUnitId(unionAdSlot.getUnitId());
                UnionSplashAd ad = new UnionSplashAdImpl(traitInfo, info);
                // The fill is tracked before the check below, so an ad that is then dropped is
                // recorded as both filled and dropped.
                UnionAdTracker.fill(info);
                // When getAndSetRaced(1) returns 1, the ad is reported through UnionAdTracker.drop
                // and the listener receives nothing for this load.
                if (UnionSplashAdImpl.getAndSetRaced(1) != 1) {
                    if (listener != null) {
                        listener.onLoad(ad);
                    }
                    Log.d("UAD_LOG", "请求TT开屏广告成功 cpm=" + ad.getAdInfo().getCpm());
                } else {
                    UnionAdTracker.drop(info);
                    Log.d("UAD_LOG", "请求TT开屏广告丢弃 cpm=" + ad.getAdInfo().getCpm());
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                // Timeouts are not sent to UnionAdTracker; they only pass through the same gate as
                // errors.
                if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                    listener.onTimeout();
                }
                Log.e("UAD_LOG", "请求TT开屏广告超时 timeout = " + timeout);
            }

        }, (int) timeout);

    }

    /**
     * Loads a reward video. It always requests exactly one ad by overwriting the count on the
     * caller's slot. When isBuff is true, errors go to PreUnionAdTracker and no show is tracked at
     * load, while realSlot and fill still go to UnionAdTracker.
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener,
                                     final String origin, final boolean isBuff) {
        if (unionAdSlot == null || !sInit) {
           if (listener != null) {
                listener.onError(60006, "请求TT激励视频广告错误");
            }
            if (isBuff) {
                // The same 60001/60006 split as the other guards, sent to PreUnionAdTracker or
                // UnionAdTracker according to isBuff.
                PreUnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            } else {
                UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            }
            Log.e("UAD_LOG", "请求TT激励视频广告错误60006");
            return;
        }
        // This changes the caller's slot, so its ad count remains 1 after this call returns.
        unionAdSlot.setAdCount(1);
        Log.d("UAD_LOG", "请求TT激励视频广告 adCount = " + unionAdSlot.getAdCount());
        // Reward name and user id are sent empty, and the reward amount is sent as 0. A slot
        // orientation of 0 sends 2 to the SDK, and any other value sends 1.
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(unionAdSlot.getUnitId())
            .setSupportDeepLink(true)
            .setAdCount(unionAdSlot.getAdCount())
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("")
            .setRewardAmount(0)
            .setUserID("")
            .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
            .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager()
            .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
            .loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A backup listener whose isCallError() is false takes the failure through
                    // onBackupList("tt"), and the caller's listener is not told. The listener gets
                    // onError only when there is no backup listener or isCallError() is true. In
                    // both cases the error is still tracked.
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("tt");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    if (isBuff) {
                        PreUnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    } else {
                        UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    }
                    Log.e("UAD_LOG", "请求TT激励视频广告失败 " + code + " : " + message);
                }

                // Left empty: the ad is delivered from onRewardVideoAdLoad, and this callback
                // plays no part in delivery.
                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // A null ad follows the same backup-first rule as onError, with -1 for the
                    // listener and 60008 for the tracker.
                    if (ad == null) {
                        if (backupListener != null && !backupListener.isCallError()) {
                            backupListener.onBackupList("tt");
                        } else if (listener != null) {
                            listener.onError(-1, "请求TT激励视频广告无返回数据");
                        }
                        if (isBuff) {
                            PreUnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        } else {
                            UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        }
                        Log.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                        return;
                    }
                    // Reward AdInfo also copies cpm, wf_switch, wf_sort and valid_time from the
                    // slot.
                    AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                    info.setOrigin(origin);
                    info.setAppInfo(unionAdSlot.getAppInfo());
                    info.setWebInfo(unionAdSlot.getWebInfo());
                    info.setCpm(unionAdSlot.getCpm());
                    info.setWf_switch(unionAdSlot.getWf_switch());
                    info.setWf_sort(unionAdSlot.getWf_sort());
                    info.setValid_time(unionAdSlot.getValid_time());
                    UnionRewardAdImpl union = new UnionRewardAdImpl(ad, info);
                    UnionAdTracker.fill(info);
                    // A show is tracked at load only for requests without isBuff.
                    if (!isBuff) {
                        UnionAdTracker.show(info);
                    }
                    Log.d("UAD_LOG", "请求TT激励视频广告成功 " + union.toString());
                    if (listener != null) {
                        listener.onLoad(union);
                    }
                }
            });
    }


    /**
     * Follows the same flow as fetchRewardAd: one ad, the same isBuff tracker routing,
     * backup-first error handling and orientation mapping. It sends a fixed 1080x1920 express size
     * instead of the reward fields, and its log and empty-result messages include isBuff.
     */
    public static void fetchFullScreenAd(final UnionAdSlot unionAdSlot,
                                         final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                         final BackupListener backupListener,
                                         final String origin, final boolean isBuff) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            } else {
                UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            }
            Log.e("UAD_LOG", "请求TT全屏视频广告错误60006 isBuff:" + isBuff);
            return;
        }
        unionAdSlot.setAdCount(1);
        Log.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + unionAdSlot.getUnitId() + " isBuff:" + isBuff);
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(unionAdSlot.getUnitId())
            .setSupportDeepLink(true)
            .setAdCount(unionAdSlot.getAdCount())
            .setImageAcceptedSize(1080, 1920)
            .setExpressViewAcceptedSize(1080, 1920)
            .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
            .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager()
            .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
            .loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Same precedence as the reward path: an uncalled backup listener takes the
                    // failure before the caller's listener.
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("tt");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    if (isBuff) {
                        PreUnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    } else {
                        UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                    }
                    Log.e("UAD_LOG", "请求TT全屏视频广告失败 " + code + " : " + message + " isBuff:" + isBuff);
                }

                // Left empty for the same reason as onRewardVideoCached: the ad is delivered on
                // load.
                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    if (ad == null) {
                        if (backupListener != null && !backupListener.isCallError()) {
                            backupListener.onBackupList("tt");
                        } else if (listener != null) {
                            listener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + isBuff);
                        }
                        if (isBuff) {
                            PreUnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        } else {
                            UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                        }
                        Log.e("UAD_LOG", "请求TT全屏视频广告无返回数据 isBuff:" + isBuff);
                        return;
                    }
                    AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                    info.setOrigin(origin);
                    info.setAppInfo(unionAdSlot.getAppInfo());
                    info.setWebInfo(unionAdSlot.getWebInfo());
                    info.setCpm(unionAdSlot.getCpm());
                    info.setValid_time(unionAdSlot.getValid_time());
                    info.setWf_switch(unionAdSlot.getWf_switch());
                    info.setWf_sort(unionAdSlot.getWf_sort());
                    UnionFullScreenAdImpl union = new UnionFullScreenAdImpl(ad, info);
                    // The fill always goes to UnionAdTracker, even for isBuff requests; only the
                    // show below depends on isBuff.
                    UnionAdTracker.fill(info);
                    if (!isBuff) {
                        UnionAdTracker.show(info);
                    }
                    Log.d("UAD_LOG", "请求TT全屏视频广告成功 " + union.toString() + " isBuff:" + isBuff);
                    if (listener != null) {
                        listener.onLoad(union);
                    }
                }
            });
    }

    /**
     * Ignores an empty package name or a null info. Registering the same package again replaces
     * the earlier AdInfo, so only the latest one is reported on install. The map is static and
     * unsynchronised.
     */
    public static void registerInstallingApp(String pkgName, AdInfo info) {
        if (TextUtils.isEmpty(pkgName) || info == null) return;
        if (installedApks == null) {
            installedApks = new HashMap<>();
        }
        Log.d("UAD_LOG", "添加进TT安装监听队列 " + pkgName);
        installedApks.put(pkgName, info);
    }

    /**
     * Removing the entry means the install is reported at most once per registration. A package
     * that was never registered, including a null name (no null key is ever stored), reports
     * nothing.
     */
    public static void installFinish(String pkgName) {
        if (installedApks == null || installedApks.size() == 0) return;
        AdInfo remove = installedApks.remove(pkgName);
        if (remove != null) {
            Log.d("UAD_LOG", "安装TT广告事件上报 " + pkgName);
            UnionAdTracker.installed(remove);
        }
    }

    /**
     * 获取应用的名称
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            // getApplicationLabel returns a CharSequence. Both a failed cast to String and a
            // failed lookup land in the catch, which leaves the name as "".
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
            appName = "";
        }
        return appName;
    }

    /**
     * Returns the screen width in dp plus 0.5 as a float, without rounding; for example, 1080 px
     * at density 2.75 gives 392.73 + 0.5 = 393.23. A null context returns 640.0, and a density of
     * zero or less is replaced by 1 so the division stays finite.
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 640.0f;
        }
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }



}
