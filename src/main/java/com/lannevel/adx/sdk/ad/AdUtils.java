package com.lannevel.adx.sdk.ad;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.model.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * Checks on ADX bids and the click of an ADX ad.
 */
public class AdUtils {

    /**
     * A bid that carries a creative the ADX can show itself.
     */
    public static boolean isVaild(AdItem.Bid bid) {
        return bid != null && bid.getAdmnative() != null && bid.getAdmnative().getAssets() != null
                && !bid.getAdmnative().getAssets().isEmpty();
    }

    /**
     * A placeholder bid: its ad system names the SDK to ask ("__sdk__tt") or is "priority_ad".
     */
    public static boolean isSdkAd(AdItem.Bid bid) {
        return bid != null && bid.getAdSystem() != null
                && (bid.getAdSystem().startsWith("__sdk__") || "priority_ad".equals(bid.getAdSystem()));
    }

    /**
     * Reports the click and opens the bid's page.
     */
    public static void adClick(View view, AdItem.Bid bid, int pos, LiquidAdDownloadListener downloadListener) {
        if (bid == null) {
            return;
        }
        LiquidAdTracker.click(bid);
        Log.d("LAD_LOG", "ADX广告点击 pos=" + pos + " action=" + bid.getAction());
        if (view == null || TextUtils.isEmpty(bid.getLink())) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.getLink()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("LAD_LOG", "ADX广告打开失败 " + e.getMessage());
        }
    }
}
