// Stand-in for com.appbox.baseutils.GlobalConfig of the maker's base library: facts about this
// install. The device id is made once and kept in SharedPreferences; the version name comes from
// the PackageManager; the channel from the manifest's <meta-data android:name="CHANNEL">. The popup
// data, which the maker's own service leaves for the app, is read from the same preferences
// ("popup_data"); nothing here stands in for that service, so it is empty unless stored there.
package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appbox.retrofithttp.RetrofitHttpManager;

import java.util.UUID;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private String deviceId;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return RetrofitHttpManager.getContext();
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences sp = context().getSharedPreferences("global_config", Context.MODE_PRIVATE);
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getVersionName() {
        try {
            Context c = context();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getChannel() {
        try {
            Context c = context();
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getPopupData() {
        return context().getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("popup_data", "");
    }
}
