/*
 * Holds a reward video bid and its listeners until the ad is shown. createTime is taken at
 * construction, so getCacheTime() reports how long this object has existed. showRewardVideoAd()
 * passes the activity, the bid's orientation and its uuid to AdxHelper. The bid, backup list and
 * listeners are supplied through setters, so until setAdData runs the getters return null, 0 or
 * "".
 */
package com.lannevel.adx.sdk.model;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.ad.AdxHelper;

import java.io.Serializable;
import java.util.List;

public class RewardAdImpl implements LiquidRewardVideoAd, Serializable {

    private long createTime = 0;

    private InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    private AdItem.Bid adData;

    /**
     * Stored and returned as given, with no copy made here.
     */
    private List<String> adxBackupList;

    public RewardAdImpl() {
        createTime = System.currentTimeMillis();
    }

    public AdItem.Bid getAdData() {
        return adData;
    }

    @Override
    public List<String> getAdxBackupList() {
        return adxBackupList;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction, truncated and returned as a string; for example, 12345
        // ms gives "12".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    public int getCpm() {
        return adData != null ? adData.getCpm() : 0;
    }

    public LiquidAdDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public String getExtraInfo() {
        return AdUtils.isSdkAd(adData) ? adData.getExtraInfo() : null;
    }

    public String getId() {
        return adData == null || !AdUtils.isVaild(adData) ? ""
                : String.valueOf(adData.getAdmnative().getAdId());
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public String getPayload() {
        return AdUtils.isSdkAd(adData) ? adData.getAdSystem() : null;
    }

    public int getType() {
        if (adData == null || !AdUtils.isVaild(adData)) {
            return 0;
        }

        return adData.getAction();
    }

    public String getUuid() {
        // Returns the uuid when the bid passes either isSdkAd or isVaild, and null otherwise.
        return AdUtils.isSdkAd(adData) || AdUtils.isVaild(adData) ? adData.getUuid() : null;
    }

    public void setAdData(AdItem.Bid adData) {
        this.adData = adData;
    }

    public void setAdxBackupList(List<String> adxBackupList) {
        this.adxBackupList = adxBackupList;
    }

    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setInteractionListener(InteractionListener adInteractionListener) {
        this.interactionListener = adInteractionListener;
    }

    public void showRewardVideoAd(Activity activity) {
        // Orientation defaults to 1 when no bid is set; the uuid passed is whatever getUuid()
        // returns, which may be null.
        int orientation = adData == null ? 1 : adData.getOrientation();
        AdxHelper.showRewardVideoAd(activity, orientation, getUuid());
    }

    /**
     * Returns "adx" regardless of which bid is held.
     */
    public String source() {
        return "adx";
    }
}
