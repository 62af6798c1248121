/*
 * Builds one flat AdInfo record from ad objects returned by several third-party ad SDKs, and then
 * serves as a plain data holder with getters and setters. Each static parse overload creates an
 * AdInfo with a fresh UUID and stamps a source tag and a scene number. It then follows a chain of
 * private fields by reflection to reach either a JSONObject, which goes to parseGDTInfo or
 * parseSSPInfo, or an internal model object, which goes to parseTTInfo or is read directly.
 * Reflection failures are caught and logged inside each overload, so the fields filled before the
 * failure are kept, along with any values read afterwards through public SDK getters. Every
 * overload ends by logging toString, which serializes a subset of the fields as JSON.
 */
package com.lannevel.union.sdk.model;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ad metadata. The parse methods read it from each ad SDK's obfuscated internal fields via reflection.
 */
public class AdInfo {

    /**
     * Reads an UnifiedInterstitialAD by following four private fields down to a JSONObject, which
     * parseGDTInfo maps onto the record; scene is fixed at 3. The null check sits inside the try,
     * so a null ad returns a record holding only slotId, unitId, uuid, source and scene.
     */
    public static AdInfo parse(long slotId, String unitId, UnifiedInterstitialAD ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("gdt");
        adInfo.setScene(3);
        try {
            if (ad != null) {
                // Each hop calls getDeclaredField on the runtime class of the current object, so
                // the name must match that exact class. A wrong name throws NoSuchFieldException,
                // and a null intermediate value throws NullPointerException on getClass; the catch
                // below handles both.
                Field field = ad.getClass().getDeclaredField("a");
                // setAccessible(true) must come before get because these fields are not public;
                // without it, get throws IllegalAccessException.
                field.setAccessible(true);
                Object o = field.get(ad);
                field = o.getClass().getDeclaredField("a");
                field.setAccessible(true);
                o = field.get(o);
                field = o.getClass().getDeclaredField("c");
                field.setAccessible(true);
                o = field.get(o);
                field = o.getClass().getDeclaredField("h");
                field.setAccessible(true);
                JSONObject jsonObject = (JSONObject) field.get(o);
                parseGDTInfo(jsonObject, adInfo);
            }
        } catch (Exception e) {
            // Logs the error and the stack trace without rethrowing, so values already written
            // into adInfo stay in place.
            Log.e("UAD_LOG", "反射获取广点通全屏视频广告信息错误: ");
            e.printStackTrace();
        }
        Log.d("UAD_LOG", "反射获取广点通全屏视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Reaches the JSONObject for a NativeExpressADView in two hops. After the try it reads pattern
     * type and eCPM values from getBoundData, so those values are set even when reflection failed.
     */
    public static AdInfo parse(long slotId, String unitId, NativeExpressADView ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("gdt");
        adInfo.setScene(0);
        if (ad != null) {
            try {
                Field field = ad.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object o = field.get(ad);
                field = o.getClass().getDeclaredField("p");
                field.setAccessible(true);
                JSONObject jsonObject = (JSONObject) field.get(o);
                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取广点通模板信息流广告信息错误: ");
                e.printStackTrace();
            }
            // Runs after parseGDTInfo, so the pattern type from getBoundData replaces the
            // real_adtype value stored there. These calls sit outside the try, so an exception
            // here reaches the caller.
            adInfo.setType(ad.getBoundData().getAdPatternType());
            adInfo.setEcpm(ad.getBoundData().getECPM());
            adInfo.setEcpmLevel(ad.getBoundData().getECPMLevel());
        }
        Log.d("UAD_LOG", "反射获取广点通模板信息流广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Same flow as the express overload, with three reflective hops. The public getters that
     * follow replace isApp and type, which parseGDTInfo derives from the JSON.
     */
    public static AdInfo parse(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("gdt");
        adInfo.setScene(0);
        if (ad != null) {
            try {
                Field field = ad.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object o = field.get(ad);
                field = o.getClass().getDeclaredField("c");
                field.setAccessible(true);
                o = field.get(o);
                field = o.getClass().getDeclaredField("R");
                field.setAccessible(true);
                JSONObject jsonObject = (JSONObject) field.get(o);
                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取广点通信息流广告信息错误: ");
                e.printStackTrace();
            }
            // Replaces the package-name rule from parseGDTInfo with the SDK's own isAppAd answer.
            adInfo.setApp(ad.isAppAd());
            adInfo.setType(ad.getAdPatternType());
            adInfo.setEcpm(ad.getECPM());
            adInfo.setEcpmLevel(ad.getECPMLevel());
        }
        Log.d("UAD_LOG", "反射获取广点通信息流广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * For RewardVideoAD, the last field holds a String array rather than a JSONObject, so its
     * first element is parsed as JSON text before being handed to parseGDTInfo.
     */
    public static AdInfo parse(long slotId, String unitId, RewardVideoAD ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("gdt");
        adInfo.setScene(3);
        if (ad != null) {
            try {
                Field field = ad.getClass().getDeclaredField("c");
                field.setAccessible(true);
                Object o = field.get(ad);
                field = o.getClass().getDeclaredField("a");
                field.setAccessible(true);
                o = field.get(o);
                field = o.getClass().getDeclaredField("j");
                field.setAccessible(true);
                String[] rewardVideoJson = (String[]) field.get(o);
                // Only element 0 is read. An empty array throws ArrayIndexOutOfBoundsException and
                // malformed text throws JSONException; the catch below handles both.
                JSONObject jsonObject = new JSONObject(rewardVideoJson[0]);
                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取广点通激励视频广告信息错误: ");
                e.printStackTrace();
            }
            // Runs whether or not reflection succeeded, so the eCPM fields are always filled for a
            // non-null ad.
            adInfo.setEcpm(ad.getECPM());
            adInfo.setEcpmLevel(ad.getECPMLevel());
        }
        Log.d("UAD_LOG", "反射获取广点通激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Reaches the JSONObject for a SplashAD in four hops; scene is fixed at 2, and a null ad
     * leaves only the base fields set.
     */
    public static AdInfo parse(long slotId, String unitId, SplashAD ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("gdt");
        adInfo.setScene(2);
        try {
            if (ad != null) {
                Field field = ad.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object o = field.get(ad);
                field = o.getClass().getDeclaredField("a");
                field.setAccessible(true);
                o = field.get(o);
                field = o.getClass().getDeclaredField("g");
                field.setAccessible(true);
                o = field.get(o);
                // getDeclaredField sees only fields the class itself declares, not inherited ones,
                // so this lookup moves one level up to the superclass where the field lives.
                field = o.getClass().getSuperclass().getDeclaredField("H");
                field.setAccessible(true);
                JSONObject jsonObject = (JSONObject) field.get(o);
                parseGDTInfo(jsonObject, adInfo);
            }
        } catch (Exception e) {
            Log.e("UAD_LOG", "反射获取广点通开屏广告信息错误: ");
            e.printStackTrace();
        }
        Log.d("UAD_LOG", "反射获取广点通开屏广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * For WNRewardVideoAd, type comes from the public getType. Reflection then reads app details
     * from one nested object and media details from a list held by the same parent object.
     */
    public static AdInfo parse(long slotId, String unitId, WNRewardVideoAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("wn");
        adInfo.setScene(3);
        if (ad != null) {
            int type = ad.getType();
            adInfo.setType(type);
            // For this source, isApp is true only when type equals 5.
            adInfo.setApp(type == 5);
            try {
                Field field = ad.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object o = field.get(ad);
                field = o.getClass().getDeclaredField("c");
                field.setAccessible(true);
                // Kept in its own variable because two lookups start from it: the app-detail
                // object under field b and the media list under field a.
                Object bean = field.get(o);
                field = bean.getClass().getDeclaredField("b");
                field.setAccessible(true);
                o = field.get(bean);
                field = o.getClass().getDeclaredField("b");
                field.setAccessible(true);
                adInfo.setAppName((String) field.get(o));
                field = o.getClass().getDeclaredField("a");
                field.setAccessible(true);
                adInfo.setPackageName((String) field.get(o));
                field = o.getClass().getDeclaredField("c");
                field.setAccessible(true);
                adInfo.setLink((String) field.get(o));
                field = bean.getClass().getDeclaredField("a");
                field.setAccessible(true);
                List list = (List) field.get(bean);
                // A null or empty list leaves duration, video, imageUrl and title at their initial
                // values.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        o = list.get(0);
                        // Multiplies the value by 1000, so 15.0 becomes 15000.0, the same scaling
                        // every parser applies to duration. Unboxing a null Double throws
                        // NullPointerException, which the catch below handles.
                        adInfo.setDuration((Double) o.getClass().getDeclaredField("h").get(o) * 1000);
                        adInfo.setVideo((String) o.getClass().getDeclaredField("g").get(o));
                        adInfo.setImageUrl((String) o.getClass().getDeclaredField("i").get(o));
                        adInfo.setTitle((String) o.getClass().getDeclaredField("c").get(o));
                    }
                }
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取万诺激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        Log.d("UAD_LOG", "反射获取万诺激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * For TTFeedAd, type holds the interaction type and isApp is true only when it equals 4. The
     * model object is read from field h and handed to parseTTInfo.
     */
    public static AdInfo parse(long slotId, String unitId, TTFeedAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("tt");
        adInfo.setScene(0);
        if (ad != null) {
            // get interaction type
            int interactionType = ad.getInteractionType();
            adInfo.setType(interactionType);
            // app
            adInfo.setApp(interactionType == 4);
            try {
                Class<?> clazz;
                // The runtime class name decides how far up the hierarchy field h is declared: one
                // specific class needs two getSuperclass hops, and every other class needs one.
                if (ad.getClass().getName().equals("com.bytedance.sdk.openadsdk.component.a.b")) {
                    clazz = ad.getClass().getSuperclass().getSuperclass();
                } else {
                    clazz = ad.getClass().getSuperclass();
                }
                Field field = clazz.getDeclaredField("h");
                field.setAccessible(true);
                // get works on the ad instance itself because the field belongs to one of its
                // ancestor classes.
                Object o = field.get(ad);
                parseTTInfo(o, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取头条自渲染信息流广告信息错误: ");
                e.printStackTrace();
            }
        }
        Log.d("UAD_LOG", "反射获取头条自渲染信息流广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * For KsRewardVideoAd, one reflective read yields the SDK's own AdInfo model, whose public
     * nested fields are then copied directly. Each of the three sections is guarded separately, so
     * a missing part only skips that group of values.
     */
    public static AdInfo parse(long slotId, String unitId, KsRewardVideoAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("ks");
        adInfo.setScene(3);
        try {
            if (ad != null) {
                Field field = ad.getClass().getDeclaredField("b");
                field.setAccessible(true);
                Object o = field.get(ad);
                // instanceof is false for null, so an unset field leaves every value at its
                // default without throwing.
                if (o instanceof com.kwad.sdk.core.response.model.AdInfo) {
                    com.kwad.sdk.core.response.model.AdInfo ksAdinfo = (com.kwad.sdk.core.response.model.AdInfo) o;
                    if (ksAdinfo != null && ksAdinfo.adBaseInfo != null) {
                        // Once adBaseInfo exists, isApp is set to true without any further test.
                        adInfo.setApp(true);
                        adInfo.setType(ksAdinfo.adBaseInfo.adOperationType);
                        adInfo.setTitle(ksAdinfo.adBaseInfo.adDescription);
                        adInfo.setPackageName(ksAdinfo.adBaseInfo.appPackageName);
                        adInfo.setAppName(ksAdinfo.adBaseInfo.appName);
                        adInfo.setAppCategory(ksAdinfo.adBaseInfo.appCategory);
                    }
                    if (ksAdinfo != null && ksAdinfo.adConversionInfo != null) {
                        adInfo.setLink(ksAdinfo.adConversionInfo.appDownloadUrl);
                    }
                    if (ksAdinfo != null && ksAdinfo.adMaterialInfo != null && ksAdinfo.adMaterialInfo.materialFeatureList != null
                            && ksAdinfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        // Only the first material feature is read; its videoDuration is scaled by
                        // 1000 like the other sources.
                        adInfo.setImageUrl(ksAdinfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        adInfo.setVideo(ksAdinfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        adInfo.setDuration(ksAdinfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD_LOG", "反射获取快手激励视频广告信息错误: ");
            e.printStackTrace();
        }
        Log.d("UAD_LOG", "反射获取快手激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Same reflective path as the reward overload, but isApp, type and appCategory are not filled
     * here.
     */
    public static AdInfo parse(long slotId, String unitId, KsFullScreenVideoAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("ks");
        adInfo.setScene(3);
        try {
            if (ad != null) {
                Field field = ad.getClass().getDeclaredField("b");
                field.setAccessible(true);
                Object o = field.get(ad);
                if (o instanceof com.kwad.sdk.core.response.model.AdInfo) {
                    com.kwad.sdk.core.response.model.AdInfo ksAdinfo = (com.kwad.sdk.core.response.model.AdInfo) o;
                    if (ksAdinfo != null && ksAdinfo.adBaseInfo != null) {
                        adInfo.setTitle(ksAdinfo.adBaseInfo.adDescription);
                        adInfo.setPackageName(ksAdinfo.adBaseInfo.appPackageName);
                        adInfo.setAppName(ksAdinfo.adBaseInfo.appName);
                    }
                    if (ksAdinfo != null && ksAdinfo.adConversionInfo != null) {
                        adInfo.setLink(ksAdinfo.adConversionInfo.deeplinkUrl);
                        adInfo.setLink(ksAdinfo.adConversionInfo.appDownloadUrl);
                    }
                    if (ksAdinfo != null && ksAdinfo.adMaterialInfo != null && ksAdinfo.adMaterialInfo.materialFeatureList != null
                            && ksAdinfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adInfo.setImageUrl(ksAdinfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        adInfo.setVideo(ksAdinfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        adInfo.setDuration(ksAdinfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD_LOG", "反射获取快手全屏视频广告信息错误: ");
            e.printStackTrace();
        }
        Log.d("UAD_LOG", "反射获取快手全屏视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * For TTRewardVideoAd, a single reflective hop through field b reaches the model object that
     * parseTTInfo reads; isApp follows the interaction-type-4 rule.
     */
    public static AdInfo parse(long slotId, String unitId, TTRewardVideoAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("tt");
        adInfo.setScene(3);
        if (ad != null) {
            int interactionType = ad.getInteractionType();
            adInfo.setType(interactionType);
            // app
            adInfo.setApp(interactionType == 4);
            try {
                Field field = ad.getClass().getDeclaredField("b");
                field.setAccessible(true);
                Object o = field.get(ad);
                parseTTInfo(o, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取头条激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        Log.d("UAD_LOG", "反射获取头条激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Same flow as the reward overload: the interaction type sets type and isApp, then field b
     * feeds parseTTInfo, with scene fixed at 3.
     */
    public static AdInfo parse(long slotId, String unitId, TTFullScreenVideoAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("tt");
        adInfo.setScene(3);
        if (ad != null) {
            int interactionType = ad.getInteractionType();
            adInfo.setType(interactionType);
            // app
            adInfo.setApp(interactionType == 4);
            try {
                Field field = ad.getClass().getDeclaredField("b");
                field.setAccessible(true);
                Object o = field.get(ad);
                parseTTInfo(o, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取头条全屏视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        Log.d("UAD_LOG", "反射获取头条全屏视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * For TTSplashAd, scene is fixed at 2 and the model object sits in field e.
     */
    public static AdInfo parse(long slotId, String unitId, TTSplashAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("tt");
        adInfo.setScene(2);
        if (ad != null) {
            int interactionType = ad.getInteractionType();
            adInfo.setType(interactionType);
            // app
            adInfo.setApp(interactionType == 4);
            try {
                Field field = ad.getClass().getDeclaredField("e");
                field.setAccessible(true);
                Object o = field.get(ad);
                parseTTInfo(o, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取头条开屏广告信息错误: ");
                e.printStackTrace();
            }
        }
        Log.d("UAD_LOG", "反射获取头条开屏广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * The only overload where the caller supplies the scene. The model object is always in a field
     * named c, but which class declares it depends on the ad's runtime class.
     */
    public static AdInfo parse(long slotId, String unitId, int scene, TTNativeExpressAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("tt");
        adInfo.setScene(scene);
        if (ad != null) {
            // get interaction type
            int interactionType = ad.getInteractionType();
            adInfo.setType(interactionType);
            // app
            adInfo.setApp(interactionType == 4);
            try {
                Field field;
                // Three cases: one class name declares c itself, a second inherits it from its
                // parent, and any other class is assumed to inherit it from its grandparent.
                if (ad.getClass().getName().equals("com.bytedance.sdk.openadsdk.core.nativeexpress.k")) {
                    field = ad.getClass().getDeclaredField("c");
                } else if (ad.getClass().getName().equals("com.bytedance.sdk.openadsdk.core.nativeexpress.n")) {
                    field = ad.getClass().getSuperclass().getDeclaredField("c");
                } else {
                    field = ad.getClass().getSuperclass().getSuperclass().getDeclaredField("c");
                }
                field.setAccessible(true);
                Object o = field.get(ad);
                parseTTInfo(o, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取头条模版广告信息错误: ");
                e.printStackTrace();
            }
        }
        Log.d("UAD_LOG", "反射获取头条模版广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * For NativeResponse, the source tag is "ssp". Two hops reach a JSONObject that parseSSPInfo
     * maps, and isDownloadApp then sets isApp.
     */
    public static AdInfo parse(long slotId, String unitId, NativeResponse ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("ssp");
        adInfo.setScene(0);
        if (ad != null) {
            try {
                Field field = ad.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object o = field.get(ad);
                field = o.getClass().getDeclaredField("y");
                field.setAccessible(true);
                JSONObject jsonObject = (JSONObject) field.get(o);
                parseSSPInfo(jsonObject, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取百度信息流广告信息错误: ");
                e.printStackTrace();
            }
            // Runs after parseSSPInfo and outside the try, so isDownloadApp replaces the
            // package-name rule even when reflection failed.
            adInfo.setApp(ad.isDownloadApp());
        }
        Log.d("UAD_LOG", "反射获取百度信息流广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * For RewardVideoAd, the middle hop reads field d from the superclass of the intermediate
     * object before reaching the JSONObject that parseSSPInfo maps.
     */
    public static AdInfo parse(long slotId, String unitId, RewardVideoAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.setSource("ssp");
        adInfo.setScene(3);
        if (ad != null) {
            try {
                Field field = ad.getClass().getDeclaredField("c");
                field.setAccessible(true);
                Object o = field.get(ad);
                field = o.getClass().getSuperclass().getDeclaredField("d");
                field.setAccessible(true);
                o = field.get(o);
                field = o.getClass().getDeclaredField("y");
                field.setAccessible(true);
                JSONObject jsonObject = (JSONObject) field.get(o);
                parseSSPInfo(jsonObject, adInfo);
            } catch (Exception e) {
                Log.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }
        Log.d("UAD_LOG", "反射获取百度激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Maps the JSON payload onto adInfo using opt* lookups, so missing keys become empty strings
     * or zeros instead of throwing. A null object leaves adInfo untouched.
     */
    private static void parseGDTInfo(JSONObject jsonObject, AdInfo adInfo) {
        if (jsonObject != null) {
            JSONObject app = jsonObject.optJSONObject("ext");
            adInfo.setTitle(jsonObject.optString("desc", ""));
            if (app != null) {
                String packageName = app.optString("pkg_name", "");
                adInfo.setPackageName(packageName);
                adInfo.setAppName(app.optString("appname", ""));
                adInfo.setLink(app.optString("pkgurl", ""));
                // isApp is true exactly when pkg_name is non-empty. With no "ext" object, isApp
                // keeps whatever value it had before.
                adInfo.setApp(!TextUtils.isEmpty(packageName));
            }
            int type = jsonObject.optInt("real_adtype", 0);
            adInfo.setType(type);
            StringBuilder builder = new StringBuilder();
            // When real_adtype is 3, every entry of img_list is joined; any other type, including
            // the default 0, uses the single "img" value.
            if (type == 3) {
                JSONArray imgArray = jsonObject.optJSONArray("img_list");
                if (imgArray != null && imgArray.length() > 0) {
                    for (int i = 0; i < imgArray.length(); i++) {
                        builder.append(imgArray.optString(i));
                        // The separator goes between entries only, so ["u1","u2","u3"] becomes
                        // "u1;u2;u3" and a one-entry list gives just "u1".
                        if (!(imgArray.length() == 1 || i == imgArray.length() - 1)) {
                            builder.append(";");
                        }
                    }
                }
            } else {
                builder.append(jsonObject.optString("img", ""));
            }
            adInfo.setImageUrl(builder.toString());
            adInfo.setVideo(jsonObject.optString("video", ""));
            // A missing video_duration gives 0.0; a value of 30 gives 30000.0.
            adInfo.setDuration(jsonObject.optDouble("video_duration", 0) * 1000);
            // optString without a default still yields an empty string for a missing key, so
            // appCategory becomes "" rather than null.
            adInfo.setAppCategory(jsonObject.optString("appcategoryname"));
        }
    }

    /**
     * Maps the JSON payload with opt* lookups; a null object leaves adInfo unchanged.
     */
    private static void parseSSPInfo(JSONObject jsonObject, AdInfo adInfo) {
        if (jsonObject != null) {
            // Joins the two text fields with a colon, so "A" and "B" give "A:B" and two missing
            // keys give ":".
            adInfo.setTitle(jsonObject.optString("tit", "") + ":" + jsonObject.optString("desc", ""));
            String packageName = jsonObject.optString("apk_name", "");
            adInfo.setPackageName(packageName);
            adInfo.setAppName(jsonObject.optString("appname", ""));
            adInfo.setLink(jsonObject.optString("curl", ""));
            // isApp follows apk_name being non-empty; the NativeResponse overload replaces this
            // value afterwards.
            adInfo.setApp(!TextUtils.isEmpty(packageName));
            adInfo.setImageUrl(jsonObject.optString("w_picurl", ""));
            adInfo.setVideo(jsonObject.optString("vurl", ""));
            adInfo.setDuration(jsonObject.optDouble("duration", 0) * 1000);
        }
    }

    /**
     * Copies link, title, app details, images, video and duration from the model object.
     * Reflection exceptions are declared rather than caught, so the calling overload's catch
     * decides what happens, and values set before a failure remain.
     */
    private static void parseTTInfo(Object o, AdInfo adInfo) throws IllegalAccessException, NoSuchFieldException {
        if (o != null) {
            Field field = o.getClass().getDeclaredField("e");
            field.setAccessible(true);
            // Provisional link, replaced a few steps later when the nested app object under field
            // p exists.
            adInfo.setLink((String) field.get(o));

            field = o.getClass().getDeclaredField("l");
            field.setAccessible(true);
            adInfo.setTitle((String) field.get(o));

            field = o.getClass().getDeclaredField("p");
            field.setAccessible(true);
            Object o1 = field.get(o);
            if (o1 != null) {
                field = o1.getClass().getDeclaredField("c");
                field.setAccessible(true);
                adInfo.setPackageName((String) field.get(o1));

                field = o1.getClass().getDeclaredField("b");
                field.setAccessible(true);
                adInfo.setAppName((String) field.get(o1));

                field = o1.getClass().getDeclaredField("a");
                field.setAccessible(true);
                // Replaces the link read from field e, so a present app object decides the final
                // link.
                adInfo.setLink((String) field.get(o1));
            }

            field = o.getClass().getDeclaredField("h");
            field.setAccessible(true);
            // The cast expects an ArrayList; any other type throws ClassCastException, which the
            // caller's catch (Exception) handles.
            ArrayList imageList = (ArrayList) field.get(o);
            if (imageList != null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < imageList.size(); i++) {
                    o1 = imageList.get(i);
                    // The field is looked up on each element's own runtime class, so the list may
                    // hold elements of different classes that all declare a.
                    field = o1.getClass().getDeclaredField("a");
                    field.setAccessible(true);
                    // A null entry appends the text "null", because StringBuilder writes null
                    // references that way.
                    builder.append((String) field.get(o1));
                    if (!(imageList.size() == 1 || i == imageList.size() - 1)) {
                        builder.append(";");
                    }
                }
                adInfo.setImageUrl(builder.toString());
            }

            field = o.getClass().getDeclaredField("y");
            field.setAccessible(true);
            o1 = field.get(o);
            if (o1 != null) {
                field = o1.getClass().getDeclaredField("g");
                field.setAccessible(true);
                adInfo.setVideo((String) field.get(o1));

                field = o1.getClass().getDeclaredField("d");
                field.setAccessible(true);
                // A null Double throws NullPointerException, which is not in the throws clause but
                // still reaches the caller's catch (Exception).
                adInfo.setDuration((Double) field.get(o1) * 1000);
            }
        }
    }

    /**
     * Set by the parse overloads to one of "gdt", "wn", "tt", "ks" or "ssp".
     */
    private String source;//来源
    private long slotId;//广告分发平台位id
    private String appId;//广告分发平台appId
    private String unitId;//广告商unitId
    private String appInfo = "";
    private String webInfo = "";
    private String origin = "";
    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves it null until
     * setUuid is called.
     */
    private String uuid;//唯一请求
    /**
     * The parse overloads use 0 for the feed-style ads, 2 for splash and 3 for reward, full-screen
     * and interstitial; the express overload takes the scene from its caller.
     */
    private int scene;//场景
    /**
     * Meaning depends on the source: real_adtype, pattern type, interaction type, getType or
     * adOperationType, depending on which parser set it last.
     */
    private int type;//广告类型
    private int template;//模板类型
    private int mode;
    private String title = "";
    private String link = "";
    private String packageName = "";
    private String appName = "";
    private boolean isApp;
    private String imageUrl = "";
    private String video = "";
    /**
     * Every parser stores duration already multiplied by 1000.
     */
    private double duration;
    private int ecpm;
    private String ecpmLevel = "";
    private float expressViewWidth;
    private float expressViewHeight;
    private String appCategory;
    private String dsp = "";
    private int cpm;
    /**
     * These defaults are strings, not numbers, and no parse overload changes them.
     */
    private String wf_switch="0";
    private String wf_sort = "-1";
    private long valid_time;
    private String cache_time="0";

    public AdInfo() {
    }

    /**
     * Generates a random UUID, so every parse call returns a record with its own id.
     */
    public AdInfo(long id, String unitId) {
        this.slotId = id;
        this.unitId = unitId;
        uuid = UUID.randomUUID().toString();
    }

    public String getAppCategory() {
        return appCategory;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getCache_time() {
        return cache_time;
    }

    public int getCpm() {
        return cpm;
    }

    public String getDsp() {
        return dsp;
    }

    public double getDuration() {
        return duration;
    }

    public int getEcpm() {
        return ecpm;
    }

    public String getEcpmLevel() {
        return ecpmLevel;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public int getMode() {
        return mode;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getScene() {
        return scene;
    }

    public long getSlotId() {
        return slotId;
    }

    public String getSource() {
        return source;
    }

    public int getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUuid() {
        return uuid;
    }

    public long getValid_time() {
        return valid_time;
    }

    public String getVideo() {
        return video;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public boolean isApp() {
        return isApp;
    }

    /**
     * A single parse call may call this more than once, and the last call decides the value.
     */
    public void setApp(boolean app) {
        isApp = app;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    /**
     * Parsers pass the source value multiplied by 1000; no scaling happens here.
     */
    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setEcpmLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    @Override
    public String toString() {
        // Serializes only some fields; scene, type, ecpm, template, mode and the view sizes are
        // left out. JSONObject.put with a null value removes the key, so a null source or appId is
        // simply absent.
        JSONObject object = new JSONObject();
        try {
            object.put("slotId", slotId);
            object.put("source", source);
            object.put("appId", appId);
            object.put("unitId", unitId);
            object.put("uuid", uuid);
            object.put("origin", origin);
            object.put("appInfo", appInfo);
            object.put("webInfo", webInfo);
            object.put("title", title);
            object.put("link", link);
            object.put("packageName", packageName);
            object.put("appName", appName);
            object.put("isApp", isApp);
            object.put("img", imageUrl);
            object.put("video", video);
            object.put("videoDuration", duration);
            object.put("cpm", cpm);
            object.put("valid_time", valid_time);
            object.put("wf_sort", wf_sort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
