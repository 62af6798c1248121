package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A banner ad: getView gives the view to add, render starts it.
 */
public interface UnionBannerAd {

    void render();

    View getView();

    void release();

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }
}
