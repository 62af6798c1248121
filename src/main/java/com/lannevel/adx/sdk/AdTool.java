/*
 * Holds one current tool. getAdTool hands out the current tool, or makes an empty one with no
 * context when none is set. initialize replaces it with a built tool, then reads the settings
 * asset and passes the text to that tool's AdxManager. Builder fills a fresh tool field by field,
 * and the settings are read through the context given to setContext, so without it no settings
 * load.
 */
package com.lannevel.adx.sdk;

import android.content.Context;
import android.util.Log;

import com.lannevel.adx.sdk.ad.AdxHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The ADX SDK: built by the app with its context and report engine, then initialised, which
 * loads the ADX settings. Until then getAdTool() answers with an empty tool.
 */
public class AdTool {

    /**
     * The local source of the settings the ADX server would send (in the app's assets).
     */
    static final String SETTING_ASSET = "adx_setting.json";

    private static AdTool sAdTool;

    private Context context;
    private boolean debug;
    private String channel = "";
    private String deviceId = "";
    private boolean multiProcess;
    private ReportEngine reportEngine;
    private final AdxManager adxManager = new AdxManager();

    public static synchronized AdTool getAdTool() {
        if (sAdTool == null) {
            sAdTool = new AdTool();
        }
        return sAdTool;
    }

    /**
     * Makes the tool current and loads its settings; configBack hears whether they were read.
     */
    public static void initialize(AdTool adTool, AdxHelper.ConfigBack configBack) {
        synchronized (AdTool.class) {
            sAdTool = adTool;
        }
        // The settings are read outside the class lock, so getAdTool already returns the new tool
        // while its settings load. ok is whatever updateSetting answers, including for null text
        // when the asset is missing or unreadable.
        boolean ok = adTool.adxManager.updateSetting(readSetting(adTool.context));
        Log.d("LAD_LOG", "ADX初始化 channel=" + adTool.channel + " multiProcess=" + adTool.multiProcess + " setting=" + ok);
        if (configBack != null) {
            configBack.onConfig(ok);
        }
    }

    private static String readSetting(Context context) {
        if (context == null) {
            return null;
        }
        // A missing asset, a failed read or a null context all end as null, with the error logged,
        // rather than as an exception.
        try (InputStream in = context.getAssets().open(SETTING_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // With a non-empty buffer, read returns -1 at the end of the stream and never returns
            // 0, so the loop ends only there.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("LAD_LOG", "ADX配置读取失败 " + e.getMessage());
            return null;
        }
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ReportEngine getReportEngine() {
        return reportEngine;
    }

    public static class Builder {
        private final AdTool adTool = new AdTool();

        public Builder setDebug(boolean debug) {
            adTool.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            adTool.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            // Only the application context is kept, so the tool, which lives in a static field,
            // holds no Activity.
            adTool.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            adTool.reportEngine = reportEngine;
            return this;
        }

        public Builder supportMultiProcess(boolean multiProcess) {
            adTool.multiProcess = multiProcess;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            adTool.deviceId = deviceId;
            return this;
        }

        public AdTool build() {
            return adTool;
        }
    }
}
