/*
 * Adds one to a per-day counter in private shared preferences each time it is called.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.AdUnionTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the reward videos of each day ("统计激励视频广告数量").
 */
public class UnionRewardAdCountUtils {

    public static void addRewardAdCount() {
        Context context = AdUnionTool.getAdTool().getContext();
        // Without a context the call returns early and nothing is counted.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("union_reward_ad_count", Context.MODE_PRIVATE);
        // The key is the local date as yyyyMMdd, so each calendar day gets its own entry and
        // earlier days' keys stay stored.
        String key = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The first call of a day reads the default 0 and stores 1.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }
}
