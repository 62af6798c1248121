/*
 * Wraps one bid as a feed ad for which the host app builds its own layout. The getters expose the
 * first asset's title, description, image URLs, creative type and action code, each with a fixed
 * fallback ("", 0, -1 or 2) when the bid fails isVaild. registerInteraction() tracks show and
 * impress right away and attaches the click handler. Clicks go through AdUtils.adClick with
 * whatever download listener is set at click time.
 */
package com.lannevel.adx.sdk.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.io.Serializable;

public class FeedAdImpl implements LiquidFeedAd, Serializable {

    private AdItem.Bid item;

    private LiquidAdDownloadListener downloadListener;

    public FeedAdImpl(AdItem.Bid item) {
        this.item = item;
    }

    public String getDescreption() {
        if (item == null || !AdUtils.isVaild(item)) {
            return "";
        }

        return item.getAdmnative().getAssets().get(0).getData();
    }

    public String getExtraInfo() {
        return AdUtils.isSdkAd(item) ? item.getExtraInfo() : null;
    }

    /**
     * Returns 2 when the bid fails isVaild, and otherwise the asset's picLocOpt unchanged.
     */
    public int getImageScaleType() {
        if (!AdUtils.isVaild(item)) {
            return 2;
        }

        return item.getAdmnative().getAssets().get(0).getPicLocOpt();
    }

    /**
     * Prefers img and falls back to img2 when img is missing or has an empty URL; returns "" if
     * neither one has a URL.
     */
    public String getImageUrl() {

        String object = "";

        if (!AdUtils.isVaild(item)) {
            return object;
        }

        AdItem.Bid.Admnative.Assets.Img img = item.getAdmnative().getAssets().get(0).getImg();
        if (img == null || TextUtils.isEmpty(img.getUrl())) {
            img = item.getAdmnative().getAssets().get(0).getImg2();
        }

        object = img == null || TextUtils.isEmpty(img.getUrl()) ? object : img.getUrl();

        return object;
    }

    /**
     * Reads only img4, with no fallback to any other image.
     */
    public String getImageUrl3() {

        String object = "";

        if (!AdUtils.isVaild(item)) {
            return object;
        }

        AdItem.Bid.Admnative.Assets.Img img = item.getAdmnative().getAssets().get(0).getImg4();
        object = img == null || TextUtils.isEmpty(img.getUrl()) ? object : img.getUrl();

        return object;
    }

    /**
     * Returns null when AdTool has no context. Otherwise it picks the hz logo when the ad system
     * equals "huzhong" (ignoring case) and the jg logo in every other case, decoding a new bitmap
     * on each call.
     */
    public Bitmap getLogo() {
        if (AdTool.getAdTool().getContext() != null) {
            int logo = R.mipmap.ad_logo_jg;
            if ("huzhong".equalsIgnoreCase(item.getAdSystem())) {
                logo = R.mipmap.ad_logo_hz;
            }

            return BitmapFactory.decodeResource(AdTool.getAdTool().getContext().getResources(), logo);
        }

        return null;
    }

    /**
     * Returns -1 for a null or invalid bid, and otherwise the asset's creativeType.
     */
    public int getMode() {
        if (item == null || !AdUtils.isVaild(item)) {
            return -1;
        }

        return item.getAdmnative().getAssets().get(0).getCreativeType();
    }

    public String getPayload() {
        return AdUtils.isSdkAd(item) ? item.getAdSystem() : null;
    }

    public int getType() {
        if (item == null || !AdUtils.isVaild(item)) {
            return 0;
        }

        return item.getAction();
    }

    public String getUuid() {
        return AdUtils.isSdkAd(item) ? item.getUuid() : null;
    }

    /**
     * Reads only img3, with no fallback to any other image.
     */
    public String getimageUrl2() {

        String object = "";

        if (!AdUtils.isVaild(item)) {
            return object;
        }

        AdItem.Bid.Admnative.Assets.Img img = item.getAdmnative().getAssets().get(0).getImg3();
        object = img == null || TextUtils.isEmpty(img.getUrl()) ? object : img.getUrl();

        return object;
    }

    public String getTitle() {
        String title = "";
        if (item != null && AdUtils.isVaild(item)) {
            title = item.getAdmnative().getAssets().get(0).getTitle();
            if (AdTool.getAdTool().isDebug()) {
                title = title + "(" + item.getAdSystem() + ")";
            }
        }

        return title;
    }

    /**
     * Throws IllegalArgumentException for a null container or click view before anything is
     * tracked. onAdShow and the show and impress tracking fire at registration time, not when the
     * view becomes visible, so each call is counted again.
     */
    public void registerInteraction(ViewGroup viewGroup, final View clickView, final LiquidFeedAd.InteractionListener interactionListener) {

        if (viewGroup == null) {
            throw new IllegalArgumentException("container不能为null");
        }
        if (clickView == null) {
            throw new IllegalArgumentException("clickViews不能为null");
        }

        if (interactionListener != null) {
            interactionListener.onAdShow(FeedAdImpl.this);
        }

        if (item != null) {
            LiquidAdTracker.show(item);
            LiquidAdTracker.impress(item);
        }

        // Replaces any existing click listener on clickView; downloadListener is read when the
        // click happens, so it can be set after registration.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.adClick(clickView, item, 0, downloadListener);
                if (interactionListener != null) {
                    interactionListener.onAdClick(clickView, FeedAdImpl.this);
                }
            }
        });
    }

    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
