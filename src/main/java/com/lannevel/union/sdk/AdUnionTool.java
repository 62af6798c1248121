package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The union SDK: started once by the app, it starts the ADX, then every ad SDK with the app id the
 * ADX settings give it, follows the activity on top, and reports the installs that ad clicks
 * started.
 */
public class AdUnionTool implements AdxHelper.ConfigBack {

    private static final AdUnionTool INSTANCE = new AdUnionTool();

    private Context context;
    private boolean debug;

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /**
     * Starts the union SDK with the application; a second call with the same application does
     * nothing.
     */
    public static void init(Context context, String deviceId, String channel, boolean debug, ReportEngine engine) {
        Context app = context.getApplicationContext();
        if (INSTANCE.context == app) {
            return;
        }
        INSTANCE.context = app;
        INSTANCE.debug = debug;
        if (app instanceof Application) {
            UnionActivityUtils.getInstance().init((Application) app);
            ((Application) app).registerActivityLifecycleCallbacks(INSTANCE.yomobStarter);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        app.registerReceiver(INSTANCE.installReceiver, filter);
        LiquidHelper.initSdk(app, deviceId, debug, channel, engine, false, INSTANCE);
    }

    /**
     * The ADX settings are in: each SDK is started with its app id.
     */
    @Override
    public void onConfig(boolean success) {
        Log.d("UAD_LOG", "ADX配置加载 " + success);
        TTHelper.initSdk(context, getAppId("tt"), debug);
        GDTHelper.initSdk(context, getAppId("gdt"), debug);
        KSHelper.initSdk(context, getAppId("ks"), debug);
        SigmobHelper.initSdk(context, getAppId("smb"), debug);
        WNHelper.initSdk(context, getAppId("wn"), debug);
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity != null) {
            YomobHelper.initSdk(activity, debug);
        }
    }

    public String getAppId(String sdk) {
        return AdTool.getAdTool().getAdxManager().getAppId(sdk);
    }

    public Context getContext() {
        return context;
    }

    public AdManager getAdManager() {
        return AdManager.get();
    }

    /**
     * Yomob starts with an activity, so with the first one created.
     */
    private final Application.ActivityLifecycleCallbacks yomobStarter = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            YomobHelper.initSdk(activity, debug);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * An app was installed: the SDK whose ad started its download reports it.
     */
    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() == null) {
                return;
            }
            String pkg = intent.getData().getSchemeSpecificPart();
            GDTHelper.installFinish(pkg);
            TTHelper.installFinish(pkg);
            KSHelper.installFinish(pkg);
        }
    };
}
