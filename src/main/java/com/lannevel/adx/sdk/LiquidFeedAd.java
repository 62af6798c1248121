package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A feed ad from the ADX, or a placeholder naming the SDK to ask instead (its payload).
 */
public interface LiquidFeedAd {

    String getPayload();

    String getUuid();

    String getExtraInfo();

    String getTitle();

    String getDescreption();

    String getImageUrl();

    Bitmap getLogo();

    void registerInteraction(ViewGroup viewGroup, View clickView, InteractionListener interactionListener);

    interface InteractionListener {
        void onAdShow(LiquidFeedAd ad);

        void onAdClick(View view, LiquidFeedAd ad);
    }

    interface FeedAdListener {
        void onLoad(List<LiquidFeedAd> ads);

        void onError(int code, String message);
    }
}
